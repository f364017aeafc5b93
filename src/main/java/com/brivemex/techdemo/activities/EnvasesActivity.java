/*
 * Shows the list of required containers by passing the nro_orden, id_pauta and title extras to an
 * EnvasesFragment in the wrapper container. Each extra is "" when it is absent.
 */
package com.brivemex.techdemo.activities;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.fragments.EnvasesFragment;
import com.brivemex.techdemo.utils.SystemUtils;

public class EnvasesActivity extends BaseBackActivity {
    @Override
    public void initApp() {

        String nro_orden = "";
        String id_pauta = "";
        String titulo = "";

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("nro_orden") != null) {
                nro_orden = getIntent().getExtras().getString("nro_orden");
            }
            if (getIntent().getExtras().getString("id_pauta") != null) {
                id_pauta = getIntent().getExtras().getString("id_pauta");
            }
            if (getIntent().getExtras().getString("title") != null) {
                // The incoming title travels to the fragment as its third argument.
                titulo = getIntent().getExtras().getString("title");
            }
        }

        // The toolbar title is the same whatever the incoming title extra says, and it is set
        // after the extras are read.
        setTitle("Lista de Envases Necesarios");

        SystemUtils.addFragment(this, R.id.wrapper, "EnvasesFragment", false, null, EnvasesFragment.newInstance(nro_orden, id_pauta, titulo));
    }
}
