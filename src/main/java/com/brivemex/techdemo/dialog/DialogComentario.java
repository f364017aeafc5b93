/*
 * Full-screen dialog that collects a text observation and a type chosen in a spinner, then hands
 * them to ServiceManager to be saved. The caller sets nivel (NIVEL_PAUTA or NIVEL_OT) and clave
 * before the user taps add. These values, the current time and the stored user mail in upper case
 * fill an Observacion. A non-cancelable progress dialog stays up until the service handler calls
 * sync or error. Each of those callbacks closes the progress dialog, shows an alert and dismisses
 * this fragment.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.model.Observacion;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.utils.UserPreference;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.EditTextCustom;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogComentario extends DialogFragment {

    /**
     * Values a caller can pass to setNivel to say whether the observation belongs to a work-order
     * pauta or to the whole OT.
     */
    public static final String NIVEL_PAUTA = "PAUTA";
    public static final String NIVEL_OT = "OT";

    private EditTextCustom box_comentario;
    private ButtonCustom button_cancel;
    private ButtonCustom button_add_comentario;
    private Spinner spinner;
    /**
     * Timestamp is day/month/year followed by 24-hour hours and minutes.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Stays empty until the spinner listener or setTipo_observacion assigns a code, and is read
     * only when add is tapped.
     */
    private String tipo_observacion =  "";
    private String nivel  = "";
    /**
     * Stays null unless setClave is called, and is copied unchanged into the Observacion.
     */
    private String clave;

    public DialogComentario() {
        // Set in the constructor so the no-title style is in place before the dialog is created.
        setStyle( STYLE_NO_TITLE,getTheme() );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The dialog and its window exist by now, so the animation style can be applied to the
        // window attributes.
        super.onActivityCreated(savedInstanceState);
        //Get the window of the dialog
        Window window = getDialog().getWindow();
        // Set the animation
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_comentario,container,false);
        box_comentario = (EditTextCustom) view.findViewById(R.id.box_comentario);
        button_cancel = (ButtonCustom) view.findViewById(R.id.button_cancel);
        button_add_comentario = (ButtonCustom) view.findViewById(R.id.button_add_comentario);
        spinner = (Spinner) view.findViewById(R.id.spinner);

        // The spinner entries come from a string array, and their order must match the position
        // switch in onItemSelected.
        String[] mItems = getResources().getStringArray(R.array.tipo_observacion);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_row_spinner, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Listeners are attached only after every view field has been found, because they
        // dereference those fields.
        attachListener();
        return view;
    }

    public void attachListener(){

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogComentario.this.dismiss();
            }
        });

        button_add_comentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mensaje_observacion =   box_comentario.getText().toString();
                // An empty box only shows a toast and saves nothing; text of spaces alone passes,
                // since the text is not trimmed.
                if(!mensaje_observacion.isEmpty())
                {
                    try{
                        Observacion observacion = new Observacion();
                        observacion.setNivel(nivel);
                        observacion.setObservacion(mensaje_observacion);
                        observacion.setFecha(simpleDateFormat.format(new Date()));
                        // The same upper-cased mail fills both usuario and nombre; any exception
                        // while building or sending, such as from a null mail, falls to the catch
                        // below.
                        observacion.setUsuario(UserPreference.getMail(getActivity()).toUpperCase());
                        observacion.setTipo(tipo_observacion);
                        observacion.setClave(clave);
                        observacion.setNombre(UserPreference.getMail(getActivity()).toUpperCase());

                        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("Enviando Observación");
                        // The progress dialog can't be cancelled, so the user waits until the
                        // handler answers.
                        pDialog.setCancelable(false);
                        pDialog.show();

                        ServiceManager serviceManager = new ServiceManager(getActivity());
                        // The handler's sync callback means the save succeeded and error means it
                        // failed; both call super first and then update the UI.
                        serviceManager.addObservacionesDataBase(new ServiceManager.ServiceManagerHandler<String>(){

                            @Override
                            public void sync() {
                                super.sync();
                                pDialog.cancel();
                                new SweetAlertDialog(getContext())
                                        .setTitleText("Guardado con éxito").show();
                                DialogComentario.this.dismiss();
                            }

                            @Override
                            public void error(String message) {
                                super.error(message);
                                pDialog.cancel();
                                new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error")
                                        .setContentText("Error al enviar la observación").show();
                                // The fragment is dismissed on error as well, so the typed text is
                                // not kept for a retry.
                                DialogComentario.this.dismiss();
                            }

                        }, observacion);

                    }catch (Exception e){
                        e.printStackTrace();
                        // The "(1)" message marks a failure thrown while building or starting the
                        // request, as distinct from a failure reported later through the handler's
                        // error callback.
                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText("Error al enviar la observación(1)").show();
                        DialogComentario.this.dismiss();
                    }
                }
                else
                    Toast.makeText(getActivity(),"Ingresa tu observación",Toast.LENGTH_LONG).show();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0, 1 and 2 map to "I", "W" and "C"; any other position leaves the
                // previous code unchanged.
                switch (position) {
                    case 0:
                        tipo_observacion = "I";
                        break;
                    case 1:
                        tipo_observacion = "W";
                        break;
                    case 2:
                       tipo_observacion = "C";
                        break;
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the window exists then; the transparent background and
        // MATCH_PARENT sizes make the layout fill the whole screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * The add button reads these fields at click time, so a value set after the dialog is shown
     * still takes effect if it is set before the tap.
     */
    public String getTipo_observacion() {
        return tipo_observacion;
    }

    public void setTipo_observacion(String tipo_observacion) {
        this.tipo_observacion = tipo_observacion;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }
}
