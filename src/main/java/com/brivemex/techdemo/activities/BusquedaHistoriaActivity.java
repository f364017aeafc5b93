/*
 * Shows the equipment history screen by passing the optional nro_orden extra to a
 * BusquedaHistoriaFragment placed in the wrapper container. Phones are locked to portrait here,
 * because BaseBackActivity does not lock orientation.
 */
package com.brivemex.techdemo.activities;

import android.content.pm.ActivityInfo;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.fragments.BusquedaHistoriaFragment;
import com.brivemex.techdemo.utils.SystemUtils;

public class BusquedaHistoriaActivity extends BaseBackActivity {

    private String param = "";

    @Override
    public void initApp() {

        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle("Historial Equipo");

        // Without the extra, param stays "" and the fragment is still created.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("nro_orden") != null) {
                param = getIntent().getExtras().getString("nro_orden");
            }
        }

        SystemUtils.addFragment(this, R.id.wrapper, "BusquedaHistoriaFragment", false, null, BusquedaHistoriaFragment.newInstance(param));
    }

}
