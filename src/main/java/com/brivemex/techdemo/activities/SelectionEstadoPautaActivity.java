/*
 * Reads the order number, title, location subtitle, point id and activity from the launching
 * intent. It hands them to a SeleccionEstadoPautaFragment in the wrapper container, after locking
 * phones to portrait.
 */
package com.brivemex.techdemo.activities;

import android.content.pm.ActivityInfo;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.fragments.SeleccionEstadoPautaFragment;
import com.brivemex.techdemo.utils.SystemUtils;

public class SelectionEstadoPautaActivity extends BaseBackActivity {

    /**
     * Each field defaults to "", so a missing extra reaches the fragment as an empty string rather
     * than null.
     */
    private String nro_orden = "";
    private String title = "";
    private String subtitle = "";
    private String id_equipo = "";
    private String id_pauta = "";



    @Override
    public void initApp() {

        if(!getResources().getBoolean(R.bool.is_tablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle("Estado de Punto de Muestreo");
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {

                if (getIntent().getExtras().getString("nro_orden") != null)
                    nro_orden = getIntent().getExtras().getString("nro_orden");

                if (getIntent().getExtras().getString("title") != null)
                    title = getIntent().getExtras().getString("title");

                // The subtitle field takes the "subtitle2" extra, which the callers fill with the
                // sampling place and client point. id_equipo takes "id_equipo2", which they fill
                // with the point's activity.
                if (getIntent().getExtras().getString("subtitle2") != null)
                    subtitle = getIntent().getExtras().getString("subtitle2");

                if (getIntent().getExtras().getString("id_pauta") != null)
                    id_pauta = getIntent().getExtras().getString("id_pauta");

                if (getIntent().getExtras().getString("id_equipo2") != null)
                    id_equipo = getIntent().getExtras().getString("id_equipo2");

            }
        }

        SystemUtils.addFragment(this,R.id.wrapper,"SeleccionEstadoPautaFragment", false, null, SeleccionEstadoPautaFragment.newInstance(nro_orden, title, subtitle, id_pauta, id_equipo));
    }


}
