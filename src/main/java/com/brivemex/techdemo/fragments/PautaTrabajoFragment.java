/*
 * Shows the pauta items of one work order, whose id comes from the fragment arguments, in a one-
 * or two-column grid and reloads them from ServiceManager on every resume. When every loaded item
 * has the completed state code, it looks up the order matching the first item's nro_ot and saves
 * it with state code 6. Row events arrive here because the fragment passes itself to
 * PautaTrabajoAdapter. A plain tap goes to the host through ListenerFragment, and the comment and
 * edit taps open dialogs. onAttach must run first, since it captures the activity, the id and the
 * host listener that the later steps use.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.adapter.PautaTrabajoAdapter;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.delegates.ListenerFragment;
import com.brivemex.techdemo.delegates.OnItemClickListener;
import com.brivemex.techdemo.dialog.DialogComentario;
import com.brivemex.techdemo.dialog.DialogEditPautaTrabajo;
import com.brivemex.techdemo.model.Miembro;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.view.TextViewCustom;

import java.util.List;

/**
 * Implements the full OnItemClickListener so the adapter can take this fragment. Only the
 * PautaTrabajo overloads do anything here; the OrdenTrabajo and Miembro overloads have empty
 * bodies.
 */
public class PautaTrabajoFragment extends Fragment implements OnItemClickListener
{
    private RecyclerView recyclerView;
    private Activity activity;
    private ServiceManager serviceManager;
    private TextViewCustom title;
    private RelativeLayout wrapperNoContent;
    private TextViewCustom text_no_content;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    /**
     * Stays "" when no "id" argument is given. It is both the key passed to
     * getListPautaTrabajoDataBase and the number shown in the title.
     */
    private String id="";
    private Context context;

    /**
     * The host activity, cast in onAttach and cleared in onDetach, so cargarDetalle does nothing
     * while the fragment is detached.
     */
    private ListenerFragment escucha;

    public PautaTrabajoFragment()
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        activity = getActivity();
        this.context = context;

        // The check comes before any argument is read, so a host that is not a ListenerFragment
        // fails the attach with a RuntimeException.
        if(!(context instanceof ListenerFragment))
        {
            throw new RuntimeException(context.toString()+" debes implementar EscuchaFragmento");
        }

        escucha = (ListenerFragment) context;

