/*
 * Drives the sampling-point send and the work-order signature through real screens under
 * Robolectric, then runs ServiceDataBase and checks what reached the server and what the device
 * kept. Private helpers seed local tables the way the checklist, photo and comment screens would,
 * and screens are opened with ActivityController. Tests poll with waitUntil because the app writes
 * and uploads on worker threads. Server state is read back over plain HTTP from the address in the
 * sampling.server system property, apart from the app. Within each test, data is seeded before the
 * screen is built, and the service runs only after a screen has asked for it.
 */
package com.brivemex.techdemo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivemex.techdemo.activities.FirmaActivity;
import com.brivemex.techdemo.activities.HomeActivity;
import com.brivemex.techdemo.activities.SelectionEstadoPautaActivity;
import com.brivemex.techdemo.database.ImagePautaDataBase;
import com.brivemex.techdemo.database.ItemPautaTrabajoDataBase;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.Observacion;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceDataBase;
import com.brivemex.techdemo.service.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending a sampling point (J17), signing the work order (J18) and the upload by ServiceDataBase. */
public class SendAndSignTest extends ScreenTest {

    /**
     * Full path for pauta 5003 of order 1002: seed both stages and a point comment, send from the
     * state screen, check local state, prove the sent point is locked, upload through the service,
     * then download it again.
     */
    @Test
    public void sendPointThenServiceUploadsItsValuesPhotosAndComments() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        finishStages("11/03/2025 9:30", "11/03/2025 10:15");
        comment("5003", "PAUTA", "Agua turbia al inicio");
        ActivityController<SelectionEstadoPautaActivity> screen = stateScreen();
        screen.get().findViewById(R.id.wrapper_enviar).performClick();
        // Answers the send prompt; the success dialog that follows is closed by the second
        // confirm() further down, and that is what finishes the screen.
        confirm();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Items are marked on worker threads; the dialog waits for the last of them to finish.
                return dialogText().equals("Su Punto de Muestreo ha sido guardado con éxito")
                        && new ItemPautaTrabajoDataBase(app()).getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta = '5003' AND sync = 1").size() == 6;
            }
        });
        // Checked before any upload: the service only runs when runService is called, so the label
        // and the pauta row must already show the send.
        assertEquals("ENVIADA", ((TextView) screen.get().findViewById(R.id.text_enviado)).getText().toString());
        PautaTrabajo sent = pauta("5003");
        assertEquals(3, sent.getCodestado());
        assertEquals("COMPLETADA", sent.getEstado());
        confirm();
        assertTrue(screen.get().isFinishing());
        // Reopened before the upload, the sent point stays closed to changes and to a second send
        ActivityController<SelectionEstadoPautaActivity> again = stateScreen();
        assertEquals("ENVIADA", ((TextView) again.get().findViewById(R.id.text_enviado)).getText().toString());
        // Keeps the latest dialog; if the second send tap opened anything, getLatestDialog would
        // return another instance and the identity check would fail.
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        again.get().findViewById(R.id.wrapper_enviar).performClick();
        assertTrue(last == ShadowDialog.getLatestDialog());
        // The before-stage entry must refuse with a message instead of starting the checklist
        // activity.
        again.get().findViewById(R.id.wrapper_antes).performClick();
        assertEquals("Punto de Muestreo completa no puedes modificarla", dialogText());
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        // Runs the ServiceDataBase start request the send left queued; runService fails if the
        // next started service is anything else.
        runService();
        // Upload success is seen locally: the service removes the sent pauta and its photos from
        // the device.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pauta("5003") == null && images("image_pauta_id_pauta = '5003'").isEmpty();
            }
        });
        // find returns null when nothing matches, so a missing point or item fails the test with
        // an exception rather than an assertion.
        JSONObject point = find(get("Pauta/", "nro_ordent", "1002"), "id_pautat", "5003");
        assertEquals(3, point.getInt("codestado"));
        assertTrue(point.getString("observaciones").contains("Agua turbia al inicio"));
        JSONArray items = get("DetPauta/", "id_pautat", "5003");
        // Expected values are the ones finishStages wrote: 12.5 for items whose tipo_medida is N,
        // and 'ok ' plus the parameter id for the rest, here 'ok 7024'.
        assertEquals("12.5", find(items, "id_parampauta", "7020").getString("valor"));
        assertEquals("ok 7024", find(items, "id_parampauta", "7024").getString("opciones"));
        // Two photos, the antes and despues ones seeded by finishStages.
        assertEquals(2, get("Fotos/", "id_pautat", "5003").length());
        // Refreshing pulls the point back from the server, which proves the upload kept codestado
        // 3 and both photos.
        home.findViewById(R.id.update).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pauta("5003") != null && images("image_pauta_id_pauta = '5003'").size() == 2;
            }
        });
        assertEquals(3, pauta("5003").getCodestado());
    }

    /**
     * Two refusals: with no stage finished the send tap opens no dialog at all, and with both
     * stages done but the end date set to the text null it asks for the dates.
     */
    @Test
    public void sendRefusedBeforeBothStagesOrWithoutADate() throws Exception {
        refresh(signIn(USER, PASS));
        ActivityController<SelectionEstadoPautaActivity> screen = stateScreen();
        View enviar = screen.get().findViewById(R.id.wrapper_enviar);
        enviar.performClick();
        assertEquals("", dialogText());
        // The four-letter string null, not a Java null, is stored as termino_muestreo; the test
        // expects the screen to treat it as a missing date.
        finishStages("11/03/2025 9:30", "null");
        // The screen is paused and resumed before the second tap, so that tap runs against a
        // resumed screen after finishStages changed the rows.
        screen.pause().resume();
        enviar.performClick();
        assertEquals("Necesitas agregar las fechas", dialogText());
        // Neither tap may change codestado (still 2) or queue the upload service.
        assertEquals(2, pauta("5003").getCodestado());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /**
     * Signs order 1003 in FirmaActivity, using undo, redo and stroke width on the way, then
     * uploads signature, status and comment through the service and checks that the order leaves
     * the list after a refresh.
     */
    @Test
    public void signOrderThenServiceUploadsSignatureAndOrder() throws Exception {
        final HomeActivity home = signIn(USER, PASS);
        refresh(home);
        comment("OT-1003", "OT", "Cliente conforme");
        FirmaActivity firma = openFirma(home);
        // Undo then redo restores the single stroke, so the pad is not empty when the signature is
        // sent.
        draw(firma);
        firma.findViewById(R.id.main_undo_iv).performClick();
        firma.findViewById(R.id.main_redo_iv).performClick();
        firma.findViewById(R.id.main_stroke_iv).performClick();
        // The stroke dialog is shown through the main looper, so the looper is idled before
        // getLatestDialog can see it.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog stroke = ShadowDialog.getLatestDialog();
        assertEquals("6", ((TextView) stroke.findViewById(R.id.text_stroke)).getText().toString());
        ((SeekBar) stroke.findViewById(R.id.seekbar_stroke)).setProgress(11);
        stroke.findViewById(R.id.button_ok).performClick();
        firma.findViewById(R.id.main_stroke_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_stroke)).getText().toString());
        ((TextView) firma.findViewById(R.id.box_cliente)).setText("Pedro Soto");
        firma.findViewById(R.id.enviar_firma).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The completion date uses the same pattern as today(), in the default locale and for the
        // current day.
        assertEquals(today(), ((TextView) firma.findViewById(R.id.date)).getText().toString());
        // The signature is stored as an image row with indicador F, keyed by the order id OT-1003
        // rather than by a pauta id.
        List<ImagePauta> signature = images("image_pauta_indicador = 'F'");
        assertEquals(1, signature.size());
        assertEquals("OT-1003", signature.get(0).getId_pautat());
        // The change to codestado 5 is written off the main thread after the tap, so it is polled
        // rather than asserted.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return order(1003).getCodestado() == 5;
            }
        });
        // Running the queued ServiceDataBase uploads the order and the signature; the poll then
        // waits until both are deleted locally.
        runService();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return order(1003) == null && images("image_pauta_indicador = 'F'").isEmpty();
            }
        });
        // On the server the order is listed under the technician with estado TERMINADA, the
        // comment seeded by comment() and a photo with indicador F.
        JSONObject done = find(get("OT/", "usuario", USER), "nro_ordent", "1003");
        assertEquals("TERMINADA", done.getString("estado"));
        assertTrue(done.getJSONArray("observaciones").toString().contains("Cliente conforme"));
        assertEquals("F", get("Fotos/", "id_pautat", "OT-1003").getJSONObject(0).getString("indicador"));
        // After the refresh the list must rebuild with rows but without 1003; rows() returns null
        // while any row is unbound, so the poll retries.
        home.findViewById(R.id.update).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<View> rows = rows(home);
                return rows != null && !rows.isEmpty() && row1003(rows) == null;
            }
        });
    }

    /** Tablet: FirmaFragment in HomeActivity's detail pane, CompletionFragment after it. */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void signOnTabletShowsCompletionInTheDetailPane() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        tapFirma(home);
        shadowOf(Looper.getMainLooper()).idle();
        // In this configuration the pad, the name box and the date belong to HomeActivity's own
        // view tree, so the helpers are given the home activity.
        draw(home);
        ((TextView) home.findViewById(R.id.box_cliente)).setText("Pedro Soto");
        home.findViewById(R.id.enviar_firma).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today(), ((TextView) home.findViewById(R.id.date)).getText().toString());
        // Unlike the phone test the service is never run here, yet the server must already hold
        // codestado 5 once a service start has been requested.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app()).peekNextStartedService() != null;
            }
        });
        assertEquals(5, find(get("OT/", "usuario", USER), "nro_ordent", "1003").getInt("codestado"));
    }

    /**
     * The pad must hold a stroke and the name box must be filled; undoing the only stroke counts
     * as an empty pad.
     */
    @Test
    public void signatureRefusedWhenEmptyOrNamelessAndUndoBackToNoStroke() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        FirmaActivity firma = openFirma(home);
        View enviar = firma.findViewById(R.id.enviar_firma);
        ((TextView) firma.findViewById(R.id.box_cliente)).setText("Pedro Soto");
        // Name filled, no stroke yet.
        refuses(enviar, "Debe Firmar antes de enviar");
        draw(firma);
        firma.findViewById(R.id.main_undo_iv).performClick();
        refuses(enviar, "Debe Firmar antes de enviar");
        // Redo brings the stroke back, so the next refusal can only come from the empty name.
        firma.findViewById(R.id.main_redo_iv).performClick();
        ((TextView) firma.findViewById(R.id.box_cliente)).setText("");
        refuses(enviar, "Favor complete su nombre");
        // None of the three refusals stores a signature or moves the order away from codestado 6.
        assertTrue(images("image_pauta_indicador = 'F'").isEmpty());
        assertEquals(6, order(1003).getCodestado());
    }

    @Test
    public void serviceDeletesOrdersTheServerCancelled() throws Exception {
        signIn(USER, PASS);
        // On the device from before the server cancelled it: OT/ now lists it as 99, Canceladas/ lists it.
        OrdenTrabajo cancelled = new OrdenTrabajo();
        cancelled.setNroOrdent(1005);
        cancelled.setId_ordent("OT-1005");
        cancelled.setUsuario(USER);
        cancelled.setCodestado(1);
        new OrdenTrabajoDataBase(app()).addOrdenTrabajo(cancelled);
        assertNotNull(order(1005));
        // Started directly with a freshly built intent, because nothing in this test queued a
        // start request.
        Robolectric.buildService(ServiceDataBase.class, new Intent(app(), ServiceDataBase.class)).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return order(1005) == null;
            }
        });
    }

    // ---------------------------------------------------------------------------------------

    private static Application app() {
        // The Robolectric application, passed as context to every database helper and to
        // ServiceManager.
        return RuntimeEnvironment.getApplication();
    }

    /** Leaves pauta 5003 (c_custodia A) as the checklist and photo screens do after both stages. */
    private static void finishStages(String inicio, String termino) {
        // Every item of pauta 5003 is marked executed; numeric items (tipo_medida N) get 12.5 and
        // the others an option text built from their parameter id, e.g. 'ok 7024'.
        ItemPautaTrabajoDataBase items = new ItemPautaTrabajoDataBase(app());
        for (ItemPauta item : items.getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta = '5003'")) {
            item.setEjecutado("S");
            if ("N".equals(item.getTipo_medida()))
                item.setValor("12.5");
            else
                item.setOpciones("ok " + item.getIdParampauta());
            items.update(item);
        }
        // One photo per stage, each with the uppercased user and the same fixed coordinates.
        for (String estado : new String[]{"antes", "despues"}) {
            ImagePauta foto = new ImagePauta("5003", 1002, "Zm90by" + estado, estado);
            foto.setUsuario(USER.toUpperCase());
            foto.setLatitud("-33.765");
            foto.setLongitud("-70.901");
            new ImagePautaDataBase(app()).addImagePauta(foto);
        }
        // Both checklist flags, estado_pauta 4 and the two dates go in one update; the send checks
        // these dates, as the refusal test shows.
        PautaTrabajo p = pauta("5003");
        p.setPauta_check(true);
        p.setPauta_check_post(true);
        p.setEstado_pauta(4);
        p.setInicio_muestreo(inicio);
        p.setTermino_muestreo(termino);
        new PautaTrabajoDataBase(app()).update(p);
    }

    /** Stores a comment as DialogComentario does. */
    private static void comment(String clave, String nivel, String text) {
        Observacion o = new Observacion();
        o.setClave(clave);
        o.setNivel(nivel);
        o.setTipo("I");
        o.setObservacion(text);
        o.setFecha("11/03/2025 10:20");
        o.setUsuario(USER.toUpperCase());
        o.setNombre(USER.toUpperCase());
        new ServiceManager(app()).addObservacionesDataBase(new ServiceManager.ServiceManagerHandler<String>() {
        }, o);
    }

    /** The state screen of pauta 5003 with the extras HomeActivity.selectItem puts. */
    private static ActivityController<SelectionEstadoPautaActivity> stateScreen() {
        Intent in = new Intent(app(), SelectionEstadoPautaActivity.class);
        in.putExtra("nro_orden", "1002");
        in.putExtra("id_pauta", "5003");
        in.putExtra("title", "Orden de trabajo: 1002");
        in.putExtra("subtitle2", "Sondaje APR/Pozo 2");
        in.putExtra("id_equipo2", "EQ-201");
        // setup() runs create, start and resume, so the screen has read pauta 5003 of order 1002
        // by the time it is returned.
        return Robolectric.buildActivity(SelectionEstadoPautaActivity.class, in).setup();
    }

    /** Taps the signature area of order 1003 and opens the FirmaActivity it asks for. */
    private static FirmaActivity openFirma(HomeActivity home) throws Exception {
        tapFirma(home);
        // tapFirma only asks for the activity; Robolectric records the intent, which is checked
        // for the order id and then used to build FirmaActivity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("OT-1003", next.getStringExtra("id_ot"));
        return Robolectric.buildActivity(FirmaActivity.class, next).setup().get();
    }

    /** Taps the signature area on the row of order 1003, once the list shows it. */
    private static void tapFirma(final HomeActivity home) throws Exception {
        // The click happens inside the poll, so it fires exactly once: on the first call that
        // finds the row, which also ends the wait.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<View> rows = rows(home);
                View row = rows == null ? null : row1003(rows);
                if (row != null)
                    row.findViewById(R.id.wrapper_firma).performClick();
                return row != null;
            }
        });
    }

    /** The rows of the order list, each scrolled into view once; null while the list is being rebuilt. */
    private static List<View> rows(HomeActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the main looper idled so the RecyclerView binds
            // that row before its holder is looked up.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // An unbound position means the list is mid-rebuild; returning null makes callers poll
            // again instead of acting on a partial list.
            if (row == null)
                return null;
            rows.add(row.itemView);
        }
        return rows;
    }

    private static View row1003(List<View> rows) {
        // The label must match exactly, so a row reading 'Nº : 10030' is not taken for 1003.
        for (View row : rows)
            if (((TextView) row.findViewById(R.id.numero)).getText().toString().equals("Nº : 1003"))
                return row;
        return null;
    }

    /** One stroke on the signature pad. */
    private static void draw(Activity firma) {
        View pad = firma.findViewById(R.id.main_drawing_view);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Three events 1 ms apart: down at (20,30), move to (60,50), up at (100,70), which
        // together make one stroke for undo and redo to act on.
        for (int i = 0; i < actions.length; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 20 + 40 * i, 30 + 20 * i, 0));
    }

    private static void refuses(View enviar, String message) {
        // The toast record is cleared first so an older toast with the same text cannot satisfy
        // the check.
        ShadowToast.reset();
        enviar.performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the confirm button of the SweetAlertDialog shown last. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Idling lets the click's follow-up work, such as showing the next dialog, run before the
        // caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today as the completion screen writes it. */
    private static String today() {
        // Uses the default locale and the current date, so the check holds only if the screen and
        // the test run on the same day.
        return new SimpleDateFormat("dd MMMM yyyy").format(new Date());
    }

    private static void runService() {
        // Consumes the next start request, which must be for ServiceDataBase; startCommand(0, 1)
        // then calls onStartCommand with flags 0 and start id 1.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ServiceDataBase.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ServiceDataBase.class, started).create().startCommand(0, 1);
    }

    private static PautaTrabajo pauta(String id) {
        // Null when no pauta row has this id, which the polls use to detect that the service
        // deleted it.
        List<PautaTrabajo> list = new PautaTrabajoDataBase(app()).getAllPautaTrabajo("pauta_trabajo_id_pauta = '" + id + "'");
        return list.isEmpty() ? null : list.get(0);
    }

    private static OrdenTrabajo order(int nro) {
        // Filters on orden_trabajo_nro_ot and returns null when absent, like pauta().
        List<OrdenTrabajo> list = new OrdenTrabajoDataBase(app()).getAllOrdenTrabajo("orden_trabajo_nro_ot = " + nro);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<ImagePauta> images(String where) {
        return new ImagePautaDataBase(app()).getListImagePauta(where);
    }

    /** The "items" the replacement answers to a GET, asked outside the app. */
    private static JSONArray get(String path, String header, String value) throws Exception {
        // Asks the server directly, not through the app, passing the filter as a request header
        // named after the field, e.g. nro_ordent: 1002.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sampling.server") + "/ords/sampling/hl/" + path).openConnection();
        c.setRequestProperty(header, value);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies in 8 KB chunks until read reports end of stream; the body is decoded as UTF-8 and
        // its items array is returned.
        for (int n; (n = in.read(b)) > 0; )
            out.write(b, 0, n);
        return new JSONObject(out.toString("UTF-8")).getJSONArray("items");
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        // Values are compared as strings, so a numeric field such as nro_ordent 1002 matches the
        // text '1002'.
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getString(key).equals(value))
                return list.getJSONObject(i);
        return null;
    }
}
