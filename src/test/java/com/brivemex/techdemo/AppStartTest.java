/*
 * Smoke tests for start-up under Robolectric. The first builds the launcher activity and checks
 * its user, password and login widgets. The second signs in, refreshes from the home screen, then
 * builds each screen with the string extras its callers pass and checks that the screen inflated a
 * view with id R.id.wrapper.
 */
package com.brivemex.techdemo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brivemex.techdemo.activities.BusquedaHistoriaActivity;
import com.brivemex.techdemo.activities.CadenaCustodiaActivity;
import com.brivemex.techdemo.activities.DetallePautaTrabajoActivity;
import com.brivemex.techdemo.activities.EnvasesActivity;
import com.brivemex.techdemo.activities.EstadoMemoriaActivity;
import com.brivemex.techdemo.activities.FirmaActivity;
import com.brivemex.techdemo.activities.HomeActivity;
import com.brivemex.techdemo.activities.PautaTrabajoActivity;
import com.brivemex.techdemo.activities.RendicionGastoActivity;
import com.brivemex.techdemo.activities.SelectionEstadoPautaActivity;
import com.brivemex.techdemo.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends ScreenTest {

    @Test
    public void launcherShowsUserAndPasswordFields() {
        // setup() drives the activity through create, start and resume and makes it visible, which
        // the isShown check depends on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.box_usuario) instanceof EditText);
        assertTrue(splash.findViewById(R.id.box_pass) instanceof EditText);
        assertTrue(splash.findViewById(R.id.button_login).isShown());
    }

    @Test
    public void everyActivityOpensWithTheExtrasItsCallersPass() throws Exception {
        // Every screen below is opened only after sign-in and the home-screen refresh have run,
        // and opened with the same order, pauta and equipment ids.
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        open(PautaTrabajoActivity.class, "id", "1001");
        open(EnvasesActivity.class, "nro_orden", "1001", "id_pauta", "5001", "title", "Orden de trabajo: 1001");
        open(SelectionEstadoPautaActivity.class, "nro_orden", "1001", "id_pauta", "5001", "title", "Orden de trabajo: 1001",
                "subtitle2", "Pozo 1", "id_equipo2", "EQ-101");
        open(DetallePautaTrabajoActivity.class, "nro_orden", "1001", "estado", "antes", "id_pauta", "5001");
        open(BusquedaHistoriaActivity.class, "nro_orden", "EQ-101");
        open(FirmaActivity.class, "nro_ot", "1003", "id_ot", "OT-1003");
        open(EstadoMemoriaActivity.class);
        open(CadenaCustodiaActivity.class, "nro_orden", "1001", "id_pauta", "5001");
        open(RendicionGastoActivity.class);
    }

    /**
     * Extras are passed as alternating keys and values. ("nro_orden", "1001", "id_pauta", "5001")
     * puts two string extras. An odd count throws ArrayIndexOutOfBoundsException at extras[i + 1],
     * and no extras leaves an intent that only names the class.
     */
    private static void open(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The assertion message is the class's simple name, so a failure names the screen whose
        // layout lacks R.id.wrapper.
        assertNotNull(type.getSimpleName(), activity.findViewById(R.id.wrapper));
    }
}
