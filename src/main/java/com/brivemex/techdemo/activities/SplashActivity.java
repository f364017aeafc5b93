/*
 * Login screen that checks the two fields, shows a progress dialog and calls ServiceManager.login
 * with a handler. The handler opens HomeActivity on an "OK" result and shows a mapped error text
 * otherwise. The ServiceManager is taken from the shared instance or built per tap, depending on
 * SamplingOne.USES_SINGLETON_INSTANCE. The logged flag keeps a late error from showing over a
 * login that already went through. onDestroy closes any progress dialog still showing.
 */
package com.brivemex.techdemo.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.utils.UserPreference;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.EditTextCustom;

/**
 * Launcher and login screen. It always shows the form, since "Salir" in the menu comes back
 * here; on success it stores the user and opens HomeActivity.
 */
public class SplashActivity extends AppCompatActivity {

    private EditTextCustom box_usuario;
    private EditTextCustom box_pass;
    private ButtonCustom button_login;
    private ServiceManager serviceManager;
    private SweetAlertDialog pDialog;
    /**
     * login can report an error after loaded("OK"); once set, later errors are ignored.
     */
    private boolean logged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only phones are locked to portrait; where is_tablet is true the screen may rotate.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            // Bloqueo de Orientacion
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_splash);

        box_usuario = (EditTextCustom) findViewById(R.id.box_usuario);
        box_pass = (EditTextCustom) findViewById(R.id.box_pass);
        button_login = (ButtonCustom) findViewById(R.id.button_login);

        attachListener();
    }

    private void attachListener() {

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is trimmed but the password is not, so a user of only spaces counts as
                // empty while spaces in a password are sent as typed.
                final String user = box_usuario.getText().toString().trim();
                String pass = box_pass.getText().toString();

                // Nothing is sent while a field is empty.
                if (user.isEmpty() || pass.isEmpty()) {
                    new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Precaución")
                            .setContentText("Ingrese usuario y contraseña")
                            .show();
                    return;
                }

                // A new progress dialog is built on each tap. Because it cannot be cancelled, it
                // stays up until loaded or error closes it.
                pDialog = new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Ingresando...");
                pDialog.setCancelable(false);
                pDialog.show();

                // With the flag false, each tap builds a fresh ServiceManager bound to this
                // activity.
                if (SamplingOne.USES_SINGLETON_INSTANCE)
                    serviceManager = ServiceManager.getInstance(SplashActivity.this);
                else
                    serviceManager = new ServiceManager(SplashActivity.this);

                serviceManager.login(new ServiceManager.ServiceManagerHandler<String>() {
                    @Override
                    public void loaded(String result) {
                        super.loaded(result);
                        // Only the exact string "OK" goes on. Any other result, including null,
                        // returns without touching the dialog.
                        if (logged || !"OK".equals(result))
                            return;
                        logged = true;
                        pDialog.cancel();
                        // The id typed here is the usuario of every later request and query.
                        UserPreference.setMail(SplashActivity.this, user);
                        // finish after startActivity takes the login screen off the back stack, so
                        // Back from HomeActivity does not return to it.
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        finish();
                    }

                    @Override
                    public void error(String message) {
                        super.error(message);
                        if (logged)
                            return;
                        pDialog.cancel();
                        new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(mensajeError(message))
                                .show();
                    }
                }, user, pass);
            }
        });
    }

    /**
     * Texto para cada error de ServiceManager.login.
     */
    private String mensajeError(String code) {
        // The constant-first equals calls accept null, which then falls to the empty check. For
        // example, null gives the connection text and "TIMEOUT" gives the unexpected-response
        // text.
        if ("NOOK".equals(code))
            return "Usuario o contraseña incorrectos";
        if ("NOEXISTE".equals(code))
            return "No se pudo leer los usuarios guardados";
        if (code == null || code.isEmpty())
            return "No se pudo conectar con el servidor";
        return "Respuesta inesperada del servidor";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog so its window is not left attached to a destroyed activity.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
        }
    }
}
