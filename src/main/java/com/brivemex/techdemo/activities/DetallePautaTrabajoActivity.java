/*
 * Opens the detail of a work guideline. It copies the nro_orden, estado and id_pauta extras into
 * fields, picks the toolbar title from estado and passes all three values to a
 * ViewpagerTabFragment in the wrapper container.
 */
package com.brivemex.techdemo.activities;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.fragments.ViewpagerTabFragment;
import com.brivemex.techdemo.utils.SystemUtils;

public class DetallePautaTrabajoActivity extends BaseBackActivity {

    private String nro_orden = "";
    private String estado = "";
    private String id_pauta = "";

    @Override
    public void initApp() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("nro_orden") != null) {
                nro_orden = getIntent().getExtras().getString("nro_orden");
            }
            // The title follows estado: "antes" in any letter case, for example "ANTES", gives the
            // pre-guideline title, and any other value gives the guideline title. A missing estado
            // gives the sampling-point title and leaves estado as "". With no extras at all, no
            // title is set.
            if (getIntent().getExtras().getString("estado") != null) {
                estado = getIntent().getExtras().getString("estado");
                if (estado.equalsIgnoreCase("antes")) {
                    setTitle("Detalle de Pre-Pauta");
                } else {
                    setTitle("Detalle de Pauta");
                }
            } else {
                setTitle("Detalle de Punto de Muestreo");
            }
            if (getIntent().getExtras().getString("id_pauta") != null) {
                id_pauta = getIntent().getExtras().getString("id_pauta");
            }
        }

        SystemUtils.addFragment(this, R.id.wrapper, "ViewpagerTabFragment", false, null, ViewpagerTabFragment.newInstance(nro_orden, estado, id_pauta));
    }

}
