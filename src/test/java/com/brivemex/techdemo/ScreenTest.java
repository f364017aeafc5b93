/*
 * Base class for the Robolectric screen tests. Before each test it starts a BackendServer on the
 * port taken from the sampling.server system property, and after the test it stops it. Its helpers
 * drive the app on the main looper: signIn goes through SplashActivity to HomeActivity, refresh
 * taps update and waits until every order, point and item is stored, and waitUntil polls a
 * condition for up to 10 seconds. Tests call signIn before refresh, since refresh needs the
 * HomeActivity that signIn returns.
 */
package com.brivemex.techdemo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivemex.techdemo.activities.HomeActivity;
import com.brivemex.techdemo.database.ItemPautaTrabajoDataBase;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.concurrent.Callable;

import stubs.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a fresh backend replacement at the address the app reads from
 * sampling.server, and helpers to wait for Volley's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * The sign-in pair the tests type into the launcher screen.
     */
    protected static final String USER = "jperez";
    protected static final String PASS = "muestreo2025";

    protected BackendServer server;

    @Before
    public void startServer() {
        // Only the port is taken from the property, so the server listens where the app will
        // connect.
        server = BackendServer.start(URI.create(System.getProperty("sampling.server")).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s; each pass idles the looper, checks, then sleeps 20 ms, so about
        // 500 passes fit.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            // The condition is checked before the deadline, so a condition that holds right at the
            // end still passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Signs in through the launcher and returns the HomeActivity it starts. */
    protected static HomeActivity signIn(String user, String pass) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TextView) splash.findViewById(R.id.box_usuario)).setText(user);
        ((TextView) splash.findViewById(R.id.box_pass)).setText(pass);
        // Sign-in answers through the network, so the test waits until the splash screen finishes
        // before reading the activity it started.
        splash.findViewById(R.id.button_login).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Taps "update" on the order list and waits until every order, point and item is on the device. */
    protected static void refresh(final HomeActivity home) throws Exception {
        // The download has several steps, so one tap is followed by a wait on the full stored
        // result rather than on the first reply.
        home.findViewById(R.id.update).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return downloaded(home);
            }
        });
    }

    private static boolean downloaded(Context context) {
        java.util.List<OrdenTrabajo> orders = new OrdenTrabajoDataBase(context).getAllOrdenTrabajo("");
        // An empty order table means the download has not landed yet.
        if (orders.isEmpty())
            return false;
        for (OrdenTrabajo order : orders) {
            java.util.List<PautaTrabajo> pautas = new PautaTrabajoDataBase(context).getAllPautaTrabajo("pauta_trabajo_nro_ot = '" + order.getNroOrdent() + "'");
            if (pautas.isEmpty())
                return false;
            for (PautaTrabajo pauta : pautas) {
                int items = new ItemPautaTrabajoDataBase(context).getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta = '" + pauta.getId_pautat() + "'").size();
                // Items count as complete when they match the point's before and after counts; for
                // example p_antes 2 and p_despues 3 need 5 stored items.
                if (items != pauta.getP_antes() + pauta.getP_despues())
                    return false;
            }
        }
        return true;
    }

    /** Content text of the dialog shown last (SweetAlertDialog or AlertDialog), or "". */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return "";
        // SweetAlert dialogs hold their text in content_text and plain AlertDialogs in
        // android.R.id.message, so both are tried in turn; a hidden dialog gives "".
        View content = dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
        if (content == null)
            content = dialog.findViewById(android.R.id.message);
        return content == null ? "" : ((TextView) content).getText().toString();
    }
}
