/*
 * Shows the envases stored for one pauta as a list and lets the user confirm or leave. newInstance
 * packs the order id, the pauta id and a title into the arguments, and onAttach copies them into
 * fields before onCreateView reads them. onCreateView loads the first matching PautaTrabajo and
 * the Envase rows for the same id_pauta from the local databases, then binds those rows to the
 * RecyclerView. The OK button marks the pauta's envase step complete, saves it, and opens
 * SelectionEstadoPautaActivity with details taken from that pauta. Cancel finishes the host
 * activity.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.activities.SelectionEstadoPautaActivity;
import com.brivemex.techdemo.adapter.EnvaseAdapter;
import com.brivemex.techdemo.database.EnvaseDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.model.Envase;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class EnvasesFragment extends Fragment {

private RecyclerView recyclerView;
private ButtonCustom button_cancelar,button_ok;
private EnvaseAdapter adapter;
/**
 * The "" defaults keep these fields non-null when an argument is missing, so the string
 * concatenations in onCreateView never insert the word null.
 */
private String id_pauta="",id_ot="",title="";
private TextViewCustom text_title;
/**
 * Holds the first stored PautaTrabajo for id_pauta. It stays null when the lookup finds nothing,
 * and the OK handler checks for that case.
 */
private PautaTrabajo pautaTrabajo;

/**
 * The host activity, captured in onAttach. It is the Context for both databases and the screen
 * that the buttons finish.
 */
private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here so the click handlers, which run later, can finish the host and start the
        // next activity.
        activity=getActivity();

        // Each key is copied only when present, so an absent key keeps its "" default.
        if(getArguments()!=null){
            if(getArguments().getString("id_pauta")!=null)
                id_pauta=getArguments().getString("id_pauta");
            if(getArguments().getString("id_ot")!=null)
                id_ot=getArguments().getString("id_ot");
            if(getArguments().getString("title")!=null)
                title=getArguments().getString("title");

        }

    }

    /**
     * id_ot comes first and id_pauta second. Both are stored under named keys, so onAttach
     * restores them by name and not by position.
     */
    public static EnvasesFragment newInstance(String id_ot, String id_pauta, String title){
        Bundle args=new Bundle();
        EnvasesFragment fragment=new EnvasesFragment();
        args.putString("id_pauta",id_pauta);
        args.putString("id_ot",id_ot);
        args.putString("title",title);
        fragment.setArguments(args);
        return fragment;
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View root=inflater.inflate(R.layout.fragment_envases,container,false);
        recyclerView=(RecyclerView)root.findViewById(R.id.recyclerView);
        text_title=(TextViewCustom)root.findViewById(R.id.title);
        button_cancelar=(ButtonCustom)root.findViewById(R.id.button_cancelar);
        button_ok=(ButtonCustom)root.findViewById(R.id.button_ok);
        // Without a title argument the field keeps its "" default, which is set here as an empty
        // heading.
        if(title!=null)
            text_title.setText(title);

        PautaTrabajoDataBase pautaTrabajoDataBase=new PautaTrabajoDataBase(activity);
        EnvaseDataBase dataBase=new EnvaseDataBase(activity);

        // Only the first match is kept. A null or empty result leaves pautaTrabajo null.
        List<PautaTrabajo> trabajos=pautaTrabajoDataBase.getAllPautaTrabajo("pauta_trabajo_id_pauta= '"+id_pauta+"'");
        if(trabajos!=null && trabajos.size()>0)
            pautaTrabajo=trabajos.get(0);


        ArrayList<Envase> lista_envases=dataBase.getAllEnvase("id_pauta= '"+id_pauta+"'");
        // When the query returns null, no adapter or layout manager is set and the list stays
        // blank. An empty list still gets an adapter.
        if(lista_envases!=null) {
            adapter = new EnvaseAdapter(lista_envases);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);

        }

        // The handlers read pautaTrabajo when clicked, not when attached, so they see the value
        // loaded above.
        attachListener();

        return root;

    }


    private void attachListener() {
        button_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored pauta there is nothing to confirm, so the screen closes as on
                // cancel.
                if(pautaTrabajo==null){
                    activity.finish();
                    return;
                }
                PautaTrabajoDataBase pautaTrabajoDataBase=new PautaTrabajoDataBase(activity);
                // The flag is set on the in-memory object before update writes the whole object
                // back.
                pautaTrabajo.setComplete_envase(true);
                pautaTrabajoDataBase.update(pautaTrabajo);
                Intent i = new Intent(activity, SelectionEstadoPautaActivity.class);
                // Appending "" turns the numeric getters into strings. Labels are joined with "/",
                // so marca X and modelo Y give the subtitle "X/Y".
                i.putExtra("nro_orden",pautaTrabajo.getNro_ot()+"");
                i.putExtra("id_pauta",pautaTrabajo.getId_pautat()+"");
                i.putExtra("title","Orden de trabajo: "+pautaTrabajo.getNro_ot());
                i.putExtra("id_equipo",pautaTrabajo.getId_equipo());
                i.putExtra("subtitle",pautaTrabajo.getMarca()+"/"+pautaTrabajo.getModelo());
                i.putExtra("subtitle2",pautaTrabajo.getLugarmuestreo()+"/"+pautaTrabajo.getPuntocliente());
                i.putExtra("id_equipo2",pautaTrabajo.getActividad());
                startActivity(i);
                // The transition is applied after startActivity. This activity is not finished, so
                // going back returns to this list.
                activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

            }
        });


    }



}
