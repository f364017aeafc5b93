/*
 * Shows the checklist items of one work schedule (pauta) for the stage named in `estado`, and
 * checks that the item count matches what the stored schedule expects. `newInstance` packs the
 * schedule id and stage into the arguments, and `onAttach` reads them back and opens the schedule
 * database helper. `onCreateView` then builds the grid and calls `loadData`. That method reads the
 * `PautaTrabajo` row, asks `ServiceManager` for the items, updates and saves the schedule's check
 * flags and state, and either binds the adapter or shows an error that closes the activity. The
 * adapter reports edits back through the `PautaListener` methods, which write into the shared
 * `list` field.
 */
package fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.adapter.ItemPautaTrabajoAdapter;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.delegates.ListenerFragment;
import com.brivemex.techdemo.delegates.PautaListener;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.view.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class DetallePautaTrabajoFragment extends Fragment implements PautaListener {

    private RecyclerView recyclerView;
    private ItemPautaTrabajoAdapter adapter;
    private ServiceManager serviceManager;
    private PautaTrabajoDataBase databasePauta;
    private RelativeLayout wrapperNoContent;
    private ProgressBar progressBar;
    private TextViewCustom text_no_content;
    /**
     * Both stay "" when the fragment has no arguments, so `loadData` then queries an empty id and
     * takes the non-"antes" branch.
     */
    private String id_pauta = "", estado="";
    /**
     * Nulled in `onDetach`; `cargarDetalle` forwards only while it is non-null.
     */
    private ListenerFragment escucha;
    private Activity activity;
    /**
     * The schedule row loaded in `loadData`. The item callbacks read its expected counts and
     * update its flags and state before saving it.
     */
    private PautaTrabajo pautaTrabajo;
    /**
     * Starts empty and is replaced by the loaded items on a successful load. The listener
     * callbacks index into whatever list is here, so before a load they have no elements to reach.
     */
    private List<ItemPauta> list = new ArrayList<>();

    /**
     * Runs before `onCreateView`, so `activity`, `databasePauta` and the arguments are set by the
     * time `loadData` uses them. It takes the activity from `getActivity()` rather than from
     * `context`.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity(); //obtenemos el activity
        databasePauta = new PautaTrabajoDataBase(activity);
        try {
            // Any exception while reading the arguments is only printed, which leaves the ""
            // defaults in place.
            if (getArguments() != null) {
                id_pauta = getArguments().getString("id_pauta");
                estado = getArguments().getString("estado");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attachListener() {
    }

    /**
     * Stores the id and stage in the argument bundle instead of in fields, because Android keeps
     * fragment arguments when it recreates the fragment and `onAttach` reads them back from there.
     */
    public static DetallePautaTrabajoFragment newInstance(String id_pauta, String estado) {
        DetallePautaTrabajoFragment fragment = new DetallePautaTrabajoFragment();

        Bundle args = new Bundle();
        args.putString("id_pauta", id_pauta);
        args.putString("estado", estado);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detalle_pauta_trabajo, container, false);
        //Referencias UI
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        wrapperNoContent = (RelativeLayout) view.findViewById(R.id.wrapper_nocontent);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        text_no_content = (TextViewCustom) view.findViewById(R.id.text_no_content);


        //GridLayoutManager con 3 columnas en tablet, 1 en teléfono
        if (getResources().getBoolean(R.bool.is_tablet)) {
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 3);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 1);
            recyclerView.setLayoutManager(layoutManager);
        }

        attachListener();

        loadData();

        return view;
    }

    public void loadData() {

        // The progress dialog can be cancelled by the user. Both the `loaded` and `error`
        // callbacks also cancel it once the request finishes.
        final SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Cargando...");
        pDialog.setCancelable(true);
        pDialog.show();

        // Single quotes in the id are doubled before it goes into the SQL filter, so an id such as
        // a'b is written as 'a''b'. Only the first matching row is used.
        List<PautaTrabajo> listPauta = databasePauta.getAllPautaTrabajo("pauta_trabajo_id_pauta = '" + String.valueOf(id_pauta).replace("'", "''") + "'");

        // Falls back to a freshly built `PautaTrabajo` when no row matches, so the code below
        // always has an object to read and update.
        pautaTrabajo = new PautaTrabajo();

        if (listPauta.size() > 0) {
            pautaTrabajo = listPauta.get(0);
        }


        // `SamplingOne.USES_SINGLETON_INSTANCE` decides whether the shared `ServiceManager` is
        // reused or a new one is built for this activity.
        if (SamplingOne.USES_SINGLETON_INSTANCE) {
            serviceManager = ServiceManager.getInstance(activity);
        } else {
            serviceManager = new ServiceManager(activity);
        }

        // Requests the items for this schedule and stage. The anonymous handler is the only place
        // the result is handled, so every UI and database change below happens inside its
        // callbacks.
        serviceManager.getListItemPautaTrabajoDataBase(new ServiceManager.ServiceManagerHandler<ItemPauta>() {
            @Override
            public void loaded(List<ItemPauta> list) {
                super.loaded(list);
                if (list != null) {


                    // Only the exact value "antes" selects the before stage; every other value,
                    // including "", is treated as the after stage.
                    if (estado.equals("antes")) {


                        // No items arrived and none were expected. The before checklist counts as
                        // done, and the state moves from `ANTES` to `ANTES_LISTO` only if the
                        // before photos are also checked. The row is then saved and the empty
                        // message is shown.
                        if (list.isEmpty() && pautaTrabajo.getP_antes() == 0) {
                            Log.e("ANTES ", "sin datos que mostrar, ok");

                            pautaTrabajo.setPauta_check(true);

                            if (pautaTrabajo.isFotos_check() && pautaTrabajo.getEstado_pauta() == PautaTrabajo.ANTES) {
                                pautaTrabajo.setEstado_pauta(PautaTrabajo.ANTES_LISTO);
                            }

                            databasePauta.update(pautaTrabajo);

                            wrapperNoContent.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            text_no_content.setText("Sin Pauta previa");
                        } else {
                            // Items were expected but none arrived. Confirming the error dialog
                            // hides the spinner and finishes the host activity.
                            if (list.isEmpty() && pautaTrabajo.getP_antes() != 0) {
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error")
                                        .setContentText("Los detalles de la pauta no han cargado correctamente, intente nuevamente")
                                        .setConfirmText("Aceptar")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                progressBar.setVisibility(View.GONE);
                                                activity.finish();
                                            }
                                        }).show();
                            } else {

                                // Received and expected counts differ, for example 4 items against
                                // `getP_antes()` of 5. This is treated as a failed load in the
                                // same way as receiving none.
                                if (list.size() != pautaTrabajo.getP_antes()) {
                                    Log.e("ANTES ", "no trajo todos los datos");
                                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error")
                                            .setContentText("Los detalles de la pauta no han cargado correctamente, intente nuevamente")
                                            .setConfirmText("Aceptar")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    progressBar.setVisibility(View.GONE);
                                                    activity.finish();
                                                }
                                            }).show();
                                } else {
                                    Log.e("ANTES ", "carga correcta");

                                    // Counts match. The stage state is promoted under the same
                                    // photo rule as the empty case, but `pauta_check` itself is
                                    // left for the adapter's checklist.
                                    if (pautaTrabajo.isFotos_check() && pautaTrabajo.getEstado_pauta() == PautaTrabajo.ANTES) {
                                        pautaTrabajo.setEstado_pauta(PautaTrabajo.ANTES_LISTO);
                                    }

                                    databasePauta.update(pautaTrabajo);
                                    // Keeps the loaded list in the field and passes that same
                                    // reference to the adapter, so the `listenerItem…` callbacks
                                    // can find items by adapter position.
                                    DetallePautaTrabajoFragment.this.list = list;
                                    adapter = new ItemPautaTrabajoAdapter(activity, DetallePautaTrabajoFragment.this.list, DetallePautaTrabajoFragment.this, pautaTrabajo);
                                    recyclerView.setAdapter(adapter);//Le asignamos el adapter al RecyclerView

                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {


                        // Mirrors the before branch using `getP_despues()`, `pauta_check_post`,
                        // `fotos_check_post`, and the `DESPUES`/`DESPUES_LISTO` states.
                        if (list.isEmpty() && pautaTrabajo.getP_despues() == 0) {
                            Log.e("DESPUES ", "sin datos que mostrar, ok");

                            wrapperNoContent.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            text_no_content.setText("Sin Pauta previa");

                            pautaTrabajo.setPauta_check_post(true);

                            if (pautaTrabajo.isFotos_check_post() && pautaTrabajo.getEstado_pauta() == PautaTrabajo.DESPUES) {
                                pautaTrabajo.setEstado_pauta(PautaTrabajo.DESPUES_LISTO);
                            }

                            databasePauta.update(pautaTrabajo);

                        } else {
                            // Items were expected for the after stage but none arrived. Confirming
                            // the dialog finishes the activity.
                            if (list.isEmpty() && pautaTrabajo.getP_despues() != 0) {
                                Log.e("DESPUES ", "no trajo ningun dato");
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error")
                                        .setContentText("Los detalles de la pauta no han cargado correctamente, intente nuevamente")
                                        .setConfirmText("Aceptar")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                progressBar.setVisibility(View.GONE);
                                                activity.finish();
                                            }
                                        }).show();
                            } else {

                                // Partial after-stage result, for example 2 items against an
                                // expected 3, handled as a failed load.
                                if (list.size() != pautaTrabajo.getP_despues()) {
                                    Log.e("DESPUES ", "no trajo todos los datos");
                                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error")
                                            .setContentText("Los detalles de la pauta no han cargado correctamente, intente nuevamente")
                                            .setConfirmText("Aceptar")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    progressBar.setVisibility(View.GONE);
                                                    activity.finish();
                                                }
                                            }).show();
                                } else {
                                    Log.e("DESPUES ", "carga correcta");

                                    // Only promotes the state from `DESPUES`; a schedule in any
                                    // other state keeps its state, but it is still saved and
                                    // shown.
                                    if (pautaTrabajo.isFotos_check_post() && pautaTrabajo.getEstado_pauta() == PautaTrabajo.DESPUES) {
                                        pautaTrabajo.setEstado_pauta(PautaTrabajo.DESPUES_LISTO);
                                    }

                                    databasePauta.update(pautaTrabajo);
                                    DetallePautaTrabajoFragment.this.list = list;
                                    adapter = new ItemPautaTrabajoAdapter(activity, DetallePautaTrabajoFragment.this.list, DetallePautaTrabajoFragment.this, pautaTrabajo);
                                    recyclerView.setAdapter(adapter);//Le asignamos el adapter al RecyclerView

                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }


                    // The database is closed here after a non-null result has been handled. A
                    // null result and the error callback close it separately.
                    databasePauta.close();
                } else {
                    // A null result closes the database and shows the empty view, but it changes
                    // no schedule flags.
                    databasePauta.close();
                    wrapperNoContent.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                // Runs for both null and non-null results, so the loading dialog is always
                // dismissed when `loaded` returns.
                pDialog.cancel();
            }

            @Override
            public void error(String message) {
                super.error(message);
                pDialog.cancel();
                databasePauta.close();
                wrapperNoContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, id_pauta, estado, "");

    }


    /**
     * Reports the adapter's `CHECK` flag. Before a successful load `adapter` is null, so the
     * exception is caught and false is returned.
     */
    public boolean isCHECK() {
        try {
            return adapter.CHECK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        escucha = null;
    }

    /**
     * Hands the selected work order to the attached `ListenerFragment`, if one is set.
     */
    public void cargarDetalle(OrdenTrabajo ordenTrabajo) {

        if (escucha != null) {
            escucha.selectItem(ordenTrabajo);
        }

    }

    /**
     * Writes the checked state straight into the element at the adapter position in `list`. A
     * position outside the list throws `IndexOutOfBoundsException`.
     */
    @Override
    public void listenerItemCheck(ItemPauta item, int position, boolean isCheck) {
        list.get(position).setIs_check(isCheck);
    }

    /**
     * Stores the typed value on the element at the adapter position, with the same indexing rule
     * as `listenerItemCheck`.
     */
    @Override
    public void listenerItemText(ItemPauta item, int position, String value) {
        list.get(position).setValue(value);
    }
}
