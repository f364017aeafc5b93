/*
 * Places a FragmentEstadoMemoria, created without arguments, in the wrapper container of the
 * back-arrow layout.
 */
package com.brivemex.techdemo.activities;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.fragments.FragmentEstadoMemoria;
import com.brivemex.techdemo.utils.SystemUtils;

public class EstadoMemoriaActivity extends BaseBackActivity {

    @Override
    public void initApp() {
        SystemUtils.addFragment(this, R.id.wrapper, "FragmentEstadoMemoria", false, null, FragmentEstadoMemoria.newInstance());
    }

}
