/*
 * Hosts the signature step. initApp stores the nro_ot and id_ot extras in fields and shows a
 * FirmaFragment. When the signature finishes through OnCompletionListenerFirma, a
 * CompletionFragment for the same id_ot is added to the wrapper container.
 */
package com.brivemex.techdemo.activities;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.delegates.OnCompletionListenerFirma;
import com.brivemex.techdemo.fragments.CompletionFragment;
import com.brivemex.techdemo.fragments.FirmaFragment;
import com.brivemex.techdemo.utils.SystemUtils;

public class FirmaActivity extends BaseBackActivity implements OnCompletionListenerFirma {

    private String nro_ot = "";
    private String id_ot = "";

    @Override
    public void initApp() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("nro_ot") != null) {
                nro_ot = getIntent().getExtras().getString("nro_ot");
            }
            if (getIntent().getExtras().getString("id_ot") != null) {
                id_ot = getIntent().getExtras().getString("id_ot");
            }
        }

        SystemUtils.addFragment(this, R.id.wrapper, "FirmaFragment", false, null, FirmaFragment.newInstance(id_ot, nro_ot));
    }

    @Override
    public void onCompletionFirma(String value) {
        SystemUtils.addFragment(this, R.id.wrapper, "CompletionFragment", false, null, CompletionFragment.newInstance(id_ot));
    }
}
