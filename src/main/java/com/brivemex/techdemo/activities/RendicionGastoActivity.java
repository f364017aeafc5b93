/*
 * Shows the expense-report screen by adding a RendicionGastoFragment to the wrapper container when
 * initApp runs, and keeps no state of its own.
 */
package com.brivemex.techdemo.activities;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.fragments.RendicionGastoFragment;
import com.brivemex.techdemo.utils.SystemUtils;

public class RendicionGastoActivity extends BaseBackActivity {


    @Override
    public void initApp() {
        SystemUtils.addFragment(this,R.id.wrapper,"SeleccionEstadoPautaFragment", false, null, RendicionGastoFragment.newInstance());
    }


}
