/*
 * Drives the sampling-point screens end to end under Robolectric: each test signs in, downloads
 * the orders from the local BackendServer, then opens PautaTrabajoActivity, EnvasesActivity,
 * SelectionEstadoPautaActivity or BusquedaHistoriaActivity with the extras those screens expect.
 * Assertions read the on-screen rows, dialogs and toasts, and also read the device database back
 * through the *DataBase classes. Server-side effects are checked by deleting an order and
 * downloading it again. The private helpers at the end locate list rows by their text, fetch
 * dialogs once the main looper has run, and read stored points and orders by number.
 */
package com.brivemex.techdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivemex.techdemo.activities.BusquedaHistoriaActivity;
import com.brivemex.techdemo.activities.EnvasesActivity;
import com.brivemex.techdemo.activities.HomeActivity;
import com.brivemex.techdemo.activities.PautaTrabajoActivity;
import com.brivemex.techdemo.activities.SelectionEstadoPautaActivity;
import com.brivemex.techdemo.database.ObservacionDataBase;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.fragments.PautaTrabajoFragment;
import com.brivemex.techdemo.model.Envase;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.Observacion;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order's sampling points (jobs J8 to J14): open them, comment, edit, start work, confirm the
 * containers, custody dates and the equipment history, against the backend replacement.
 */
public class SamplingPointsTest extends ScreenTest {

