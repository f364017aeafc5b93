/*
 * Drives the status screen for one sampling point: on each resume it loads the PautaTrabajo row
 * whose id matches id_pauta, recomputes its photo flags from the stored images, and paints a
 * four-segment progress bar and step icons from the numeric estado_pauta. Taps on the "antes" and
 * "despues" areas can advance the stored state and open DetallePautaTrabajoActivity, and the date
 * cards open a date picker and then a time picker that write the start or end date back to the
 * row. Sending runs as a fixed chain: all images of the pauta upload in parallel, then all its
 * items, then the pauta itself is marked sent and uploaded, with count_error shared by the first
 * two phases. onAttach and onCreateView must run before onResume, because they set the activity,
 * the arguments and the views that everything later uses.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.activities.BusquedaHistoriaActivity;
import com.brivemex.techdemo.activities.DetallePautaTrabajoActivity;
import com.brivemex.techdemo.database.ImagePautaDataBase;
import com.brivemex.techdemo.database.ItemPautaTrabajoDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceDataBase;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.view.TextViewCustom;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SeleccionEstadoPautaFragment extends Fragment {

    /**
     * Values of the stored estado_pauta, in the order a pauta moves through them. updateStatus has
     * a case for each value from INICIO to ENVIADO. FECHA_PENDIENTE (10) has no case there, so
     * painting with it leaves every view as it was.
     */
    public static final int INICIO = 0;
    public static final int ANTES = 1;
    public static final int ANTES_LISTO = 2;
    public static final int DESPUES = 3;
    public static final int DESPUES_LISTO = 4;
    public static final int LISTO_PARA_ENVIAR = 5;
    public static final int ENVIADO = 6;
    public static final int FECHA_PENDIENTE = 10;

    /**
     * Row loaded by onResume. It stays null until a row with id_pauta is found. While it is null,
     * loadData returns early and the "antes" and "despues" taps open the detail screen without
     * changing any state.
     */
    private PautaTrabajo pautaTrabajo;

    /**
     * Filled by onAttach from the arguments that newInstance builds. id_pauta is the key for the
     * queries run by onResume and loadData, while the send chain queries by the loaded row's
     * getId_pautat(). id_equipo is passed to the history screen under the extra name "nro_orden".
     */
    private String nro_orden = "";
    private String title = "";
    private String subtitle = "";
    private String id_pauta = "";
    private String id_equipo;

    /**
     * Copy of the row's estado_pauta taken in onResume, and set to ENVIADO by
     * sincronizarPautaTrabajo. The click handlers test this field, not the row. When the "antes"
     * tap moves the row from INICIO to ANTES, it repaints the views but leaves this field
     * unchanged until the next onResume, which runs when the detail screen it opens is closed.
     */
    private int estado = INICIO;

    /**
     * Four bar segments and the middle block. updateStatus recolours them: white for segments not
     * yet reached, a primary colour for reached ones.
     */
    private RelativeLayout progress_1;
    private RelativeLayout progress_2;
    private RelativeLayout progress_3;
    private RelativeLayout progress_4;
    private LinearLayout wrapper_estado_medio;

    /**
     * Shared by the image and item upload phases, and incremented from their error callbacks. The
     * item phase and the final pauta step start only while it is 0. Each send starts it at 0.
     */
    public int count_error = 0;

    /**
     * Host activity, taken in onAttach. It serves as the Context for the database helpers,
     * dialogs, intents and pickers, and as the thread target for runOnUiThread.
     */
    private Activity activity;

    /**
     * Clickable areas that attachListener wires: the history link, the two work steps, the send
     * button, and the two date cards.
     */
    private RelativeLayout wrapper_historial;
    private RelativeLayout wrapper_antes;
    private RelativeLayout wrapper_despues;
    private RelativeLayout wrapper_enviar;

    private RelativeLayout wrapper_fecha_termino;
    private RelativeLayout wrapper_fecha_inicio;

    /**
     * Cards around the start and end dates. onResume shows or hides them from the row's c_custodia
     * value.
     */
    private CardView card_inicio;
    private CardView card_termino;

    /**
     * Step icons for the pauta and the photos of the "before" half (1) and the "after" half (2).
     * updateStatus gives each one either the check drawable or the clock drawable.
     */
    private ImageView ic_pauta_1;
    private ImageView ic_pauta_2;
    private ImageView ic_img_1;
    private ImageView ic_img_2;

    private TextViewCustom text_fecha_termino;
    private TextViewCustom text_fecha_inicio;
    private TextViewCustom text_enviado;

    /**
     * Three markers along the bar. updateStatus tints each with a colour filter according to how
     * far the state has advanced.
     */
    private ImageView indicador_1;
    private ImageView indicador_2;
    private ImageView indicador_3;

    /**
     * Reassigned at the start of each send phase, either to the shared ServiceManager instance or
     * to a new one, as SamplingOne.USES_SINGLETON_INSTANCE chooses.
     */
    private ServiceManager serviceManager;
    /**
     * Progress dialog built once in onCreateView with setCancelable(false), so the back button
     * cannot dismiss it. A confirmed send shows it, and the success or error handlers of the chain
     * cancel it.
     */
    private SweetAlertDialog pDialog;

    /**
     * date_ is built in two steps: the date listener stores the formatted day, and the time
     * listener appends the hour and minute to that same string. title_ holds the title that both
     * pickers of one selection share.
     */
    private String date_ = "";
    private String title_ = "";

    /**
     * The date pattern pads the day and the month to two digits and the year to four, and joins
     * them with slashes. Both formats use the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        try {
            if (getArguments() != null) {
                nro_orden = getArguments().getString("nro_orden");
                title = getArguments().getString("title");
                subtitle = getArguments().getString("subtitle");
                id_pauta = getArguments().getString("id_pauta");
                id_equipo = getArguments().getString("id_equipo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Factory for this fragment. The values go into the arguments Bundle instead of fields, so
     * onAttach can read them again when the system recreates the fragment from that Bundle.
     */
    public static SeleccionEstadoPautaFragment newInstance(String nro_orden, String title, String subtitle, String id_pauta, String id_equipo) {
        SeleccionEstadoPautaFragment seleccionPautaFragment = new SeleccionEstadoPautaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("nro_orden", nro_orden);
        bundle.putString("title", title);
        bundle.putString("subtitle", subtitle);
        bundle.putString("id_pauta", id_pauta);
        bundle.putString("id_equipo", id_equipo);
        seleccionPautaFragment.setArguments(bundle);
        return (seleccionPautaFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and keeps a reference to each view that updateStatus, onResume and
        // the listeners change later. All of this must happen before attachListener, which sets
        // listeners on these same views.
        View view = inflater.inflate(R.layout.fragment_selection_estado_pauta, container, false);

        wrapper_historial = (RelativeLayout) view.findViewById(R.id.wrapper_historial);
        wrapper_antes = (RelativeLayout) view.findViewById(R.id.wrapper_antes);
        wrapper_despues = (RelativeLayout) view.findViewById(R.id.wrapper_despues);
        wrapper_enviar = (RelativeLayout) view.findViewById(R.id.wrapper_enviar);

        wrapper_fecha_termino = (RelativeLayout) view.findViewById(R.id.wrapper_fecha_termino);
        wrapper_fecha_inicio = (RelativeLayout) view.findViewById(R.id.wrapper_fecha_inicio);

        card_inicio = (CardView) view.findViewById(R.id.carc_fecha_inicio);
        card_termino = (CardView) view.findViewById(R.id.carc_fecha_termino);

        text_fecha_inicio = (TextViewCustom) view.findViewById(R.id.text_fecha_inicio);
        text_fecha_termino = (TextViewCustom) view.findViewById(R.id.text_fecha_termino);

        TextViewCustom text_title = (TextViewCustom) view.findViewById(R.id.title);
        TextViewCustom text_subtitle = (TextViewCustom) view.findViewById(R.id.subtitle);

        text_enviado = (TextViewCustom) view.findViewById(R.id.text_enviado);

        progress_1 = (RelativeLayout) view.findViewById(R.id.progress_1);
        progress_2 = (RelativeLayout) view.findViewById(R.id.progress_2);
        progress_3 = (RelativeLayout) view.findViewById(R.id.progress_3);
        progress_4 = (RelativeLayout) view.findViewById(R.id.progress_4);

        wrapper_estado_medio = (LinearLayout) view.findViewById(R.id.wrapper_estado_medio);

        indicador_1 = (ImageView) view.findViewById(R.id.indicador_1);
        indicador_2 = (ImageView) view.findViewById(R.id.indicador_2);
        indicador_3 = (ImageView) view.findViewById(R.id.indicador_3);

        ic_pauta_1 = (ImageView) view.findViewById(R.id.ic_estado_pauta_1);
        ic_pauta_2 = (ImageView) view.findViewById(R.id.ic_estado_pauta_2);
        ic_img_1 = (ImageView) view.findViewById(R.id.ic_estado_img_1);
        ic_img_2 = (ImageView) view.findViewById(R.id.ic_estado_img_2);

        // A null title or subtitle leaves whatever text the layout gives the view.
        if (title != null) {
            text_title.setText(title);
        }

        if (subtitle != null) {
            text_subtitle.setText(subtitle);
        }

        // Listeners go on here, once per created view, so a recreated view gets fresh listeners
        // and its own database helper.
        attachListener();

        // Progress dialog for the send chain. It is only configured here and shown later when a
        // send is confirmed.
        pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Actualizando");
        pDialog.setCancelable(false);

        return (view);
    }

    /**
     * Recomputes the photo flags from the stored images of this pauta: "antes" images set
     * fotos_check, "despues" images set fotos_check_post. A null or empty list counts as no
     * photos. With no pauta loaded by onResume there is nothing to update.
     */
    public void loadData() {
        // With no row loaded there are no flags to set or save.
        if (pautaTrabajo == null) {
            return;
        }
        PautaTrabajoDataBase database = new PautaTrabajoDataBase(activity);
        ImagePautaDataBase dataBase = new ImagePautaDataBase(activity);
        // Both queries match on id_pauta as a quoted literal through sqlLiteral, and differ only
        // in the image_pauta_indicador value, "antes" or "despues".
        List<ImagePauta> image_antes = dataBase.getListImagePauta("image_pauta_id_pauta= " + sqlLiteral(id_pauta) + " AND image_pauta_indicador= 'antes'");
        List<ImagePauta> image_despues = dataBase.getListImagePauta("image_pauta_id_pauta= " + sqlLiteral(id_pauta) + " AND image_pauta_indicador= 'despues'");

        if (image_antes != null) {
            if (!image_antes.isEmpty()) {
                pautaTrabajo.setFotos_check(true);
            } else {
                pautaTrabajo.setFotos_check(false);
            }
        } else {
            pautaTrabajo.setFotos_check(false);
        }

        if (image_despues != null) {
            if (!image_despues.isEmpty()) {
                pautaTrabajo.setFotos_check_post(true);
            } else {
                pautaTrabajo.setFotos_check_post(false);
            }
        } else {
            pautaTrabajo.setFotos_check_post(false);
        }
        // The whole row is written back, with both flags recomputed, and both helpers are closed
        // afterwards. updateStatus reads these flags right after this in onResume.
        database.update(pautaTrabajo);
        database.close();
        dataBase.close();
    }

    /**
     * Sets the click handlers of the screen. The single PautaTrabajoDataBase opened here is
     * captured by the "antes" and "despues" handlers and used for every state update they make.
     */
    public void attachListener() {

        final PautaTrabajoDataBase database = new PautaTrabajoDataBase(activity);

        // The start date card opens the pickers with esFinal false, so the chosen value goes to
        // inicio_muestreo. The end date card below passes true, so the value goes to
        // termino_muestreo.
        wrapper_fecha_inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDatePickerLight(false);
            }
        });

        wrapper_fecha_termino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDatePickerLight(true);
            }
        });

        // Opens the history search with id_equipo as the "nro_orden" extra. It works in any state.
        wrapper_historial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BusquedaHistoriaActivity.class);
                intent.putExtra("nro_orden", id_equipo);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
            }
        });

        wrapper_antes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than ENVIADO opens the "before" step. Only a row still at INICIO
                // is advanced. For example, stored 0 becomes 1, is saved and is repainted with
                // updateStatus(ANTES). A stored 3 is left as it is, and the detail screen still
                // opens.
                if (estado != ENVIADO) {
                    if (pautaTrabajo != null && pautaTrabajo.getEstado_pauta() == INICIO) {
                        pautaTrabajo.setEstado_pauta(ANTES);
                        database.update(pautaTrabajo);
                        updateStatus(ANTES);
                    }
                    // The "estado" extra tells the detail screen which half to edit, "antes" here
                    // and "despues" in the next handler. The pauta and order ids identify the
                    // record.
                    Intent intent = new Intent(activity, DetallePautaTrabajoActivity.class);
                    intent.putExtra("nro_orden", nro_orden);
                    intent.putExtra("estado", "antes");
                    intent.putExtra("id_pauta", id_pauta);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                } else {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("Punto de Muestreo Completa");
                    alertDialog.setContentText("Punto de Muestreo completa no puedes modificarla");
                    alertDialog.show();
                }
            }
        });

        wrapper_despues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "after" step opens only in states 2 to 5. A tap in INICIO or ANTES does
                // nothing at all, and a tap in ENVIADO shows an error. Only a row at ANTES_LISTO
                // is advanced to DESPUES. A row already at 3, 4 or 5 opens the detail screen
                // unchanged.
                if (estado == DESPUES || estado == ANTES_LISTO || estado == DESPUES_LISTO || estado == LISTO_PARA_ENVIAR) {
                    if (pautaTrabajo != null && pautaTrabajo.getEstado_pauta() == ANTES_LISTO) {
                        pautaTrabajo.setEstado_pauta(DESPUES);
                        database.update(pautaTrabajo);
                        updateStatus(DESPUES);
                    }
                    Intent intent = new Intent(activity, DetallePautaTrabajoActivity.class);
                    intent.putExtra("nro_orden", nro_orden);
                    intent.putExtra("estado", "despues");
                    intent.putExtra("id_pauta", id_pauta);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                } else if (estado == ENVIADO) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("Punto de Muestreo Completo");
                    alertDialog.setContentText("Punto de Muestreo Enviada no puedes modificarla");
                    alertDialog.show();
                }
            }
        });

        wrapper_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A send is offered only once the "after" half is done (4) or the row is ready to
                // send (5). A tap in any other state is ignored without a message.
                if (estado == LISTO_PARA_ENVIAR || estado == DESPUES_LISTO) {



                    // c_custodia decides which dates are required: "I" needs the start date, "T"
                    // the end date, "A" both. Any other value sends without checking dates. The
                    // text "null" counts as a missing date, the same as an empty string. In "A" a
                    // null date is missing too.
                    if (pautaTrabajo.getC_custodia().equalsIgnoreCase("I")) {
                        if (!pautaTrabajo.getInicio_muestreo().isEmpty() && !pautaTrabajo.getInicio_muestreo().equalsIgnoreCase("null")) {
                            // Asks for confirmation. Confirming closes this dialog, shows the
                            // progress dialog and starts the chain with the image phase.
                            // Cancelling only closes the dialog.
                            new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Enviar Punto de Muestreo")
                                    .setContentText("¿Desea enviar el Punto de Muestreo ?")
                                    .setCancelText("Cancelar!")
                                    .setConfirmText("Si, Enviar!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                            pDialog.show();
                                            sincronizarImagenPauta();
                                        }
                                    })
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .show();
                        } else {
                            // The start date is missing. Both buttons only close the warning, and
                            // nothing is saved or sent.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Datos incompletos")
                                    .setContentText("Necesitas agregar la fecha de inicio")
                                    .setCancelText("Cancelar!")
                                    .setConfirmText("ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    });
                            sweetAlertDialog.show();
                        }
                    } else if (pautaTrabajo.getC_custodia().equalsIgnoreCase("T")) {
                        // Same flow as "I", but it checks the end date instead of the start date.
                        if (!pautaTrabajo.getTermino_muestreo().isEmpty() && !pautaTrabajo.getTermino_muestreo().equalsIgnoreCase("null")) {
                            new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Enviar Punto de Muestreo")
                                    .setContentText("¿Desea enviar el Punto de Muestreo ?")
                                    .setCancelText("Cancelar!")
                                    .setConfirmText("Si, Enviar!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                            pDialog.show();
                                            sincronizarImagenPauta();
                                        }
                                    })
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .show();
                        } else {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Datos incompletos")
                                    .setContentText("Necesitas agregar la fecha de termino")
                                    .setCancelText("Cancelar!")
                                    .setConfirmText("ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    });
                            sweetAlertDialog.show();
                        }
                    } else if (pautaTrabajo.getC_custodia().equalsIgnoreCase("A")) {
                        // Both dates are needed here. Each one must be non-null, non-empty and
                        // different from the text "null", in any letter case.
                        if (pautaTrabajo.getTermino_muestreo() != null && !pautaTrabajo.getTermino_muestreo().isEmpty() && !pautaTrabajo.getTermino_muestreo().equalsIgnoreCase("null")
                                && pautaTrabajo.getInicio_muestreo() != null && !pautaTrabajo.getInicio_muestreo().isEmpty() && !pautaTrabajo.getInicio_muestreo().equalsIgnoreCase("null")) {
                            new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Enviar Punto de Muestreo")
                                    .setContentText("¿Desea enviar el Punto de Muestreo ?")
                                    .setCancelText("Cancelar!")
                                    .setConfirmText("Si, Enviar!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                            pDialog.show();
                                            sincronizarImagenPauta();
                                        }
                                    })
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .show();
                        } else {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Datos incompletos")
                                    .setContentText("Necesitas agregar las fechas")
                                    .setCancelText("Cancelar!")
                                    .setConfirmText("ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    });
                            sweetAlertDialog.show();
                        }
                    } else {
                        // No date rule applies, so the confirmation is shown straight away.
                        new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Enviar Punto de Muestreo")
                                .setContentText("¿Desea enviar el Punto de Muestreo ?")
                                .setCancelText("Cancelar!")
                                .setConfirmText("Si, Enviar!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                        pDialog.show();
                                        sincronizarImagenPauta();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    }

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        PautaTrabajoDataBase database = new PautaTrabajoDataBase(activity);

        List<PautaTrabajo> pautaTrabajoList = database.getAllPautaTrabajo("pauta_trabajo_id_pauta= " + sqlLiteral(id_pauta));
        database.close();

        if (pautaTrabajoList != null && pautaTrabajoList.size() > 0) {
            pautaTrabajo = pautaTrabajoList.get(0);
        }

        if (pautaTrabajo != null) {
            estado = pautaTrabajo.getEstado_pauta();
            // c_custodia picks the date cards: "I" shows only the start card, "T" only the end
            // card, "A" both, and any other value hides both. A date that is empty or the text
            // "null" shows "Sin Fecha" instead.
            if (pautaTrabajo.getC_custodia().equalsIgnoreCase("I") && !pautaTrabajo.getC_custodia().equalsIgnoreCase("null")) {
                card_inicio.setVisibility(View.VISIBLE);
                card_termino.setVisibility(View.GONE);
                if (!pautaTrabajo.getInicio_muestreo().isEmpty() && !pautaTrabajo.getInicio_muestreo().equalsIgnoreCase("null")) {
                    text_fecha_inicio.setText(pautaTrabajo.getInicio_muestreo());
                    text_fecha_inicio.setVisibility(View.VISIBLE);
                } else {
                    text_fecha_inicio.setText("Sin Fecha");
                    text_fecha_inicio.setVisibility(View.VISIBLE);
                }
            } else if (pautaTrabajo.getC_custodia().equalsIgnoreCase("T") && !pautaTrabajo.getC_custodia().equalsIgnoreCase("null")) {
                card_inicio.setVisibility(View.GONE);
                card_termino.setVisibility(View.VISIBLE);
                if (!pautaTrabajo.getTermino_muestreo().isEmpty() && !pautaTrabajo.getTermino_muestreo().equalsIgnoreCase("null")) {
                    text_fecha_termino.setText(pautaTrabajo.getTermino_muestreo());
                    text_fecha_termino.setVisibility(View.VISIBLE);
                } else {
                    text_fecha_termino.setText("Sin Fecha");
                    text_fecha_termino.setVisibility(View.VISIBLE);
                }
            } else if (pautaTrabajo.getC_custodia().equalsIgnoreCase("A") && !pautaTrabajo.getC_custodia().equalsIgnoreCase("null")) {
                // In "A" a null date hides its card. The text "null" acts differently for each
                // date: for the end date it shows "Sin Fecha", for the start date it hides the
                // card.
                card_inicio.setVisibility(View.VISIBLE);
                card_termino.setVisibility(View.VISIBLE);
                if (pautaTrabajo.getTermino_muestreo() != null){
                    if (!pautaTrabajo.getTermino_muestreo().isEmpty() && !pautaTrabajo.getTermino_muestreo().equalsIgnoreCase("null")) {
                        text_fecha_termino.setText(pautaTrabajo.getTermino_muestreo());
                        text_fecha_termino.setVisibility(View.VISIBLE);
                    } else {
                        text_fecha_termino.setText("Sin Fecha");
                    }
                }else {
                    card_termino.setVisibility(View.GONE);
                    text_fecha_termino.setVisibility(View.GONE);
                }

                if (pautaTrabajo.getInicio_muestreo() != null && !pautaTrabajo.getInicio_muestreo().equalsIgnoreCase("null")){
                    if (!pautaTrabajo.getInicio_muestreo().isEmpty() ) {
                        text_fecha_inicio.setText(pautaTrabajo.getInicio_muestreo());
                        text_fecha_inicio.setVisibility(View.VISIBLE);
                    } else {
                        text_fecha_inicio.setText("Sin Fecha");
                        text_fecha_inicio.setVisibility(View.VISIBLE);
                    }
                }else {
                    card_inicio.setVisibility(View.GONE);
                    text_fecha_inicio.setVisibility(View.GONE);
                }

            } else {
                card_inicio.setVisibility(View.GONE);
                card_termino.setVisibility(View.GONE);
            }
        } else {
            estado = INICIO;
        }

        // Photo flags are recomputed and saved before painting, so the ANTES and DESPUES cases of
        // updateStatus read fresh values.
        loadData();
        updateStatus(estado);
    }

    /**
     * Paints the bar, markers and icons for the given state. It changes neither the estado field
     * nor the database. An alpha of 0.2 dims the areas that are not yet reachable. The ANTES,
     * DESPUES and DESPUES_LISTO cases read flags from pautaTrabajo, so they need a loaded row.
     * Every case except ENVIADO changes views directly and must run on the main thread.
     */
    public void updateStatus(int estado) {
        switch (estado) {
            case INICIO:
                wrapper_despues.setAlpha(.2f);
                wrapper_enviar.setAlpha(.2f);
                wrapper_estado_medio.setAlpha(.2f);
                progress_1.setBackgroundResource(R.color.snow_white);
                progress_2.setBackgroundResource(R.color.snow_white);
                progress_3.setBackgroundResource(R.color.snow_white);
                progress_4.setBackgroundResource(R.color.snow_white);
                indicador_1.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                indicador_2.setColorFilter(ContextCompat.getColor(activity, R.color.snow_white));
                indicador_3.setColorFilter(ContextCompat.getColor(activity, R.color.snow_white));
                ic_pauta_1.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                ic_img_1.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                ic_pauta_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                ic_img_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                break;
            // Only the "before" icons react to the row's flags. For example, fotos_check true with
            // pauta_check false shows a check on the photo icon and a clock on the pauta icon.
            case ANTES:
                wrapper_despues.setAlpha(.2f);
                wrapper_enviar.setAlpha(.2f);
                wrapper_estado_medio.setAlpha(.2f);
                progress_1.setBackgroundResource(R.color.colorPrimaryDark);
                progress_2.setBackgroundResource(R.color.snow_white);
                progress_3.setBackgroundResource(R.color.snow_white);
                progress_4.setBackgroundResource(R.color.snow_white);
                indicador_1.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                indicador_2.setColorFilter(ContextCompat.getColor(activity, R.color.snow_white));
                indicador_3.setColorFilter(ContextCompat.getColor(activity, R.color.snow_white));
                if (pautaTrabajo.isFotos_check()) {
                    ic_img_1.setBackgroundResource(R.drawable.ic_done_black_24dp);
                } else {
                    ic_img_1.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                }

                if (pautaTrabajo.isPauta_check()) {
                    ic_pauta_1.setBackgroundResource(R.drawable.ic_done_black_24dp);
                } else {
                    ic_pauta_1.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                }
                ic_pauta_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                ic_img_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                break;
            // The "after" area and the middle block become fully visible here, so they stand out
            // as the next step.
            case ANTES_LISTO:
                wrapper_despues.setAlpha(1.0f);
                wrapper_enviar.setAlpha(.2f);
                wrapper_estado_medio.setAlpha(1f);
                progress_1.setBackgroundResource(R.color.colorPrimary);
                progress_2.setBackgroundResource(R.color.colorPrimary);
                progress_3.setBackgroundResource(R.color.snow_white);
                progress_4.setBackgroundResource(R.color.snow_white);
                indicador_1.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                indicador_2.setColorFilter(ContextCompat.getColor(activity, R.color.snow_white));
                indicador_3.setColorFilter(ContextCompat.getColor(activity, R.color.snow_white));
                ic_pauta_1.setBackgroundResource(R.drawable.ic_done_black_24dp);
                ic_img_1.setBackgroundResource(R.drawable.ic_done_black_24dp);
                ic_pauta_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                ic_img_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                break;
            // From here on, the "before" icons are not touched. They keep the drawable from the
            // layout or from an earlier call.
            case DESPUES:
                wrapper_despues.setAlpha(1.0f);
                wrapper_enviar.setAlpha(.2f);
                wrapper_estado_medio.setAlpha(1f);
                progress_1.setBackgroundResource(R.color.colorPrimary);
                progress_2.setBackgroundResource(R.color.colorPrimary);
                progress_3.setBackgroundResource(R.color.snow_white);
                progress_4.setBackgroundResource(R.color.snow_white);
                indicador_1.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                indicador_2.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                indicador_3.setColorFilter(ContextCompat.getColor(activity, R.color.snow_white));
                if (pautaTrabajo.isFotos_check_post()) {
                    ic_img_2.setBackgroundResource(R.drawable.ic_done_black_24dp);
                } else {
                    ic_img_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                }

                if (pautaTrabajo.isPauta_check_post()) {
                    ic_pauta_2.setBackgroundResource(R.drawable.ic_done_black_24dp);
                } else {
                    ic_pauta_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                }

                break;
            // The same as DESPUES, except that all four segments are filled and the send button is
            // fully visible.
            case DESPUES_LISTO:
                wrapper_despues.setAlpha(1.0f);
                wrapper_enviar.setAlpha(1.0f);
                wrapper_estado_medio.setAlpha(1f);
                progress_1.setBackgroundResource(R.color.colorPrimary);
                progress_2.setBackgroundResource(R.color.colorPrimary);
                progress_3.setBackgroundResource(R.color.colorPrimary);
                progress_4.setBackgroundResource(R.color.colorPrimary);
                indicador_1.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                indicador_2.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                indicador_3.setColorFilter(ContextCompat.getColor(activity, R.color.snow_white));
                if (pautaTrabajo.isFotos_check_post()) {
                    ic_img_2.setBackgroundResource(R.drawable.ic_done_black_24dp);
                } else {
                    ic_img_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                }

                if (pautaTrabajo.isPauta_check_post()) {
                    ic_pauta_2.setBackgroundResource(R.drawable.ic_done_black_24dp);
                } else {
                    ic_pauta_2.setBackgroundResource(R.drawable.ic_watch_later_black_24dp);
                }
                break;
            case LISTO_PARA_ENVIAR:
                wrapper_despues.setAlpha(1.0f);
                wrapper_enviar.setAlpha(1.0f);
                wrapper_estado_medio.setAlpha(1f);
                progress_1.setBackgroundResource(R.color.colorPrimary);
                progress_2.setBackgroundResource(R.color.colorPrimary);
                progress_3.setBackgroundResource(R.color.colorPrimary);
                progress_4.setBackgroundResource(R.color.colorPrimary);
                indicador_1.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                indicador_2.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                indicador_3.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                ic_pauta_2.setBackgroundResource(R.drawable.ic_done_black_24dp);
                ic_img_2.setBackgroundResource(R.drawable.ic_done_black_24dp);
                break;
            case ENVIADO:
                //Esto es para cuando ya ENVIADA
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wrapper_despues.setAlpha(1.0f);
                        wrapper_enviar.setAlpha(1.0f);
                        wrapper_estado_medio.setAlpha(1f);
                        progress_1.setBackgroundResource(R.color.colorPrimary);
                        progress_2.setBackgroundResource(R.color.colorPrimary);
                        progress_3.setBackgroundResource(R.color.colorPrimary);
                        progress_4.setBackgroundResource(R.color.colorPrimary);
                        indicador_1.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                        indicador_2.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                        indicador_3.setColorFilter(ContextCompat.getColor(activity, R.color.color_primary));
                        ic_pauta_2.setBackgroundResource(R.drawable.ic_done_black_24dp);
                        ic_img_2.setBackgroundResource(R.drawable.ic_done_black_24dp);
                        text_enviado.setText("ENVIADA");
                    }
                });
                break;
        }
    }

    /**
     * Last phase of the send chain. It is reached from sincronizarItemPauta when no error has been
     * counted, or directly when the pauta has no items. The row is saved locally as completed and
     * ENVIADO, and repainted, before the upload request is made.
     */
    public void sincronizarPautaTrabajo() {

        PautaTrabajoDataBase database = new PautaTrabajoDataBase(activity);

        // Setting ENVIADO here, and storing it, blocks the "before" and "after" steps and another
        // send, also when the screen is opened again.
        estado = ENVIADO;

        pautaTrabajo.setEstado(PautaTrabajo.ESTADO_COMPLETADA);
        pautaTrabajo.setCodestado(PautaTrabajo.COD_ESTADO_COMPLETADA);
        pautaTrabajo.setEstado_pauta(ENVIADO);

        database.update(pautaTrabajo);
        database.close();
        updateStatus(estado);

        // Same choice of instance as in the other two phases.
        if (SamplingOne.USES_SINGLETON_INSTANCE) {
            serviceManager = ServiceManager.getInstance(activity);
        } else {
            serviceManager = new ServiceManager(activity);
        }

        // Uploads the row. Each of the three outcomes posts to the main thread and cancels the
        // progress dialog. sync reports the pauta as saved, then starts ServiceDataBase and closes
        // the activity once the user confirms. loaded reports it as sent and closes the activity.
        // error shows a message and leaves the screen open.
        serviceManager.updatePautaTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>() {

            @Override
            public void sync() {
                super.sync();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.cancel();
                        new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                .setContentText("OK")
                                .setTitleText("Tarea Completa!")
                                .setContentText("Su Punto de Muestreo ha sido guardado con éxito")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                        // ServiceDataBase starts before finish(), so the service
                                        // is already requested when the activity goes away.
                                        Intent intent = new Intent(activity, ServiceDataBase.class);
                                        activity.startService(intent);
                                        activity.finish();
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void loaded(String result) {
                super.loaded(result);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.cancel();
                        new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                .setContentText("OK")
                                .setTitleText("Tarea Completa!")
                                .setContentText("Su Punto de Muestreo ha sido enviado con éxito!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                        activity.finish();
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void error(String message) {
                super.error(message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is cancelled after the error message appears,
                        // leaving the user on this screen with the state already saved as ENVIADO.
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText("Error al intentar registrar la pauta")
                                .show();
                        pDialog.cancel();
                    }
                });
            }
        }, pautaTrabajo);

    }

    /**
     * First phase of the send chain, started from the confirmation dialogs. count_error is reset
     * to 0 here, so errors from an earlier attempt do not block a new one. The images are read by
     * the row's getId_pautat(). An empty list skips straight to the item phase.
     */
    public void sincronizarImagenPauta() {

        count_error = 0;
        ImagePautaDataBase dataBase = new ImagePautaDataBase(activity);

        if (SamplingOne.USES_SINGLETON_INSTANCE) {
            serviceManager = ServiceManager.getInstance(activity);
        } else {
            serviceManager = new ServiceManager(activity);
        }

        final List<ImagePauta> list = dataBase.getListImagePauta("image_pauta_id_pauta = " + sqlLiteral(pautaTrabajo.getId_pautat()));
        dataBase.close();

        if (list != null) {
            try {
                if (list.isEmpty()) {
                    sincronizarItemPauta();
                } else {
                    // One AsyncTask per image on the thread pool, so the uploads run in parallel
                    // and can finish in any order. pending counts the answers still to come.
                    final AtomicInteger pending = new AtomicInteger(list.size());
                    // index is copied into a final local so each task sends its own image from the
                    // captured list.
                    for (int i = 0; i < list.size(); i++) {
                        final int index = i;
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                // The request is only started inside doInBackground. Its result
                                // arrives through this handler. sync and loaded both count as a
                                // success for the pending count.
                                serviceManager.addImagenPautaDataBase(new ServiceManager.ServiceManagerHandler<String>() {

                                    @Override
                                    public void sync() {
                                        super.sync();
                                        Log.e("Imagen Pauta Sync", "EXITO!");
                                        // "Last" means the last upload to finish, whatever its
                                        // place in the list. The item phase starts only if no
                                        // error has been counted by then.
                                        boolean last = pending.decrementAndGet() == 0;
                                        // Worked case: with 3 images where the second fails,
                                        // pending goes 3 to 0 in whatever order the answers
                                        // arrive. The callback that brings it to 0 sees
                                        // count_error 1 and shows "(1)" instead of starting the
                                        // item phase. If the failure arrives last, its own error
                                        // branch shows the dialog.
                                        if (last && count_error == 0) {
                                            sincronizarItemPauta();
                                        } else if (last && count_error > 0) {
                                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Error")
                                                    .setContentText("Error al intentar registrar una imagen (" + count_error + ")")
                                                    .show();
                                            pDialog.cancel();
                                        }
                                    }

                                    @Override
                                    public void loaded(String result) {
                                        super.loaded(result);
                                        Log.e("Imagen Pauta", "EXITO!");
                                        boolean last = pending.decrementAndGet() == 0;
                                        if (last && count_error == 0) {
                                            sincronizarItemPauta();
                                        } else if (last && count_error > 0) {
                                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Error")
                                                    .setContentText("Error al intentar registrar una imagen (" + count_error + ")")
                                                    .show();
                                            pDialog.cancel();
                                        }
                                    }

                                    @Override
                                    public void error(String message) {
                                        super.error(message);
                                        // Each failed image adds one to count_error. The dialog
                                        // of the last upload to finish shows the total.
                                        synchronized (SeleccionEstadoPautaFragment.this) {
                                            count_error++;
                                        }
                                        // Only the callback that brings pending to 0 shows a
                                        // dialog, so a run with several failures still shows a
                                        // single message.
                                        if (pending.decrementAndGet() == 0) {
                                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Error")
                                                    .setContentText("Error al intentar registrar una imagen (" + count_error + ")")
                                                    .show();
                                        }
                                        // The progress dialog is cancelled on every failure,
                                        // including ones that arrive while other uploads are still
                                        // pending.
                                        pDialog.cancel();
                                        Log.e("ERROR Imagen Pauta", "Error al intentar cargar!");
                                    }
                                }, list.get(index));
                                // Returning at once finishes the task. The upload itself continues
                                // under the ServiceManager and reports back through the handler.
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second phase, reached only when the image phase finished with count_error at 0, or had no
     * images. count_error is not reset here, so a failure counted in this phase blocks the final
     * step in the same way. An empty item list goes straight to sincronizarPautaTrabajo.
     */
    public void sincronizarItemPauta() {
        ItemPautaTrabajoDataBase dataBase = new ItemPautaTrabajoDataBase(activity);

        if (SamplingOne.USES_SINGLETON_INSTANCE) {
            serviceManager = ServiceManager.getInstance(activity);
        } else {
            serviceManager = new ServiceManager(activity);
        }

        final List<ItemPauta> list = dataBase.getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta = " + sqlLiteral(pautaTrabajo.getId_pautat()));
        dataBase.close();

        if (list != null) {
            try {
                if (list.isEmpty()) {
                    sincronizarPautaTrabajo();
                } else {
                    // One task and one pending slot per item, using the same parallel pattern as
                    // the image phase.
                    final AtomicInteger pending = new AtomicInteger(list.size());
                    for (int i = 0; i < list.size(); i++) {
                        final int index = i;
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                // Each item is sent with updateItemPautaTrabajoDataBase. sync and
                                // loaded both count toward reaching 0 without an error.
                                serviceManager.updateItemPautaTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>() {

                                    @Override
                                    public void sync() {
                                        super.sync();
                                        // Same rule as the image phase: the final step runs only
                                        // if the last upload to finish sees no errors.
                                        boolean last = pending.decrementAndGet() == 0;
                                        if (last && count_error == 0) {
                                            sincronizarPautaTrabajo();
                                        } else if (last && count_error > 0) {
                                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Error")
                                                    .setContentText("Error al intentar registrar un item de la pauta (" + count_error + ")")
                                                    .show();
                                            pDialog.cancel();
                                        }
                                    }

                                    @Override
                                    public void loaded(String result) {
                                        super.loaded(result);
                                        // For example, with 2 items that both succeed, the second
                                        // answer brings pending from 1 to 0 and, with count_error
                                        // at 0, runs the final step once.
                                        Log.e("Item Pauta", "EXITO!");
                                        boolean last = pending.decrementAndGet() == 0;
                                        if (last && count_error == 0) {
                                            sincronizarPautaTrabajo();
                                        } else if (last && count_error > 0) {
                                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Error")
                                                    .setContentText("Error al intentar registrar un item de la pauta (" + count_error + ")")
                                                    .show();
                                            pDialog.cancel();
                                        }
                                    }

                                    @Override
                                    public void error(String message) {
                                        super.error(message);
                                        // Increments from callbacks that finish together are
                                        // serialized on the fragment's monitor, so no failure is
                                        // lost from the total.
                                        synchronized (SeleccionEstadoPautaFragment.this) {
                                            count_error++;
                                        }
                                        // As with images, only the last answer shows the count,
                                        // while each failure cancels the progress dialog.
                                        if (pending.decrementAndGet() == 0) {
                                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Error")
                                                    .setContentText("Error al intentar registrar un item de la pauta (" + count_error + ")")
                                                    .show();
                                        }
                                        pDialog.cancel();

                                        Log.e("ERROR Item Pauta", "Error al intentar cargar!");
                                    }
                                }, list.get(index));
                                // The task ends here, while the request's answer comes later
                                // through the handler above.
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns any value into an SQL string literal for the where clauses above.
     * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles any quote inside
     * it, so a'b becomes 'a''b'. String.valueOf turns null into the text null, which becomes
     * 'null'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Two-step picker. The date is chosen first, then the time picker opens from the date
     * listener. Only after the time is chosen is the combined text saved to the start date
     * (esFinal false) or the end date (true). Dismissing either picker saves nothing.
     */
    private void dialogDatePickerLight(final boolean esFinal) {
        if (esFinal) {
            title_ = "Seleccione Fecha termnino";
        } else {
            title_ = "Seleccione Fecha inicio";
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // The calendar starts at the current moment, and only its year, month and day are
                // replaced. monthOfYear is zero-based, as Calendar.MONTH expects, so it passes
                // through unchanged.
                Calendar fecha = Calendar.getInstance();

                fecha.set(Calendar.YEAR, year);
                fecha.set(Calendar.MONTH, monthOfYear);
                fecha.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Only the date part is formatted here. The time listener appends the time to this
                // same field.
                date_ = dateFormat.format(new Date(fecha.getTimeInMillis()));

                // The true argument asks the library for a 24-hour clock, so hourOfDay runs from 0
                // to 23.
                TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                        Calendar hora = Calendar.getInstance();

                        hora.set(Calendar.HOUR, hourOfDay);
                        hora.set(Calendar.MINUTE, minute);
                        hora.set(Calendar.SECOND, second);

                        // Only the minutes are zero-padded; the hour is appended as it is. For
                        // example, 9 and 5 append " 9:05", and 14 and 30 append " 14:30", after
                        // the "dd/MM/yyyy" part.
                        if (minute < 10) {
                            date_ = date_ + " " + hourOfDay + ":0" + minute;
                        } else {
                            date_ = date_ + " " + hourOfDay + ":" + minute;
                        }

                        try {
                            // The same text goes into the row and onto the label, so the screen
                            // matches what is saved. With no row loaded, the exception is caught
                            // and printed, and nothing is saved.
                            if (esFinal) {
                                pautaTrabajo.setTermino_muestreo(date_);
                                text_fecha_termino.setText(date_);
                                text_fecha_termino.setVisibility(View.VISIBLE);
                            } else {
                                pautaTrabajo.setInicio_muestreo(date_);
                                text_fecha_inicio.setText(date_);
                                text_fecha_inicio.setVisibility(View.VISIBLE);
                            }

                            // A helper is opened for this one save and closed right after. The
                            // whole row is written, including the other date as it currently
                            // stands.
                            PautaTrabajoDataBase pautaTrabajoDataBase = new PautaTrabajoDataBase(activity);
                            pautaTrabajoDataBase.update(pautaTrabajo);
                            pautaTrabajoDataBase.close();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, true);
                tpd.setThemeDark(false);
                // Both pickers take the title that was chosen when this method was called.
                tpd.setTitle(title_);
                tpd.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));
                tpd.show(activity.getFragmentManager(), "timerpickerdialog");

            }
        });
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setTitle(title_);
        datePickerDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));


        Calendar[] calendario = {};
        if (calendario.length > 0) {
            datePickerDialog.setSelectableDays(calendario);
        }

        // The pickers are shown through the activity's framework FragmentManager, the one the
        // library's dialogs use, not the support manager of this fragment.
        datePickerDialog.show(activity.getFragmentManager(), "Datepickerdialog");


    }
}
