/*
 * Reads the optional nro_orden and id_pauta extras, each defaulting to "", and places a
 * CadenaCustodiaFragment built from them in the wrapper container.
 */
package com.brivemex.techdemo.activities;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.fragments.CadenaCustodiaFragment;
import com.brivemex.techdemo.utils.SystemUtils;

public class CadenaCustodiaActivity extends BaseBackActivity {

    @Override
    public void initApp() {

        String nro_orden = "";
        String id_pauta = "";

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("nro_orden") != null) {
                nro_orden = getIntent().getExtras().getString("nro_orden");
            }
            if (getIntent().getExtras().getString("id_pauta") != null) {
                id_pauta = getIntent().getExtras().getString("id_pauta");
            }
        }

        // Missing extras still produce a fragment, which then receives empty strings.
        SystemUtils.addFragment(this, R.id.wrapper, "ViewpagerTabFragment", false, null, CadenaCustodiaFragment.newInstance(nro_orden, id_pauta));
    }
}