    // J8: an order in progress opens its points on a phone, each with its badge, texts and dates
    @Test
    public void orderOpensItsPointsOnPhone() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        // The order list is a RecyclerView filled once the download lands, so row() polls for the
        // row; on a phone the tap starts a separate activity instead of filling a pane.
        row(home.findViewById(R.id.contenedor_lista), "Nº : 1002").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PautaTrabajoActivity.class.getName(), next.getComponent().getClassName());
        // Building the activity from the captured intent keeps the extras the home screen put, so
        // the points list loads the same order the tap chose.
        View points = Robolectric.buildActivity(PautaTrabajoActivity.class, next).setup().get().findViewById(R.id.wrapper);
        View started = row(points, "Sondaje APR/Pozo 2");
        assertEquals("OT: 1002", text(started, R.id.numero));
        assertEquals("P", text(started, R.id.text_estatus));
        assertEquals(View.VISIBLE, started.findViewById(R.id.back_proceso).getVisibility());
        assertEquals("EQ-201", text(started, R.id.descripcion));
        assertEquals("11/03/2025 09:30", text(started, R.id.fecha_inicio));
        assertEquals("Parcela 12, Los Robles", text(started, R.id.ubicacion));
        View fresh = row(points, "Llave domiciliaria sector norte/Red de distribución");
        assertEquals("G", text(fresh, R.id.text_estatus));
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.back_genererada).getVisibility());
        assertEquals("Orden de Trabajo : N 1002", text(points, R.id.title));
    }

    // J8 on a tablet: the points fill the detail pane, and a point opens the state screen at once
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletShowsPointsInDetailPane() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        row(home.findViewById(R.id.contenedor_lista), "Nº : 1001").performClick();
        // Runs the queued fragment transaction so the detail pane holds its fragment before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // A null next activity proves the tablet layout kept the points in the same activity
        // rather than starting PautaTrabajoActivity.
        assertNull(shadowOf(home).getNextStartedActivity());
        Fragment detail = home.getSupportFragmentManager().findFragmentById(R.id.contenedor_detalle);
        assertTrue(detail instanceof PautaTrabajoFragment);
        // The tablet path has no containers step
        row(detail.getView(), "Llave de salida del pozo/Pozo 1").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectionEstadoPautaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("id_pauta"));
        // Even without the containers step, the tap moves point 5001 to state 2 in the device
        // database.
        assertEquals(2, pauta(home, "5001").getCodestado());
    }

    // Orders in states 3 to 6 and points in state 3 cannot be worked
    @Test
    public void refusedStates() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        // Order 1003 is refused with the signing message, and no screen is opened.
        row(home.findViewById(R.id.contenedor_lista), "Nº : 1003").performClick();
        assertEquals("Debes Firmar la Orden de Trabajo", dialogText());
        OrdenTrabajo order = order(home, 1002);
        // States 3 and 4 share one refusal message; the loop reuses the same stored order object
        // and only changes its state in memory before each selectItem call.
        for (int state : new int[]{3, 4}) {
            order.setCodestado(state);
            home.selectItem(order);
            assertEquals("Para trabajar la OT debe estar en estado EN PROCESO", dialogText());
        }
        // State 5 gets its own message, and the following assertNull checks that none of the three
        // refusals started an activity.
        order.setCodestado(5);
        home.selectItem(order);
        assertEquals("La Orden de Trabajo está terminada", dialogText());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Point 5002 is marked state 3 in the database before the list opens, so its row is built
        // from the completed state.
        PautaTrabajo done = pauta(home, "5002");
        done.setCodestado(3);
        new PautaTrabajoDataBase(home).update(done);
        PautaTrabajoActivity points = openPoints("1001");
        View row = row(points.findViewById(R.id.wrapper), "Estanque acumulador");
        // A completed point hides its comment area and refuses the tap with a dialog instead of
        // starting a screen.
        assertEquals(View.GONE, row.findViewById(R.id.wrapper_comentario).getVisibility());
        row.performClick();
        assertEquals("Punto de Muestreo completo no puedes modificarla", dialogText());
        assertNull(shadowOf(points).getNextStartedActivity());
    }

    // J8: when every point is done the order goes to 6 (to be signed) on the server
    @Test
    public void allPointsDoneAsksToSignTheOrder() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        // Both points of order 1001 are set to state 3 on the device, which makes every point of
        // the order complete.
        for (String id : new String[]{"5001", "5002"}) {
            PautaTrabajo p = pauta(home, id);
            p.setCodestado(3);
            new PautaTrabajoDataBase(home).update(p);
        }
        PautaTrabajoActivity points = openPoints("1001");
        assertEquals("C", text(row(points.findViewById(R.id.wrapper), "Pozo 1"), R.id.text_estatus));
        // The toast arrives after a server round trip, so the test polls the looper rather than
        // checking straight away.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Firmar Orden de Trabajo".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The order is downloaded again so its state comes from the server, not from the device
        // copy.
        assertEquals(6, redownload(home, 1001).getCodestado());
    }

    // J8: taps on a point while the list's data changes (no adapter position yet) are dropped
    @Test
    public void tapsOnAPointWhileTheListDataChangesAreDropped() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        PautaTrabajoActivity points = openPoints("1001");
        View row = row(points.findViewById(R.id.wrapper), "Pozo 1");
        // notifyDataSetChanged leaves the rows without an adapter position until the next layout
        // pass, and the three taps below land before the looper runs that pass.
        find(points.findViewById(R.id.wrapper), RecyclerView.class).getAdapter().notifyDataSetChanged();
        row.performClick();
        row.findViewById(R.id.ic_more).performClick();
        row.findViewById(R.id.wrapper_comentario).performClick();
        // Idling afterwards lets any dialog or activity a tap might have queued show up, so the
        // two checks that follow would catch it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(points).getNextStartedActivity());
        for (Fragment f : points.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof DialogFragment);
    }

    // J9: a comment on a point is kept on the device for the point's upload
    @Test
    public void commentOnPointIsStored() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        PautaTrabajoActivity points = openPoints("1001");
        row(points.findViewById(R.id.wrapper), "Pozo 1").findViewById(R.id.wrapper_comentario).performClick();
        View dialog = dialog(points).getView();
        // The first tap has an empty text box and must only raise a toast, which proves the
        // observation text is required.
        dialog.findViewById(R.id.button_add_comentario).performClick();
        assertEquals("Ingresa tu observación", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        ((TextView) dialog.findViewById(R.id.box_comentario)).setText("Pozo con tapa dañada");
        dialog.findViewById(R.id.button_add_comentario).performClick();
        // Comments are looked up by the point id in observacion_clave; exactly one row means the
        // empty first tap stored nothing.
        List<Observacion> stored = new ObservacionDataBase(home).getAllObservaciones("observacion_clave = '5001'");
        assertEquals(1, stored.size());
        assertEquals("PAUTA", stored.get(0).getNivel());
        assertEquals("W", stored.get(0).getTipo());
        assertEquals("Pozo con tapa dañada", stored.get(0).getObservacion());
        // isSync reads true right after saving, which matches the existing comment's note that the
        // observation waits on the device for the point's upload.
        assertTrue(stored.get(0).isSync());
    }

    // J10: all three fields are required; the change is saved and reaches the server
    @Test
    public void editPointSavesOnDeviceAndServer() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        PautaTrabajoActivity points = openPoints("1001");
        row(points.findViewById(R.id.wrapper), "Pozo 1").findViewById(R.id.ic_more).performClick();
        View dialog = dialog(points).getView();
        ((TextView) dialog.findViewById(R.id.box_lugar)).setText("");
        // With box_lugar emptied, the save is refused by toast and the stored sampling place still
        // holds the downloaded value.
        dialog.findViewById(R.id.button_add_comentario).performClick();
        assertEquals("Completa los campos", ShadowToast.getTextOfLatestToast());
        assertEquals("Llave de salida del pozo", pauta(home, "5001").getLugarmuestreo());

        ((TextView) dialog.findViewById(R.id.box_nombre)).setText("Pozo 1 norte");
        ((TextView) dialog.findViewById(R.id.box_direccion)).setText("Camino El Sauce km 3,5");
        ((TextView) dialog.findViewById(R.id.box_lugar)).setText("Grifo del pozo");
        dialog.findViewById(R.id.button_add_comentario).performClick();
        // The success title appears only after the server answers, so the test waits on the latest
        // SweetAlert dialog title.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Guardado con éxito".equals(dialogTitle());
            }
        });
        assertEquals("Grifo del pozo", pauta(home, "5001").getLugarmuestreo());
        redownload(home, 1001);
        PautaTrabajo fromServer = pauta(home, "5001");
        assertEquals("Pozo 1 norte", fromServer.getPuntocliente());
        assertEquals("Camino El Sauce km 3,5", fromServer.getDireccion());
        assertEquals("Grifo del pozo", fromServer.getLugarmuestreo());

        // Sin red el cambio queda en el equipo, pendiente de subir
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(points.findViewById(R.id.wrapper), "Pozo 1").findViewById(R.id.ic_more).performClick();
        dialog = dialog(points).getView();
        ((TextView) dialog.findViewById(R.id.box_lugar)).setText("Grifo sur");
        dialog.findViewById(R.id.button_add_comentario).performClick();
        assertEquals("Grifo sur", pauta(home, "5001").getLugarmuestreo());
        // Offline, the new value is still stored on the device and the point stays flagged for a
        // later upload.
        assertTrue(pauta(home, "5001").isSync());
    }

    // J10 after a rotation: the dialog the framework restores still answers an incomplete form
    @Test
    public void editDialogRestoredAfterRotationRefusesAnIncompleteForm() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        // The ActivityController is kept so that recreate() can rotate the same activity later.
        ActivityController<PautaTrabajoActivity> points = Robolectric.buildActivity(PautaTrabajoActivity.class,
                new Intent(home, PautaTrabajoActivity.class).putExtra("id", "1001")).setup();
        row(points.get().findViewById(R.id.wrapper), "Pozo 1").findViewById(R.id.ic_more).performClick();
        dialog(points.get());
        // recreate() destroys and rebuilds the activity; the DialogFragment that comes back is one
        // the fragment manager restored, not one the test opened.
        points.recreate();
        // The restored dialog must still reject an empty box_lugar, which shows its listeners work
        // without the original tap.
        View dialog = dialog(points.get()).getView();
        ((TextView) dialog.findViewById(R.id.box_lugar)).setText("");
        dialog.findViewById(R.id.button_add_comentario).performClick();
        assertEquals("Completa los campos", ShadowToast.getTextOfLatestToast());
    }

    // J12 and the containers gate: unconfirmed containers come first; cancel closes, OK confirms
    @Test
    public void containersAreConfirmedBeforeWork() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        PautaTrabajoActivity points = openPoints("1001");
        // Point 5001 starts with complete_envase false, so the tap opens the containers screen
        // first and leaves the state at 1.
        row(points.findViewById(R.id.wrapper), "Pozo 1").performClick();
        Intent next = shadowOf(points).getNextStartedActivity();
        assertEquals(EnvasesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, pauta(home, "5001").getCodestado());

        EnvasesActivity envases = Robolectric.buildActivity(EnvasesActivity.class, next).setup().get();
        View first = row(envases.findViewById(R.id.wrapper), "Volumen: 1000 ml");
        assertEquals("Material: Plástico (PET)", text(first, R.id.material));
        assertEquals("Preservante: Sin preservante", text(first, R.id.preservante));
        assertEquals("Material: Vidrio ámbar", text(row(envases.findViewById(R.id.wrapper), "Volumen: 250 ml"), R.id.material));
        // Cancel finishes the screen without setting complete_envase, so the gate stays closed.
        envases.findViewById(R.id.button_cancelar).performClick();
        assertTrue(envases.isFinishing());
        assertFalse(pauta(home, "5001").isComplete_envase());

        // A new EnvasesActivity is built from the same intent, as if the user tapped the point a
        // second time.
        envases = Robolectric.buildActivity(EnvasesActivity.class, next).setup().get();
        envases.findViewById(R.id.button_ok).performClick();
        assertTrue(pauta(home, "5001").isComplete_envase());
        next = shadowOf(envases).getNextStartedActivity();
        assertEquals(SelectionEstadoPautaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("id_pauta"));
    }

    // A point no longer on the device: its containers screen closes on OK, its state screen opens at the start
    @Test
    public void pointNoLongerStoredClosesContainersAndOpensStateScreenAtTheStart() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        // Id 5999 is never downloaded, so both screens are opened for a point the database does
        // not hold.
        Intent in = new Intent(home, EnvasesActivity.class).putExtra("nro_orden", "1001").putExtra("id_pauta", "5999")
                .putExtra("title", "Orden de trabajo: 1001");
        EnvasesActivity envases = Robolectric.buildActivity(EnvasesActivity.class, in).setup().get();
        envases.findViewById(R.id.button_ok).performClick();
        assertTrue(envases.isFinishing());
        assertNull(shadowOf(envases).getNextStartedActivity());

        in = new Intent(home, SelectionEstadoPautaActivity.class).putExtra("nro_orden", "1001").putExtra("id_pauta", "5999")
                .putExtra("title", "Orden de trabajo: 1001");
        Activity screen = Robolectric.buildActivity(SelectionEstadoPautaActivity.class, in).setup().get();
        assertEquals("Orden de trabajo: 1001", text(screen.findViewById(R.id.wrapper), R.id.title));
        // The alpha must be exactly 0.2 (zero tolerance), the value the state screen uses when it
        // starts with the point's data missing.
        assertEquals(.2f, screen.findViewById(R.id.wrapper_despues).getAlpha(), 0f);
    }

    // J11: a new point goes to 2 "EN PROCESO" with its start time, its order goes to 2 on the server
    @Test
    public void startWorkOnPoint() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        PautaTrabajo point = pauta(home, "5001");
        point.setComplete_envase(true);
        new PautaTrabajoDataBase(home).update(point);
        PautaTrabajoActivity points = openPoints("1001");
        // Minute precision matches the stored start time format, for example "11/03/2025 09:30".
        SimpleDateFormat minute = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String before = minute.format(new Date());
        row(points.findViewById(R.id.wrapper), "Pozo 1").performClick();
        point = pauta(home, "5001");
        assertEquals(2, point.getCodestado());
        assertEquals("EN PROCESO", point.getEstado());
        // Either minute is accepted because the clock can roll over during the tap; if the test
        // starts at 09:59:59.9, before is 09:59 and the stored time may be 10:00.
        assertTrue(point.getFecha_inicio().equals(before) || point.getFecha_inicio().equals(minute.format(new Date())));

        Intent next = shadowOf(points).getNextStartedActivity();
        assertEquals(SelectionEstadoPautaActivity.class.getName(), next.getComponent().getClassName());
        View screen = Robolectric.buildActivity(SelectionEstadoPautaActivity.class, next).setup().get().findViewById(R.id.wrapper);
        assertEquals("Orden de trabajo: 1001", text(screen, R.id.title));
        assertEquals("Llave de salida del pozo/Pozo 1", text(screen, R.id.subtitle));

        // A final local lets the anonymous Callable read the context.
        final Context context = home;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return order(context, 1001).getCodestado() == 2;
            }
        });
        assertEquals(2, redownload(home, 1001).getCodestado());
    }

    // J13: the custody cards follow c_custodia; a date is picked, then a time, and stored at once
    @Test
    public void custodyDatesArePickedAndRequiredToSend() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        // 5002 T: end only; 5003 A: both; 5004 none: no card
        assertCards(stateScreen(home, "5002"), View.GONE, View.VISIBLE);
        assertCards(stateScreen(home, "5003"), View.VISIBLE, View.VISIBLE);
        assertCards(stateScreen(home, "5004"), View.GONE, View.GONE);

        // 5001 I: start only, needed before sending
        PautaTrabajo point = pauta(home, "5001");
        // Point 5001 gets estado_pauta 4 on the device before its state screen opens, so the
        // screen builds its cards from that value.
        point.setEstado_pauta(4);
        new PautaTrabajoDataBase(home).update(point);
        Activity screen = stateScreen(home, "5001");
        assertCards(screen, View.VISIBLE, View.GONE);
        assertEquals("Sin Fecha", text(screen.findViewById(R.id.wrapper), R.id.text_fecha_inicio));
        screen.findViewById(R.id.wrapper_enviar).performClick();
        assertEquals("Necesitas agregar la fecha de inicio", dialogText());

        screen.findViewById(R.id.wrapper_fecha_inicio).performClick();
        // Showing the picker is a fragment transaction, so the looper must run before the dialog
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Calling the listener directly stands in for the user's choice; the month is zero-based,
        // so 2 gives March and the text reads 05/03/2025.
        date.getOnDateSetListener().onDateSet(date, 2025, 2, 5);
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("timerpickerdialog");
        // Hour 9 and minute 7 show as "9:07", with the hour unpadded and the minute padded, and
        // the same text is stored as inicio_muestreo right away.
        time.getOnTimeSetListener().onTimeSet(time, 9, 7, 0);
        assertEquals("05/03/2025 9:07", text(screen.findViewById(R.id.wrapper), R.id.text_fecha_inicio));
        assertEquals("05/03/2025 9:07", pauta(home, "5001").getInicio_muestreo());
        screen.findViewById(R.id.wrapper_enviar).performClick();
        assertEquals("¿Desea enviar el Punto de Muestreo ?", dialogText());
    }

    // J14: "Historial" shows the replacement's history page of the point's equipment; the search loads another
    @Test
    public void historyLoadsEquipmentPageAndSearches() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        Activity screen = stateScreen(home, "5001");
        screen.findViewById(R.id.wrapper_historial).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(BusquedaHistoriaActivity.class, next).setup().get();
        WebView web = (WebView) history.findViewById(R.id.webview);
        // The expected page is built from the same sampling.server property the app uses, so the
        // check holds on any port.
        String page = System.getProperty("sampling.server") + "/ords/f?p=103:1:::::P1_ID_EQUIPO:";
        assertEquals(page + "EQ-101", shadowOf(web).getLastLoadedUrl());

        // An empty search box is refused by toast and the WebView keeps the page it had.
        history.findViewById(R.id.buscar).performClick();
        assertEquals("Complete la información", ShadowToast.getTextOfLatestToast());
        assertEquals(page + "EQ-101", shadowOf(web).getLastLoadedUrl());
        ((TextView) history.findViewById(R.id.search)).setText("EQ-201");
        history.findViewById(R.id.buscar).performClick();
        assertEquals(page + "EQ-201", shadowOf(web).getLastLoadedUrl());
    }

    // A point stored again keeps the new values, and the background query answers even with no rows
    @Test
    public void pointStoredAgainIsUpdatedAndAnEmptyBackgroundQueryAnswers() throws Exception {
        PautaTrabajoDataBase pautas = new PautaTrabajoDataBase(RuntimeEnvironment.getApplication());
        PautaTrabajo point = new PautaTrabajo();
        point.setNro_ot(1009);
        point.setId_pautat("5009");
        // Storing the same point twice, the second time with state 2, must update the row in
        // place, since the query by _id returns the new state.
        pautas.addPautaTrabajo(point);
        point.setCodestado(2);
        pautas.addPautaTrabajo(point);
        assertEquals(2, pautas.getAllPautaTrabajo("_id = '5009'").get(0).getCodestado());

        // The query with a callback delivers its result through the listener, so a latch waits for
        // it with a 10 second limit.
        final CountDownLatch answered = new CountDownLatch(1);
        pautas.getAllPautaTrabajo("pauta_trabajo_nro_ot = '1010'", new PautaTrabajoDataBase.GetPautaTrabajo() {
            public void getAllPautaTrabajo(ArrayList<PautaTrabajo> list) {
                if (list.isEmpty())
                    answered.countDown();
            }
        });
        // await returns false on timeout, which fails the assertion; the latch is released only
        // when the list comes back empty for order 1010.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
    }

    // A point and a checklist item passed between screens come back whole
    @Test
    public void pointsAndItemsSurviveParcelling() {
        PautaTrabajo point = new PautaTrabajo();
        // The final state and the containers list are both written into the parcel, so both must
        // survive the round trip.
        point.setEstado_final(PautaTrabajo.ESTADO_COMPLETADA);
        Envase envase = new Envase();
        envase.setVolumen("250 ml");
        point.setEnvases(Collections.singletonList(envase));
        PautaTrabajo back = unparcel(point, PautaTrabajo.CREATOR);
        assertEquals(PautaTrabajo.ESTADO_COMPLETADA, back.getEstado_final());
        assertEquals("250 ml", back.getEnvases().get(0).getVolumen());

        // an item whose JSON has neither v_maximo nor v_minimo
        ItemPauta item = new Gson().fromJson("{\"id_parampauta\": \"7001\", \"tipo_medida\": \"T\"}", ItemPauta.class);
        // Gson leaves v_maximo and v_minimo null, so this checks that the parcel round trip
        // handles null bounds and keeps them null.
        ItemPauta itemBack = unparcel(item, ItemPauta.CREATOR);
        assertEquals("7001", itemBack.getIdParampauta());
        assertNull(itemBack.getV_maximo());
        assertNull(itemBack.getV_minimo());
    }

    // ---------------------------------------------------------------------------------------

    /** PautaTrabajoActivity with the extra HomeActivity puts. */
    private static PautaTrabajoActivity openPoints(String nro) {
        // The "id" extra carries the order number as a string, for example "1001".
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PautaTrabajoActivity.class).putExtra("id", nro);
        return Robolectric.buildActivity(PautaTrabajoActivity.class, in).setup().get();
    }

    /** The state screen of a point, opened with the extras its callers put. */
    private static Activity stateScreen(Context context, String id) {
        // Extras are filled from the stored point, so the point must already be on the device or
        // the lookup fails.
        PautaTrabajo p = pauta(context, id);
        Intent in = new Intent(context, SelectionEstadoPautaActivity.class)
                .putExtra("nro_orden", p.getNro_ot() + "").putExtra("id_pauta", id)
                .putExtra("title", "Orden de trabajo: " + p.getNro_ot())
                .putExtra("subtitle2", p.getLugarmuestreo() + "/" + p.getPuntocliente())
                .putExtra("id_equipo2", p.getActividad());
        return Robolectric.buildActivity(SelectionEstadoPautaActivity.class, in).setup().get();
    }

    /**
     * Writes a Parcelable into a fresh Parcel and reads it back through its CREATOR, the same path
     * data takes between screens.
     */
    private static <T extends Parcelable> T unparcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Reading must start from position 0; without this reset the creator would read past the
        // written data.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // The parcel goes back to the pool once the copy is made; the returned object does not
        // depend on it.
        parcel.recycle();
        return back;
    }

    /**
     * Compares the visibility of the start and end custody cards against View constants such as
     * View.GONE.
     */
    private static void assertCards(Activity screen, int inicio, int termino) {
        assertEquals(inicio, screen.findViewById(R.id.carc_fecha_inicio).getVisibility());
        assertEquals(termino, screen.findViewById(R.id.carc_fecha_termino).getVisibility());
    }

    /** The row of the list under root that shows the text, scrolled into view once the list has it. */
    private static View row(final View root, final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand the found row back out.
        final View[] found = new View[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = find(root, RecyclerView.class);
                // The null checks keep the poll going while the list or its adapter is not yet
                // there, so waitUntil retries instead of throwing.
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                    // Rows are recycled, so each position is scrolled into view before its holder
                    // is looked up; a list of 4 rows idles 4 × 50 ms per pass.
                    list.scrollToPosition(i);
                    // lets the list lay the row out
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    // A holder can be null for a position not laid out yet; the first row in
                    // adapter order whose text contains the string wins.
                    if (holder != null && shows(holder.itemView, text)) {
                        found[0] = holder.itemView;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Depth-first search for a TextView whose text contains the string, so "Pozo 1" also matches
     * "Llave de salida del pozo/Pozo 1".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        }
        return false;
    }

    /**
     * Depth-first, pre-order search that checks the root first and returns the first view of the
     * type, or null when none is found.
     */
    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T t = find(((ViewGroup) view).getChildAt(i), type);
            if (t != null)
                return t;
        }
        return null;
    }

    /**
     * Assumes the id names a TextView under root; otherwise the cast or the null view throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first DialogFragment the activity's support fragment manager holds, and fails
     * the test when there is none.
     */
    private static DialogFragment dialog(PautaTrabajoActivity activity) {
        // show() commits its transaction later, so the looper is run first or a dialog just opened
        // would not be listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment)
                return (DialogFragment) f;
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Returns the title of the latest dialog, or "" when there is no dialog or no SweetAlert title
     * view, so a poll on it never throws.
     */
    private static String dialogTitle() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : (TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text);
        return title == null ? "" : title.getText().toString();
    }

    /**
     * Reads one stored point by its id; the get(0) fails the test when no row matches.
     */
    private static PautaTrabajo pauta(Context context, String id) {
        return new PautaTrabajoDataBase(context).getAllPautaTrabajo("pauta_trabajo_id_pauta = '" + id + "'").get(0);
    }

    /**
     * Reads one stored order by its number, failing the same way when none is stored.
     */
    private static OrdenTrabajo order(Context context, int nro) {
        return new OrdenTrabajoDataBase(context).getAllOrdenTrabajo("orden_trabajo_nro_ot = '" + nro + "'").get(0);
    }

    /** Drops the order from the device and downloads it again, so it shows what the server holds. */
    private static OrdenTrabajo redownload(final HomeActivity home, final int nro) throws Exception {
        // Deleting the order first makes the next download refill it with the server's copy.
        new OrdenTrabajoDataBase(home).delete(order(home, nro), home);
        home.findViewById(R.id.update).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once the order's points are stored again, and only then is the
                // order row read back.
                return !new PautaTrabajoDataBase(home).getAllPautaTrabajo("pauta_trabajo_nro_ot = '" + nro + "'").isEmpty();
            }
        });
        return order(home, nro);
    }
}
