/*
 * Lets the user change a password from a full-screen, untitled dialog. It has three fields: the
 * current password and the new one typed twice. The update button checks the input first and calls
 * ServiceManager.updateLogin only when all fields are filled and the two new entries match;
 * otherwise it shows an error alert and the dialog stays open. While the request runs, a
 * non-cancelable progress alert blocks input, and each of the three handler callbacks closes it
 * and dismisses this dialog. Window styling is split across lifecycle hooks: the animation is set
 * in onActivityCreated, the size and background in onStart.
 */
package com.brivemex.techdemo.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.utils.UserPreference;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.EditTextCustom;

public class DialogSettings extends DialogFragment {

    public static final String NIVEL_OT = "OT";
    public static final String NIVEL_PAUTA = "PAUTA";
    private EditTextCustom box_pass;
    private EditTextCustom box_pass_new_1;
    private EditTextCustom box_pass_new_2;
    private ButtonCustom button_cancel;
    private ButtonCustom button_update;

    /**
     * STYLE_NO_TITLE is set in the constructor so it is already in place when the framework builds
     * the dialog; passing getTheme() keeps the current theme.
     */
    public DialogSettings() {
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreateView because getDialog() and its window exist only once
        // the dialog has been created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_settings, container, false);
        box_pass = (EditTextCustom) v.findViewById(R.id.box_pass);
        box_pass_new_1 = (EditTextCustom) v.findViewById(R.id.box_pass_new_1);
        box_pass_new_2 = (EditTextCustom) v.findViewById(R.id.box_pass_new_2);
        button_cancel = (ButtonCustom) v.findViewById(R.id.button_cancel);
        button_update = (ButtonCustom) v.findViewById(R.id.button_add_comentario);
        // attachListener must run after the findViewById calls above, because both click listeners
        // read these fields and they are null until bound.
        this.attachListener();
        return v;
    }

    public void attachListener() {

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pass = box_pass.getText().toString();
                String newPass1 = box_pass_new_1.getText().toString();
                String newPass2 = box_pass_new_2.getText().toString();

                // Empty fields are checked before the match test because two empty new passwords
                // are equal. For example, "" and "" would pass the equality check, but here they
                // are reported as incomplete.
                if (pass.isEmpty() || newPass1.isEmpty() || newPass2.isEmpty()) {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("ERROR")
                            .setContentText("Complete los datos")
                            .show();
                } else if (!newPass1.equals(newPass2)) {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("ERROR")
                            .setContentText("Las nuevas contraseñas no coinciden")
                            .show();
                } else {

                    final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Actualizando...");
                    // Non-cancelable, so back cannot close the progress alert; only the handler
                    // callbacks below close it.
                    pDialog.setCancelable(false);
                    pDialog.show();

                    // The flag chooses between ServiceManager.getInstance and a new ServiceManager
                    // built from the activity.
                    final ServiceManager serviceManager = SamplingOne.USES_SINGLETON_INSTANCE ? ServiceManager.getInstance(getActivity()) : new ServiceManager(getActivity());
                    // After the handler, the call passes the stored mail, the current password and
                    // newPass1; newPass2 is used only for the match check above.
                    serviceManager.updateLogin(new ServiceManager.ServiceManagerHandler<String>() {
                        @Override
                        public void loaded(String result) {
                            super.loaded(result);
                            new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Actualizado")
                                    .setContentText("Contraseña actualizada")
                                    .show();

                            // The progress alert is closed and this dialog dismissed after the
                            // confirmation alert is created, so only the result alert stays on
                            // screen.
                            pDialog.cancel();
                            dismiss();
                        }

                        @Override
                        public void error(String result) {
                            super.error(result);
                            // The text received in result is appended after the fixed message.
                            // This dialog is still dismissed, so the user has to reopen it to try
                            // again.
                            new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("ERROR")
                                    .setContentText("Error al actualizar la contraseña " + result)
                                    .show();

                            pDialog.cancel();
                            dismiss();
                        }

                        @Override
                        public void sync() {
                            // Unlike the other two callbacks, sync closes both dialogs without
                            // showing any alert.
                            super.sync();
                            pDialog.cancel();
                            dismiss();

                        }
                    }, UserPreference.getMail(getActivity()), pass, newPass1);


                }


            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent background with MATCH_PARENT width and height lets the inflated layout
        // draw its own frame over the whole screen. This is done in onStart, after the dialog
        // window exists.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }
}
