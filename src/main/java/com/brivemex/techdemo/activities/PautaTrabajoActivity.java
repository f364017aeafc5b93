/*
 * Phone screen that lists the sampling points of one work order, whose number arrives as the "id"
 * extra, and handles a tap on a point. A generated point is first promoted to in-process. A point
 * with containers still pending goes to EnvasesActivity; otherwise completeFlow marks the parent
 * order in process, saves the point through ServiceManager, and opens SelectionEstadoPautaActivity
 * once that save syncs. selectItem shows the pDialog field, and it is closed by the container
 * branch or by completeFlow's callbacks.
 */
package com.brivemex.techdemo.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.database.EnvaseDataBase;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.delegates.ListenerFragment;
import com.brivemex.techdemo.fragments.PautaTrabajoFragment;
import com.brivemex.techdemo.model.Miembro;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PautaTrabajoActivity extends BaseBackActivity implements ListenerFragment{


    /**
     * Stays "" when the extra is missing, so the fragment is then created with an empty order
     * number.
     */
    private String id = "";
    private String estado = "";
    private SweetAlertDialog pDialog;

    @Override
    public void initApp() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {

                if (getIntent().getExtras().getString("id") != null)
                    id = getIntent().getExtras().getString("id");

                if (getIntent().getExtras().getString("estado") != null)
                    estado = getIntent().getExtras().getString("estado");

            }
        }

        // The fragment gets the order number read above, so the extras must be parsed before this
        // call.
        SystemUtils.addFragment(this,R.id.wrapper,"PautaTrabajoFragment", false, null, PautaTrabajoFragment.newInstance(id));

    }




    @Override
    public void selectItem(final PautaTrabajo item) {

        // Promotes a generated point to in-process and stamps its start time as day/month/year
        // hour:minute before any save, so the later update carries these values.
        if (item.getCodestado() == PautaTrabajo.COD_ESTADO_GENERADA) {
            item.setEstado(PautaTrabajo.ESTADO_EN_PROCESO);
            item.setCodestado(PautaTrabajo.COD_ESTADO_EN_PROCESO);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String currentDateandTime = sdf.format(new Date());

            item.setFecha_inicio(currentDateandTime);

        }


        // Completed points only get a warning. Every other state continues into the container
        // check.
        if (item.getCodestado() != PautaTrabajo.COD_ESTADO_COMPLETADA) {


            // Kept in the field so completeFlow's asynchronous callbacks can cancel it later.
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();

            EnvaseDataBase envaseDataBase = new EnvaseDataBase(PautaTrabajoActivity.this);

            // Containers are looked up by the point's id. A null or empty result means there is
            // nothing to fill in, so the flow goes straight to completeFlow.
            List<com.brivemex.techdemo.model.Envase> list = envaseDataBase.getAllEnvase("id_pauta= '" + item.getId_pautat()+ "'");

            if (list != null) {
                if (!list.isEmpty()) {
                    // The user is sent to EnvasesActivity only when containers exist and
                    // isComplete_envase is false. The dialog is closed first because no save
                    // follows on that path.
                    if (!item.isComplete_envase()) {
                        pDialog.cancel();
                        Intent in = new Intent(PautaTrabajoActivity.this, EnvasesActivity.class);
                        in.putExtra("nro_orden", item.getNro_ot()+ "");
                        in.putExtra("id_pauta", item.getId_pautat() + "");
                        in.putExtra("title", "Orden de trabajo: " + item.getNro_ot());
                        PautaTrabajoActivity.this.startActivity(in);
                        PautaTrabajoActivity.this.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

                    }else {
                        completeFlow(item);
                    }
                }else{
                    completeFlow(item);
                }
            }else{
                completeFlow(item);
            }
        } else {
            new SweetAlertDialog(PautaTrabajoActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Precaución").setContentText("Punto de Muestreo completo no puedes modificarla").show();

        }

    }


    /**
     * Marks the parent order in process when it is found, then saves the point. Only the point
     * save's outcome closes pDialog, so this must be called after selectItem has shown it.
     */
    public void completeFlow(final PautaTrabajo item) {

        OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(this);
        List<OrdenTrabajo> list = ordenTrabajoDataBase.getAllOrdenTrabajo("orden_trabajo_nro_ot= '" + item.getNro_ot() + "'");
        if(list!= null && list.size()> 0){

            // Only the first order matching the number is changed, and it is forced to code 2
            // whatever its previous state.
            OrdenTrabajo ordenTrabajo = list.get(0);
            ordenTrabajo.setEstado("OT EN PROCESO");
            ordenTrabajo.setCodestado(2);
            ServiceManager serviceManager;
            // The flag chooses between one shared ServiceManager instance and a new one for this
            // call.
            if(SamplingOne.USES_SINGLETON_INSTANCE){
                serviceManager = ServiceManager.getInstance(this);
            }else{
                serviceManager = new ServiceManager(this);
            }

            // The order update's callbacks only log, and the point update below is started without
            // waiting for them.
            serviceManager.updateOrdenTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>() {
                @Override
                public void sync() {
                    super.sync();
                    Log.e("UPDATE SYNC LATER OT", "OK!");
                }

                @Override
                public void loaded(String item) {
                    super.loaded(item);
                    Log.e("UPDATE OT", "OK!");
                }

                @Override
                public void error(String error) {
                    super.error(error);
                    Log.e("UPDATE OT", "ERROR " + error);
                }
            }, ordenTrabajo);
        }

        // The point update always builds a new ServiceManager, whatever USES_SINGLETON_INSTANCE
        // says, and runs whether or not an order was found.
        ServiceManager serviceManager = new ServiceManager(this);
        serviceManager.updatePautaTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>() {

            // Only sync leads to the state-selection screen. error closes the dialog and shows an
            // alert instead.
            @Override
            public void sync() {
                super.sync();
                pDialog.cancel();
                Intent in = new Intent(PautaTrabajoActivity.this, SelectionEstadoPautaActivity.class);
                in.putExtra("nro_orden", item.getNro_ot()+ "");
                in.putExtra("id_pauta", item.getId_pautat() + "");
                in.putExtra("title", "Orden de trabajo: " + item.getNro_ot());
                in.putExtra("id_equipo", item.getId_equipo());
                in.putExtra("subtitle", item.getMarca() + "/" + item.getModelo());
                in.putExtra("subtitle2", item.getLugarmuestreo() + "/" + item.getPuntocliente());
                in.putExtra("id_equipo2", item.getActividad());
                PautaTrabajoActivity.this.startActivity(in);
                PautaTrabajoActivity.this.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

            }

            @Override
            public void error(String error) {
                super.error(error);
                Log.e("ERROR ", "EN CAMBIAR PAUTA");
                pDialog.cancel();

                new SweetAlertDialog(PautaTrabajoActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error").setContentText("Error al intentar actualizar el estado de la pauta").show();

            }
        }, item);
    }

    /**
     * Order, signature and member selections are not handled on this screen.
     */
    @Override
    public void selectItem(OrdenTrabajo item) {

    }

    @Override
    public void selectFirma(OrdenTrabajo item) {

    }

    @Override
    public void selectItem(Miembro miembro) {

    }

}
