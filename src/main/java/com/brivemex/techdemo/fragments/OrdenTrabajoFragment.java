/*
 * Lists work orders from the local database, leaving out those with state code 5. The user can
 * open, sign, comment on or change the state of an order. loadData fetches the orders through
 * ServiceManager and gives an order code 6 when all its PautaTrabajo entries are completed. It
 * then shows the list, an empty message or the no-content panel on the UI thread and notifies an
 * optional OnCompleteFragment. The update button fetches remote data on a background task and
 * reloads on success. Adapter clicks arrive through OnItemClickListener and are passed to the host
 * activity, which must implement ListenerFragment.
 */
package com.brivemex.techdemo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.brivemex.techdemo.adapter.OrdenTrabajoAdapter;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.delegates.ListenerFragment;
import com.brivemex.techdemo.delegates.OnItemClickListener;
import com.brivemex.techdemo.dialog.DialogComentario;
import com.brivemex.techdemo.model.Miembro;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.utils.UserPreference;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.TextViewCustom;

import java.util.List;

public class OrdenTrabajoFragment extends Fragment implements OnItemClickListener {

    private RelativeLayout wrapperNoContent;
    private RecyclerView recyclerView;
    /**
     * Replaced by each successful non-empty load; checkStatusPauta indexes into it, so it must be
     * filled before that runs.
     */
    private List<OrdenTrabajo> ordenTrabajos;
    private Activity activity;
    private ProgressBar progressBar;
    private ButtonCustom button_update;
    private TextViewCustom text_no_content;
    private Context context;
    /**
     * Opened in loadData just before the status checks and closed right after them;
     * checkStatusPauta needs it open.
     */
    private PautaTrabajoDataBase dataBase;

    private ListenerFragment escucha;

    /**
     * Lets another component learn when a load has finished, whatever its outcome, error included.
     */
    public interface OnCompleteFragment{
        void onComplete();
    }

