/*
 * Covers signing in on SplashActivity, signing out, and changing the password through the
 * HomeActivity drawer and DialogSettings, with and without network. Each login builds a fresh
 * SplashActivity, fills its two boxes and waits until the screen finishes or shows a dialog, so
 * the outcome is read from the started activity or from dialogText(). Network loss is simulated by
 * clearing the ConnectivityManager's active network info. The tests expect a user already signed
 * in on the device to get in offline and any other account to be refused.
 */
package com.brivemex.techdemo;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivemex.techdemo.activities.HomeActivity;
import com.brivemex.techdemo.activities.SplashActivity;
import com.brivemex.techdemo.database.UserDataBase;
import com.brivemex.techdemo.dialog.DialogSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, sign out and change password, through SplashActivity, the drawer and DialogSettings. */
public class SignInTest extends ScreenTest {

    /**
     * Shared by a wrong password online and by an account never seen on the device offline.
     */
    private static final String WRONG = "Usuario o contraseña incorrectos";

    @Test
    public void signInOpensHomeWithTechnicianName() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        assertEquals("Juan Pérez", ((TextView) drawerRow(home, 0).findViewById(R.id.name_user)).getText().toString());
        // A normal account gets no password-change dialog on arrival.
        assertNull(settings(home));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        // Empty password: refused with a prompt and the screen stays open; the typeface check
        // covers the password box.
        SplashActivity splash = login(USER, "");
        assertEquals("Ingrese usuario y contraseña", dialogText());
        // La pista de la contraseña no va en letra monoespaciada, que la corta
        assertNotSame(Typeface.MONOSPACE, ((TextView) splash.findViewById(R.id.box_pass)).getTypeface());
        assertFalse(splash.isFinishing());
        splash = login(USER, "otra");
        assertEquals(WRONG, dialogText());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void offlineOnlyAUserSeenBeforeGetsIn() throws Exception {
        // The first online sign-in stores the user on the device; afterwards no user row may hold
        // the plain password.
        signIn(USER, PASS);
        // El equipo no guarda la contraseña en claro
        assertTrue(new UserDataBase(RuntimeEnvironment.getApplication()).getListUser("pass = '" + PASS + "'").isEmpty());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the known user reaches Home, while an account that never signed
        // in on this device is refused with the wrong-credentials message.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = login(USER, PASS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash = login("mrojas", "inicial123");
        assertEquals(WRONG, dialogText());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void flaggedUserGetsPasswordDialogOnce() throws Exception {
        // The second account must change its password, so the dialog shows after sign-in; a
        // HomeActivity built afterwards does not show it again.
        assertNotNull(settings(signIn("mrojas", "inicial123")));
        assertNull(settings(Robolectric.buildActivity(HomeActivity.class).setup().get()));
    }

    @Test
    public void signOutReturnsToLogin() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        // Drawer row 3 signs out: it starts SplashActivity and finishes Home.
        tapDrawer(home, 3);
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void changePasswordFromDrawer() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        submit(home, PASS, "nueva2025", "nueva2025");
        // Polled because the update answers asynchronously.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialogText().equals("Contraseña actualizada");
            }
        });
        // The old password is now refused online, the new one works, and the stored pass
        // preference is not the new password in plain text.
        assertEquals(WRONG, dialogTextAfter(login(USER, PASS)));
        signIn(USER, "nueva2025");
        assertFalse("nueva2025".equals(home.getSharedPreferences("user_preference", Context.MODE_PRIVATE).getString("pass", "")));
        // Sin red entra con la nueva
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline login with the new password finishes the splash, which means it was also saved
        // on the device.
        assertTrue(login(USER, "nueva2025").isFinishing());
    }

    @Test
    public void changePasswordChecksAndOffline() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        // Blank new passwords and mismatching ones are refused while the dialog stays open;
        // offline, the submit fails with the no-internet message.
        DialogSettings dialog = submit(home, PASS, "", "");
        assertEquals("Complete los datos", dialogText());
        for (int box : new int[]{R.id.box_pass, R.id.box_pass_new_1, R.id.box_pass_new_2})
            assertNotSame(Typeface.MONOSPACE, ((TextView) dialog.getView().findViewById(box)).getTypeface());
        assertTrue(dialog.getDialog().isShowing());
        dialog = submit(home, PASS, "nueva2025", "nueva2026");
        assertEquals("Las nuevas contraseñas no coinciden", dialogText());
        assertTrue(dialog.getDialog().isShowing());
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(home, PASS, "nueva2025", "nueva2025");
        assertEquals("Error al actualizar la contraseña Sin internet", dialogText());
    }

    /** Types user and password on a new launcher, taps "Ingresar" and waits for Home or a message. */
    private static SplashActivity login(String user, String pass) throws Exception {
        // A fresh activity per call keeps each attempt free of the previous screen's state.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TextView) splash.findViewById(R.id.box_usuario)).setText(user);
        ((TextView) splash.findViewById(R.id.box_pass)).setText(pass);
        splash.findViewById(R.id.button_login).performClick();
        // Waits for the outcome; login discards the returned text and callers read it themselves.
        dialogTextAfter(splash);
        return splash;
    }

    private static String dialogTextAfter(final SplashActivity splash) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Done when the splash finishes, meaning sign-in succeeded, or as soon as any
                // dialog text appears.
                return splash.isFinishing() || !dialogText().isEmpty();
            }
        });
        return dialogText();
    }

    private static View drawerRow(HomeActivity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.listview);
        // Uses the attached child when there is one, otherwise asks the adapter for a view, so a
        // row not yet laid out can still be read or clicked.
        View row = list.getChildAt(position);
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    private static void tapDrawer(HomeActivity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.listview);
        // performItemClick with id 0 runs the list's item click listener as a real tap would.
        list.performItemClick(drawerRow(home, position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogSettings settings(HomeActivity home) {
        // Idles first so a dialog shown by a posted fragment transaction is counted; returns the
        // last showing DialogSettings, or null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogSettings found = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof DialogSettings && ((DialogSettings) f).getDialog().isShowing())
                found = (DialogSettings) f;
        return found;
    }

    /** Opens "Cambio de contraseña" from the drawer, fills the three boxes and taps "Actualizar". */
    private static DialogSettings submit(HomeActivity home, String pass, String new1, String new2) {
        // Drawer row 1 opens the password dialog; its three boxes are the current password, the
        // new one and the repeat.
        tapDrawer(home, 1);
        DialogSettings dialog = settings(home);
        View v = dialog.getView();
        ((TextView) v.findViewById(R.id.box_pass)).setText(pass);
        ((TextView) v.findViewById(R.id.box_pass_new_1)).setText(new1);
        ((TextView) v.findViewById(R.id.box_pass_new_2)).setText(new2);
        v.findViewById(R.id.button_add_comentario).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