        // Any exception while reading the arguments is printed and swallowed, and id then keeps
        // its default "".
        try
        {
            if(getArguments() != null)
            {
                if(getArguments().getString("id") != null)
                {
                    id = getArguments().getString("id");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the id in the arguments bundle so onAttach can read it back, also when the framework
     * recreates the fragment.
     */
    public static PautaTrabajoFragment newInstance(String id)
    {
        PautaTrabajoFragment fragment = new PautaTrabajoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pauta_trabajo, container, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        wrapperNoContent = (RelativeLayout)view.findViewById(R.id.wrapper_nocontent);
        title = (TextViewCustom)view.findViewById(R.id.title);
        text_no_content = (TextViewCustom)view.findViewById(R.id.text_no_content);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        fab = (FloatingActionButton)view.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        // The is_tablet resource picks the column count: 2 on tablets, 1 otherwise.
        if(getResources().getBoolean(R.bool.is_tablet))
        {
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            recyclerView.setLayoutManager(layoutManager);
        }
        else
        {
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
            recyclerView.setLayoutManager(layoutManager);
        }

        attachListener();
        return view;
    }

    /**
     * Reloading on each resume lets the list pick up changes made in the detail or edit screens
     * after returning to it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadData();

    }

    /**
     * Uses the shared or a new ServiceManager, depending on SamplingOne.USES_SINGLETON_INSTANCE.
     * It then asks for the pauta items of id, and each successful load replaces the adapter with a
     * new one.
     */
    public void loadData()
    {
        if(SamplingOne.USES_SINGLETON_INSTANCE)
        {
            serviceManager = ServiceManager.getInstance(activity);
        }
        else
        {
            serviceManager = new ServiceManager(activity);
        }

        serviceManager.getListPautaTrabajoDataBase(new ServiceManager.ServiceManagerHandler<PautaTrabajo>()
        {
            @Override
            public void loaded(List<PautaTrabajo> items)
            {
                super.loaded(items);

                if(items.size() > 0)
                {
                    wrapperNoContent.setVisibility(View.GONE);
                    PautaTrabajoAdapter adapter = new PautaTrabajoAdapter(items, PautaTrabajoFragment.this);
                    recyclerView.setAdapter(adapter);

                    title.setText("Orden de Trabajo : N "+id);

                    // The order number is taken from the first item only, and the completion
                    // update below targets the order that matches this number.
                    String nro_ot  = ""+items.get(0).getNro_ot();

                    // When every pauta has state 3, the order is set to state 6
                    boolean isFinished = true;
                    // The loop does not stop early, and a single item whose state is not 3 keeps
                    // isFinished false.
                    for (int i = 0; i<items.size(); i++)
                    {
                        if(items.get(i).getCodestado() != PautaTrabajo.COD_ESTADO_COMPLETADA)
                            isFinished = false;
                    }

                    if(isFinished)
                    {
                        try
                        {
                            OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(activity);

                            // A filter text for getAllOrdenTrabajo, matching the
                            // orden_trabajo_nro_ot column against nro_ot in single quotes.
                            String sql = "orden_trabajo_nro_ot = '"+nro_ot+"'";

                            List<OrdenTrabajo> list = ordenTrabajoDataBase.getAllOrdenTrabajo(sql);

                            // If no order matches, get(0) throws IndexOutOfBoundsException. The
                            // catch below absorbs it, so nothing is updated.
                            OrdenTrabajo item = list.get(0);

                            if(item != null)
                            {
                                // The state code is changed on the loaded object first, and
                                // updateOrdenTrabajoDataBase then writes that object back.
                                item.setCodestado(6);
                                serviceManager.updateOrdenTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>()
                                {
                                    @Override
                                    public void sync()
                                    {
                                        super.sync();
                                        // Only a successful sync shows the toast asking to sign
                                        // the order.
                                        Toast.makeText(activity, "Firmar Orden de Trabajo", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void error(String message)
                                    {
                                        // On error the update only calls super, so the screen
                                        // shows no message.
                                        super.error(message);
                                    }

                                },item);

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                else
                {
                    wrapperNoContent.setVisibility(View.VISIBLE);
                    text_no_content.setText("Sin pauta de trabajo por el momento");
                }

                // Reached on both the empty and the non-empty path, so the spinner always stops
                // after a successful load.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void error(String message)
            {
                super.error(message);
                // A failed load shows the no-content wrapper with an error text in place of the
                // list.
                text_no_content.setText("Sin pauta de trabajo (Error)");
                wrapperNoContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        },id,"");
    }

    public void attachListener()
    {

    }

    /**
     * Opens the comment dialog keyed by the item's id_pautat with the level "PAUTA".
     */
    public void cargarComentario(PautaTrabajo item)
    {
        DialogComentario dialogComentario = new DialogComentario();
        dialogComentario.setClave(item.getId_pautat());
        dialogComentario.setNivel("PAUTA");
        dialogComentario.show(getFragmentManager(), "");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        escucha = null;
    }

    /**
     * Passes the item to the host's selectItem, which opens the detail. Nothing happens once
     * onDetach has cleared escucha.
     */
    public void cargarDetalle(PautaTrabajo item)
    {

        if (escucha != null)
        {
            escucha.selectItem(item);
        }
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, PautaTrabajo item)
    {
       // The check uses the estado text, not codestado. A "completa" item, matched ignoring case,
       // only shows a warning and never opens the detail.
       if (item.getEstado().equalsIgnoreCase("completa")) {

           SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
           pDialog
                   .setTitleText("Pauta de Trabajo")
                   .setContentText("Pauta de trabjo completa")
                   .setConfirmText("Aceptar")
                   .show();

       }else{
           cargarDetalle(item);
       }

    }

    @Override
    public void onClickComentario(RecyclerView.ViewHolder viewHolder, PautaTrabajo item)
    {
        cargarComentario(item);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item) {

    }

    @Override
    public void onClickComentario(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item) {

    }

    @Override
    public void onClickMore(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item) {

    }

    /**
     * The edit dialog gets the activity and the item before it is shown on this fragment's
     * manager.
     */
    @Override
    public void onClickEditPauta(RecyclerView.ViewHolder viewHolder, PautaTrabajo item) {
        DialogEditPautaTrabajo dialogEditPauta = new DialogEditPautaTrabajo();
        dialogEditPauta.setActivity(activity);
        dialogEditPauta.setItem(item);
        dialogEditPauta.show(getFragmentManager(), "");
    }

    @Override
    public void onClickFirma(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item) {

    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, Miembro item) {

    }
}