    private OnCompleteFragment onCompleteFragment;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
        // The host must implement ListenerFragment; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof ListenerFragment){
            escucha = (ListenerFragment) context;
        }else{
            throw new RuntimeException(context.toString()+" debes implementar EscuchaFragmento");
        }
    }

    /**
     * The id is stored under the key "id" in the fragment arguments.
     */
    public static OrdenTrabajoFragment newInstance(String id) {

        OrdenTrabajoFragment fragment = new OrdenTrabajoFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id",id);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_orden_trabajo, container ,false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        wrapperNoContent = (RelativeLayout) view.findViewById(R.id.wrapper_nocontent);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        button_update = (ButtonCustom) view.findViewById(R.id.update);
        text_no_content = (TextViewCustom) view.findViewById(R.id.text_no_content);

        // The spinner stays up until one of the loadData outcomes hides it.
        progressBar.setVisibility(View.VISIBLE);

        loadData();

        attachListener();

        return view;
    }

    public void checkStatusPauta(int position){

        // Fetches the entries of the order at this position, with the order number concatenated
        // into the where clause as text.
        List<PautaTrabajo> pautaTrabajos = dataBase.getAllPautaTrabajo("pauta_trabajo_nro_ot = "+ordenTrabajos.get(position).getNroOrdent());
        if (pautaTrabajos != null && !pautaTrabajos.isEmpty()){

            // Starts true and turns false on any entry not completed. For example, states
            // completed, completed, pending leave it false, so the order is untouched. A null or
            // empty result skips the check entirely.
            boolean isFinished = true;

            for (int i = 0; i < pautaTrabajos.size(); i++){
                if (pautaTrabajos.get(i).getCodestado() != PautaTrabajo.COD_ESTADO_COMPLETADA){
                    isFinished = false;
                }
            }

            if (isFinished){
                // Code 6 marks the order finished. The change is written through a short-lived
                // OrdenTrabajoDataBase that is closed right after.
                ordenTrabajos.get(position).setCodestado(6);
                OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(activity);
                ordenTrabajoDataBase.updateOrdenTrabajo(ordenTrabajos.get(position));
                ordenTrabajoDataBase.close();
            }

        }

    }

    public void loadData(){
        ServiceManager serviceManager = new ServiceManager(activity);
        // The where clause passed as the last argument drops orders whose state code is 5.
        serviceManager.getListOrdenTrabajoDataBase(new ServiceManager.ServiceManagerHandler<OrdenTrabajo>(){
            @Override
            public void loaded(final List<OrdenTrabajo> ordenTrabajos) {
                super.loaded(ordenTrabajos);

                // Three outcomes: a non-empty list is checked and shown, an empty list shows a
                // no-orders message, and null shows the no-content panel with its text unchanged.
                if (ordenTrabajos != null){
                    if (!ordenTrabajos.isEmpty()){

                        // This database serves only the status loop below and is closed before the
                        // UI is updated.
                        dataBase = new PautaTrabajoDataBase(context);

                        OrdenTrabajoFragment.this.ordenTrabajos = ordenTrabajos;

                        // The checks run before the hop to the UI thread and may rewrite state
                        // codes in the same list the adapter then shows.
                        for (int position = 0; position < OrdenTrabajoFragment.this.ordenTrabajos.size(); position++){
                            checkStatusPauta(position);
                        }

                        dataBase.close();

                        // View changes go through runOnUiThread, as in every branch of this
                        // handler.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                recyclerView.setVisibility(View.VISIBLE);

                                // A fresh adapter is built on each load, with this fragment
                                // receiving its item clicks.
                                OrdenTrabajoAdapter adapter = new OrdenTrabajoAdapter(OrdenTrabajoFragment.this.ordenTrabajos,OrdenTrabajoFragment.this);
                                recyclerView.setAdapter(adapter);

                                progressBar.setVisibility(View.GONE);
                                wrapperNoContent.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();

                                // The completion callback fires in every outcome, once the views
                                // are settled.
                                if (onCompleteFragment != null){
                                    onCompleteFragment.onComplete();
                                }

                            }
                        });

                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                recyclerView.setVisibility(View.GONE);
                                text_no_content.setText("No hay Orden de trabajo disponible por el momento");
                                wrapperNoContent.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                                if (onCompleteFragment != null){
                                    onCompleteFragment.onComplete();
                                }
                            }
                        });

                    }
                }else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            recyclerView.setVisibility(View.GONE);
                            wrapperNoContent.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                            if (onCompleteFragment != null){
                                onCompleteFragment.onComplete();
                            }
                        }
                    });
                }
            }

            @Override
            public void error(String error) {
                super.error(error);

                // As in the other branches, the views change on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        recyclerView.setVisibility(View.GONE);
                        wrapperNoContent.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        if (onCompleteFragment != null){
                            onCompleteFragment.onComplete();
                        }
                    }
                });
            }
        },"orden_trabajo_codestado != 5");
    }

    public void attachListener(){
        button_update.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View view) {

                progressBar.setVisibility(View.VISIBLE);

                Toast.makeText(activity,"actualizando...",Toast.LENGTH_LONG).show();

                // The serial executor queues repeated taps, so their fetches run one after another
                // rather than at once.
                new AsyncTask<Void,Void,Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {


                        // SamplingOne.USES_SINGLETON_INSTANCE chooses between the shared
                        // ServiceManager and a new one.
                        ServiceManager serviceManager = SamplingOne.USES_SINGLETON_INSTANCE?ServiceManager.getInstance(activity):new ServiceManager(activity);

                        // The fetch is made for the mail stored in UserPreference.
                        serviceManager.getData(new ServiceManager.ServiceManagerHandler<String>(){

                            @Override
                            public void sync() {
                                // The sync callback is treated here as having no connection: it
                                // shows a notice and hides the spinner, with no reload.
                                super.sync();

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(activity,"Sin conexión para actualizar",Toast.LENGTH_SHORT).show();

                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void loaded(String result) {
                                super.loaded(result);

                                // On success the list is reloaded from the local database and the
                                // spinner is hidden. loadData hides it again when it finishes.
                                loadData();

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);

                                    }
                                });

                            }

                            @Override
                            public void error(String error) {
                                super.error(error);

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);

                                    }
                                });

                            }
                        },UserPreference.getMail(activity));

                        return null;
                    }
                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, cargarFirma and cargarDetalle do nothing, since both check the listener
        // for null.
        escucha = null;
    }

    public void cargarFirma(OrdenTrabajo ordenTrabajo){
        if (escucha!= null){
            escucha.selectFirma(ordenTrabajo);
        }
    }

    public void cargarDetalle(OrdenTrabajo ordenTrabajo){
        if (escucha!= null){
            escucha.selectItem(ordenTrabajo);
        }
    }

    /**
     * Opens a comment dialog keyed by the order's id at the "OT" level.
     */
    public void cargarComentario(OrdenTrabajo ordenTrabajo){
        DialogComentario dialogComentario = new DialogComentario();
        dialogComentario.setClave(ordenTrabajo.getId_ordent());
        dialogComentario.setNivel("OT");
        dialogComentario.show(getFragmentManager(),"");
    }

    public void setOnCompleteFragment(OnCompleteFragment onCompleteFragment) {
        this.onCompleteFragment = onCompleteFragment;
    }

    public void cambiarEstadoOT(final OrdenTrabajo item) {
        // Codes 6 and 5 lock the state and only show a warning. Any other code offers the choices
        // from R.array.estados_ot.
        if (item.getCodestado() == 6){
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Precaución")
                    .setContentText("El Punto de Muestreo no puede cambiar estado")
                    .show();
        }else  if (item.getCodestado() == 5){

            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Precaución")
                    .setContentText("El punto de muestro esta terminada, no puedes cambiar su estado")
                    .show();

        }else{
            final String[] estado_item = activity.getResources().getStringArray(R.array.estados_ot);

            new AlertDialog.Builder(activity)
                    .setTitle("Seleccione el estado del Punto de muestreo")
                    .setItems(estado_item, new DialogInterface.OnClickListener() {

                        //Cuando se click y seleccione
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final ServiceManager serviceManager = new ServiceManager(activity);

                            // Not cancelable, so it blocks input until one of the update callbacks
                            // closes it.
                            final SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            pDialog.setTitleText("Actualizando");
                            pDialog.setCancelable(false);
                            pDialog.show();

                            // Maps the picked row to a state code: row 0 gives 2, row 1 gives 3,
                            // row 2 gives 4. Any other row leaves the code as it was, and the
                            // update is still sent. The item itself is changed before the request.
                            switch (which){
                                case 0:
                                    item.setCodestado(2);
                                    break;
                                case 1:
                                    item.setCodestado(3);
                                    break;
                                case 2:
                                    item.setCodestado(4);
                                    break;

                            }
                            // loaded and sync both show a success dialog and reload the list. sync
                            // says saved rather than updated. error only shows a message and keeps
                            // the current list.
                            serviceManager.updateOrdenTrabajo(new ServiceManager.ServiceManagerHandler<String>(){
                                @Override
                                public void loaded(String s) {
                                    super.loaded(s);

                                    new SweetAlertDialog(activity)
                                            .setTitleText("Actualizado con éxito")
                                            .show();

                                    loadData();

                                    pDialog.cancel();
                                }

                                @Override
                                public void error(String error) {
                                    super.error(error);

                                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error")
                                            .setContentText("Algo inesperado pasó, intenta nuevamente")
                                            .show();

                                    pDialog.cancel();

                                }

                                @Override
                                public void sync() {
                                    super.sync();

                                    new SweetAlertDialog(activity)
                                            .setTitleText("Guardado con éxito")
                                            .show();

                                    loadData();

                                    pDialog.cancel();

                                }
                            },item,true);

                        }
                    })
                    .setPositiveButton("Seleccionar",new DialogInterface.OnClickListener() {

                        // Has no action of its own; pressing it just closes the dialog, as
                        // AlertDialog buttons do.
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {

                        }
                    })
                    .setCancelable(true)
                    .show();
        }
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item) {
        // A tap on an order opens its detail through the host.
        cargarDetalle(item);
    }

    /**
     * Entry and member taps do nothing in this fragment.
     */
    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, PautaTrabajo item) {

    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, Miembro item) {

    }

    @Override
    public void onClickFirma(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item) {
        // The signature action is handed to the host through the listener.
        cargarFirma(item);
    }

    @Override
    public void onClickMore(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item) {
        // The more button leads into the state-change flow.
        cambiarEstadoOT(item);
    }

    @Override
    public void onClickComentario(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item) {
        // The comment action opens a dialog for the tapped order.
        cargarComentario(item);
    }

    @Override
    public void onClickComentario(RecyclerView.ViewHolder viewHolder, PautaTrabajo item) {

    }

    @Override
    public void onClickEditPauta(RecyclerView.ViewHolder viewHolder, PautaTrabajo item) {

    }
}
