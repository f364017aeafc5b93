/*
 * Full-screen dialog for editing three text fields of a PautaTrabajo: the point name
 * (puntocliente), the address and the sampling place (lugarmuestreo). Once all three are filled,
 * it passes the item to ServiceManager.updatePautaTrabajoDataBase. setItem must be called before
 * the view is created so the boxes can be prefilled. On save, the new values are written into that
 * same item before the service call, so the caller's object changes even if the update fails
 * later. The sync, loaded and error callbacks each close the progress dialog and dismiss the
 * fragment.
 */
package com.brivemex.techdemo.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.EditTextCustom;

import java.text.SimpleDateFormat;

public class DialogEditPautaTrabajo extends DialogFragment {

    private EditTextCustom box_nombre;
    private EditTextCustom box_direccion;
    private EditTextCustom box_lugar;
    private ButtonCustom button_cancel;
    private ButtonCustom button_add_comentario;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private PautaTrabajo item;
    private Activity activity;

    public DialogEditPautaTrabajo() {
        setStyle( STYLE_NO_TITLE,getTheme() );
    }

    /**
     * The item is kept by reference and changed in place on save; if it is never set, the boxes
     * start empty and tapping save with all three fields filled throws inside the try, which shows
     * the "(1)" error alert.
     */
    public void setItem(PautaTrabajo item) {
        this.item = item;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Get the window of the dialog
        Window window = getDialog().getWindow();
        // Set the animation
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_edit_pauta_trabajo,container,false);
        box_nombre = (EditTextCustom) view.findViewById(R.id.box_nombre);
        box_lugar = (EditTextCustom) view.findViewById(R.id.box_lugar);
        box_direccion = (EditTextCustom) view.findViewById(R.id.box_direccion);
        button_cancel = (ButtonCustom) view.findViewById(R.id.button_cancel);
        button_add_comentario = (ButtonCustom) view.findViewById(R.id.button_add_comentario);

        // Copies only non-null values, so any missing field keeps the layout's default text.
        if(item!=null)
        {
            if(item.getDireccion()!=null)
                box_direccion.setText(item.getDireccion());
            if(item.getPuntocliente()!=null)
                box_nombre.setText(item.getPuntocliente());
            if(item.getLugarmuestreo()!=null)
                box_lugar.setText(item.getLugarmuestreo());
        }

        attachListener();
        return view;
    }

    public void attachListener(){

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEditPautaTrabajo.this.dismiss();
            }
        });

        button_add_comentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nombre =   box_nombre.getText().toString();
                String direccion =   box_direccion.getText().toString();
                String lugar =   box_lugar.getText().toString();

                // All three fields are required; the values are not trimmed, so text of spaces
                // alone is accepted.
                if(!nombre.isEmpty() && !direccion.isEmpty() && !lugar.isEmpty()  )
                {
                    try{

                        // The item is updated before the request is sent, so the service sees the
                        // new values both on the item and in the three separate arguments.
                        item.setDireccion(direccion);
                        item.setPuntocliente(nombre);
                        item.setLugarmuestreo(lugar);

                        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("Actualizando Punto de Muestreo");
                        pDialog.setCancelable(false);
                        // The non-cancelable progress dialog blocks input until one of the handler
                        // callbacks closes it.
                        pDialog.show();

                        ServiceManager serviceManager = new ServiceManager(getActivity());
                        serviceManager.updatePautaTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>(){

                            @Override
                            public void sync() {
                                // sync and loaded get the same success handling, so either one
                                // counts as a completed update.
                                super.sync();
                                pDialog.cancel();
                                new SweetAlertDialog(getActivity())
                                        .setTitleText("Guardado con éxito").show();
                                DialogEditPautaTrabajo.this.dismiss();
                            }

                            @Override
                            public void error(String message) {
                                super.error(message);
                                pDialog.cancel();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error")
                                        .setContentText("Error al actualizar el punto de muestreo").show();
                                // Dismissed on error too, so the user has to reopen the dialog to
                                // try again.
                                DialogEditPautaTrabajo.this.dismiss();
                            }

                            @Override
                            public void loaded(String message) {
                                super.loaded(message);
                                pDialog.cancel();
                                new SweetAlertDialog(getActivity())
                                        .setTitleText("Guardado con éxito").show();
                                DialogEditPautaTrabajo.this.dismiss();
                            }

                        }, item, nombre,direccion,lugar );

                    }catch (Exception e){
                        e.printStackTrace();
                        // Reports a failure thrown before or while starting the request, separate
                        // from one reported through the handler's error callback.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText("Error al enviar el pundo de muestreo (1)").show();
                        DialogEditPautaTrabajo.this.dismiss();
                    }
                }
                else
                    Toast.makeText(getActivity(),"Completa los campos",Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, when the window exists, so the dialog fills the screen with a
        // transparent background, as DialogComentario does.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }
}
