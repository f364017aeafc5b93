/*
 * Hosts the work-order list and, on tablets, a side detail pane. Taps on orders, signatures and
 * sampling points are sent either into that pane or into separate screens. initApp stores heap
 * figures in preferences, turns on two-pane mode when the is_tablet resource is true, and loads
 * the list fragment into contenedor_lista. selectItem(OrdenTrabajo) and selectFirma later read the
 * dosPaneles flag it sets to choose between replacing the contenedor_detalle fragment and starting
 * an activity. Selecting a sampling point moves it and its order to in-process state through
 * ServiceManager, and once the point update reports sync it opens the state-selection screen.
 */
package com.brivemex.techdemo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.delegates.ListenerFragment;
import com.brivemex.techdemo.delegates.OnCompletionListenerFirma;
import com.brivemex.techdemo.dialog.DialogSettings;
import com.brivemex.techdemo.fragments.CompletionFragment;
import com.brivemex.techdemo.fragments.FirmaFragment;
import com.brivemex.techdemo.fragments.OrdenTrabajoFragment;
import com.brivemex.techdemo.fragments.PautaTrabajoFragment;
import com.brivemex.techdemo.model.Miembro;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.utils.UserPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeActivity extends BaseActivity implements ListenerFragment, OnCompletionListenerFirma{


    /**
     * True only when R.bool.is_tablet is set. It stays false on phones, so every selection there
     * starts a new activity instead of filling the detail pane.
     */
    private boolean dosPaneles;
    private ServiceManager serviceManager;
    /**
     * Progress dialog built in initApp and cancelled in onDestroy only if it is still showing.
     * selectItem(PautaTrabajo) shows its own local dialog instead of this one.
     */
    private SweetAlertDialog pDialog;


    @Override
    public void initApp() {


        /* Java heap statistics of the application, in MB, from Runtime.getRuntime() */
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024); //Get the maximum memory

        // Each figure is divided twice by 1024 with integer division, turning bytes into whole
        // megabytes. For example, 268435456 bytes gives 256, and used memory is total minus free,
        // so 40 - 12 gives 28 MB.
        long total = Runtime.getRuntime().totalMemory() / 1024 / 1024;
        long free = Runtime.getRuntime().freeMemory() / 1024 / 1024;
        int usedMemory = (int) (total - free);

        // The cache figure is the current total heap in MB, not a fraction of the maximum.
        final int cacheSize = (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024); //Take the memory size as a memory cache

        Log.e("maxMemory", "-> " + maxMemory);
        Log.e("totalMemory", "-> " + usedMemory);
        Log.e("cacheSize", "-> " + cacheSize);

        // The three megabyte figures are written to UserPreference each time initApp runs.
        UserPreference.setMemoryCache(this, cacheSize);
        UserPreference.setMemoryMax(this, maxMemory);
        UserPreference.setMemoryUsed(this, usedMemory);

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        // Two-pane mode starts with an empty order number, so the detail pane holds a
        // PautaTrabajoFragment before any order is picked.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            dosPaneles = true;
            cargarFragmentoDetalle("");
        }

        // The change-password flag is cleared before the settings dialog is shown, so the dialog
        // appears once per time the flag is set, not on every later start.
        if (UserPreference.changePass(this)) {
            UserPreference.setChangePass(this, false);
            new DialogSettings().show(getSupportFragmentManager(), "");
        }

        OrdenTrabajoFragment ordenTrabajoFragment = OrdenTrabajoFragment.newInstance("id");
        // replace keeps a single list fragment in contenedor_lista even if this runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor_lista, ordenTrabajoFragment).commit();

    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the detail pane with the sampling-point list for the given order number. It does
     * nothing when the current layout has no contenedor_detalle view.
     */
    private void cargarFragmentoDetalle(String nro) {

        if(findViewById(R.id.contenedor_detalle)!=null){
            getSupportFragmentManager().beginTransaction().replace(R.id.contenedor_detalle, com.brivemex.techdemo.fragments.PautaTrabajoFragment.newInstance(nro)).commit();
        }

    }

    /**
     * The same pane swap for the signature screen, passing the order's id and its number converted
     * to a string.
     */
    private void cargarFragmentFirma(OrdenTrabajo item) {

        if (findViewById(R.id.contenedor_detalle) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contenedor_detalle, com.brivemex.techdemo.fragments.FirmaFragment.newInstance(item.getId_ordent(), item.getNroOrdent() + "")).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
        }
    }

    /**
     * Routes by order state code. Codes 1 or 2 open the sampling points, in the pane or in
     * PautaTrabajoActivity with the number as "id"; 5 reports the order finished; 6 asks for a
     * signature; any other code, for example 3, warns that the order must be in process.
     */
    @Override
    public void selectItem(OrdenTrabajo item) {

        if (item.getCodestado() == 2 || item.getCodestado() == 1) {

            if (dosPaneles) {
                cargarFragmentoDetalle(item.getNroOrdent() + "");

            } else {
                Intent in = new Intent(this, PautaTrabajoActivity.class);
                in.putExtra("id", item.getNroOrdent()+"");
                startActivity(in);
                overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
            }
        } else if (item.getCodestado() == 5) {
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("OT Completa").setContentText("La Orden de Trabajo está terminada").show();
         } else if(item.getCodestado() == 6){

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Firma OT").setContentText("Debes Firmar la Orden de Trabajo").show();
         }else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Precaución").setContentText("Para trabajar la OT debe estar en estado EN PROCESO").show();
         }
    }

    /**
     * Acts only on state 6 and ignores every other state without a message. On phones,
     * FirmaActivity receives both the order number and the id as strings.
     */
    @Override
    public void selectFirma(OrdenTrabajo item) {

        if (item.getCodestado() == 6) {
            if (dosPaneles) {
                cargarFragmentFirma(item);

            } else {
                Intent in = new Intent(this, FirmaActivity.class);
                in.putExtra("nro_ot", item.getNroOrdent() + "");
                in.putExtra("id_ot", item.getId_ordent() + "");
                startActivity(in);
                overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
            }

        }


    }

    @Override
    public void selectItem(Miembro miembro) {

    }


    @Override
    public void selectItem(final PautaTrabajo item) {


        // A generated point is moved to in-process and stamped with the current time as
        // day/month/year hour:minute. The item is changed before the update is sent, so the saved
        // point carries the new state and start time.
        if (item.getCodestado() == PautaTrabajo.COD_ESTADO_GENERADA) {
            item.setEstado(PautaTrabajo.ESTADO_EN_PROCESO);
            item.setCodestado(PautaTrabajo.COD_ESTADO_EN_PROCESO);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());

            item.setFecha_inicio(currentDateandTime);

        }

        // Completed points only get a warning. Any other state, including one just promoted above,
        // goes on to the database updates.
        if (item.getCodestado() != PautaTrabajo.COD_ESTADO_COMPLETADA) {

            // A local dialog, separate from the field, so the callbacks below close exactly the
            // dialog shown for this selection.
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Cargando...");
            pDialog.setCancelable(false);
            pDialog.show();

            OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(HomeActivity.this);
            // Looks up the parent order by its number. Only the first match is updated, and when
            // none is found only the point update runs.
            List<OrdenTrabajo> list = ordenTrabajoDataBase.getAllOrdenTrabajo("orden_trabajo_nro_ot= '" + item.getNro_ot() + "'");
            if (list != null && list.size() > 0) {

                OrdenTrabajo ordenTrabajo = list.get(0);
                // The order is set to code 2, "OT EN PROCESO", on every such selection, whatever
                // its current state.
                ordenTrabajo.setEstado("OT EN PROCESO");
                ordenTrabajo.setCodestado(2);
                // The flag chooses between one shared ServiceManager instance and a new one for
                // each call.
                if (SamplingOne.USES_SINGLETON_INSTANCE) {
                    serviceManager = ServiceManager.getInstance(this);
                } else {
                    serviceManager = new ServiceManager(this);
                }

                // The order update only logs its outcome, and the point update below is started
                // without waiting for it.
                serviceManager.updateOrdenTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>() {
                    @Override
                    public void sync() {
                        super.sync();
                        Log.e("OT En proceso", "OK!");
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);
                        Log.e("OT Error ", "ERROR " + error);
                    }
                }, ordenTrabajo);

            }
            if (SamplingOne.USES_SINGLETON_INSTANCE) {
                serviceManager = ServiceManager.getInstance(this);
            } else {
                serviceManager = new ServiceManager(this);
            }

            // Navigation happens only on the point update's sync callback. On error the dialog
            // closes and an error alert is shown, leaving the user on this screen.
            serviceManager.updatePautaTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>() {

                @Override
                public void sync() {
                    super.sync();

                    Log.e("Pauta trabajo", "OK! -> " + item.getCodestado());
                    pDialog.cancel();
                    // SelectionEstadoPautaActivity reads nro_orden, title, id_pauta, subtitle2 and
                    // id_equipo2. The subtitle and id_equipo extras are also sent.
                    Intent in = new Intent(HomeActivity.this, SelectionEstadoPautaActivity.class);
                    in.putExtra("nro_orden", item.getNro_ot() + "");
                    in.putExtra("id_pauta", item.getId_pautat() + "");
                    in.putExtra("title", "Orden de trabajo: " + item.getNro_ot());
                    in.putExtra("id_equipo", item.getId_equipo());
                    in.putExtra("subtitle", item.getMarca() + "/" + item.getModelo());
                    in.putExtra("subtitle2", item.getLugarmuestreo() + "/" + item.getPuntocliente());
                    in.putExtra("id_equipo2", item.getActividad());

                    HomeActivity.this.startActivity(in);
                    HomeActivity.this.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

                }

                @Override
                public void error(String error) {
                    super.error(error);
                    pDialog.cancel();

                    new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error").setContentText("Error al intentar actualizar el estado de la pauta").show();

                    Log.e("ERROR ", "EN CAMBIAR PAUTA");

                }
            }, item);

        } else {

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Precaución").setContentText("Punto de Muestreo completo no puedes modificarla").show();
        }
    }

    @Override
    public void option2() {

        new DialogSettings().show(getSupportFragmentManager(), "");

    }

    /**
     * Starts SplashActivity and finishes this activity, so pressing back does not return here.
     */
    @Override
    public void option1() {

        startActivity(new Intent(this, SplashActivity.class));
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        finish();

    }

    @Override
    public void option3() {

    }

    @Override
    public void option4() {

    }


    @Override
    public void estadoMemoria() {

        Intent in = new Intent(this, EstadoMemoriaActivity.class);
        startActivity(in);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /**
     * After signing, the detail pane, when the layout has one, shows the completion fragment for
     * that order number, and the list fragment is rebuilt with a fresh instance.
     */
    @Override
    public void onCompletionFirma(String nro_ot) {

        if (findViewById(R.id.contenedor_detalle) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contenedor_detalle, CompletionFragment.newInstance(nro_ot)).commit();
        }
        OrdenTrabajoFragment ordenTrabajoFragment = OrdenTrabajoFragment.newInstance("id");
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor_lista, ordenTrabajoFragment).commit();


    }
}
