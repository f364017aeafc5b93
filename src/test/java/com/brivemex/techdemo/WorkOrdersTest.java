/*
 * Exercises the Home work-order list against the server at sampling.server: what a refresh stores
 * and deletes, the state chip on each row, status changes online and offline, comments, taps
 * dropped while the list changes, and the memory screen from the drawer. Tests sign in and
 * refresh, then wait with waitForRows until the RecyclerView has both the expected item count and
 * as many attached children, because row and chip read only attached views. The tall screen set on
 * the class gives every row room to attach. Local tables are read through the app's database
 * classes. Another device is imitated by posting to the server directly or by deleting local rows
 * before a refresh.
 */
package com.brivemex.techdemo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivemex.techdemo.activities.EstadoMemoriaActivity;
import com.brivemex.techdemo.activities.HomeActivity;
import com.brivemex.techdemo.database.EnvaseDataBase;
import com.brivemex.techdemo.database.ImagePautaDataBase;
import com.brivemex.techdemo.database.ItemPautaTrabajoDataBase;
import com.brivemex.techdemo.database.ObservacionDataBase;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.dialog.DialogComentario;
import com.brivemex.techdemo.fragments.OrdenTrabajoFragment;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.Observacion;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.ServiceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work orders on Home (list, refresh, status change, comments) and the memory screen.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class WorkOrdersTest extends ScreenTest {

    /**
     * Handler that overrides nothing, for ServiceManager calls whose answer the test ignores.
     */
    private static final ServiceManager.ServiceManagerHandler<String> NADA = new ServiceManager.ServiceManagerHandler<String>() {
    };

    @Test
    public void listShowsOpenOrdersWithStateChipsAndRaisesFinishedOnesToSix() throws Exception {
        final HomeActivity home = signIn(USER, PASS);
        final TextView empty = (TextView) home.findViewById(R.id.text_no_content);
        // Before any refresh the list is empty and shows its placeholder text.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return empty.isShown();
            }
        });
        assertEquals("No hay Orden de trabajo disponible por el momento", empty.getText().toString());

        refresh(home);
        waitForRows(home, 3);
        // Chip text, chip color and whether the signature area shows are checked together; of the
        // three orders only 1003 offers a signature.
        assertChip(row(home, 1001), "ASIGNADA", R.color.yellow_base, false);
        assertChip(row(home, 1002), "EN PROCESO", R.color.colorPrimary, false);
        assertChip(row(home, 1003), "FIRMADA", R.color.green_base, true);

        // 1001: todos sus puntos hechos; 1002: terminada
        PautaTrabajoDataBase pautas = new PautaTrabajoDataBase(home);
        // Marks every point of 1001 done (codestado 3) and sets 1002 to 5, then rebuilds Home:
        // 1002 is left out of the list, and 1001 is raised to 6 and shown as FIRMADA with its
        // signature area.
        for (PautaTrabajo pauta : pautas.getAllPautaTrabajo("pauta_trabajo_nro_ot = '1001'")) {
            pauta.setCodestado(3);
            pautas.update(pauta);
        }
        OrdenTrabajo terminada = order(home, 1002);
        terminada.setCodestado(5);
        new OrdenTrabajoDataBase(home).updateOrdenTrabajo(terminada);

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForRows(again, 2);
        assertNull(row(again, 1002));
        assertChip(row(again, 1001), "FIRMADA", R.color.green_base, true);
        assertEquals(6, order(again, 1001).getCodestado());
    }

    @Test
    public void refreshStoresOrdersPointsItemsAndPhotosAndNeedsNetwork() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        // Una foto "antes" de 5001 sube con la subida de la app y baja con la actualización
        final ServiceManager app = new ServiceManager(home);
        app.addImagenPautaDataBase(NADA, new ImagePauta("5001", 1001, "Zm90by1h", "antes"));
        // Uploads a photo first, then waits until the local image table is empty as the sign that
        // the upload finished.
        app.syncImage();
        final ImagePautaDataBase images = new ImagePautaDataBase(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return images.getListImagePauta("").isEmpty();
            }
        });

        refresh(home);
        waitForRows(home, 3);
        // One refresh stores three orders, two points for 1001, two containers for 5001 and seven
        // items for each of its two stages, A and D.
        assertEquals(3, new OrdenTrabajoDataBase(home).getAllOrdenTrabajo("").size());
        assertEquals("76.123.456-7", order(home, 1001).getRut());
        assertEquals(2, new PautaTrabajoDataBase(home).getAllPautaTrabajo("pauta_trabajo_nro_ot = '1001'").size());
        assertEquals(2, new EnvaseDataBase(home).getAllEnvase("id_pauta = '5001'").size());
        ItemPautaTrabajoDataBase items = new ItemPautaTrabajoDataBase(home);
        assertEquals(7, items.getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta = '5001' AND item_pauta_trabajo_indicador = 'A'").size());
        assertEquals(7, items.getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta = '5001' AND item_pauta_trabajo_indicador = 'D'").size());
        // The uploaded photo comes back with indicador A for its antes stage and its data string
        // as _id; polled because images arrive after the orders.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return images.getListImagePauta("image_pauta_id_pauta = '5001' AND image_pauta_indicador = 'A' AND _id = 'Zm90by1h'").size() == 1;
            }
        });

        // Offline, the update button only shows a toast.
        offline();
        home.findViewById(R.id.update).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Sin conexión para actualizar".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void refreshDeletesAnOrderMarked99WithEverythingUnderIt() throws Exception {
        final HomeActivity home = signIn(USER, PASS);
        refresh(home);
        // 1005 (anulada en el servidor) quedó en el equipo con su punto, item, foto y comentarios
        OrdenTrabajo orden = new OrdenTrabajo();
        orden.setNroOrdent(1005);
        orden.setId_ordent("OT-1005");
        orden.setUsuario(USER);
        orden.setCodestado(1);
        new OrdenTrabajoDataBase(home).addOrdenTrabajo(orden);
        PautaTrabajo pauta = new PautaTrabajo();
        pauta.setNro_ot(1005);
        pauta.setId_pautat("5007");
        new PautaTrabajoDataBase(home).addPautaTrabajo(pauta);
        ItemPauta item = new ItemPauta();
        item.setIdParampauta("7040");
        item.setIdPautat("5007");
        new ItemPautaTrabajoDataBase(home).addItemPautaTrabajo(item);
        ServiceManager app = new ServiceManager(home);
        app.addImagenPautaDataBase(NADA, new ImagePauta("5007", 1005, "Zm90by01MDA3", "antes"));
        app.addObservacionesDataBase(NADA, comment("5007", "PAUTA"));
        app.addObservacionesDataBase(NADA, comment("OT-1005", "OT"));
        // The comment on OT-1001 belongs to an order the server keeps, so it must survive while
        // those of 5007 and OT-1005 go.
        app.addObservacionesDataBase(NADA, comment("OT-1001", "OT"));

        home.findViewById(R.id.update).performClick();
        // Deletion of the order row is the signal; the dependent rows are then checked without
        // further polling.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new OrdenTrabajoDataBase(home).getAllOrdenTrabajo("_id = 1005").isEmpty();
            }
        });
        assertTrue(new PautaTrabajoDataBase(home).getAllPautaTrabajo("pauta_trabajo_nro_ot = '1005'").isEmpty());
        assertTrue(new ItemPautaTrabajoDataBase(home).getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta = '5007'").isEmpty());
        assertTrue(new ImagePautaDataBase(home).getListImagePauta("image_pauta_id_pauta = '5007'").isEmpty());
        ObservacionDataBase comments = new ObservacionDataBase(home);
        assertTrue(comments.getAllObservaciones("observacion_clave IN ('5007', 'OT-1005')").isEmpty());
        // los comentarios de otra orden se quedan
        assertEquals(1, comments.getAllObservaciones("observacion_clave = 'OT-1001'").size());
    }

    // The refresh answers once, when every open order's points are stored, also when the first
    // order the server lists is closed (99)
    @Test
    public void refreshAnswersOnceEveryPointIsStored() throws Exception {
        final HomeActivity home = signIn(USER, PASS);
        // Marks 1001 as codestado 5 on the server before the download, so its points are expected
        // to be skipped.
        post("OT/", "{\"ordent\":{\"nro_ordent\":1001,\"codestado\":5,\"estado\":\"TERMINADA\",\"observaciones\":[]}}");
        final List<Integer> answers = new ArrayList<Integer>();
        // The handler records how many pautas are stored at each answer; a single answer of 3
        // means it came once, after every point of the remaining orders was stored.
        new ServiceManager(home).getData(new ServiceManager.ServiceManagerHandler<String>() {
            @Override
            public void loaded(String object) {
                answers.add(new PautaTrabajoDataBase(home).getAllPautaTrabajo("").size());
            }
        }, USER);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        // 1002 tiene dos puntos y 1003 uno
        assertEquals(Collections.singletonList(3), answers);
    }

    @Test
    public void statusChangeReachesTheServerAndIsSaved() throws Exception {
        final HomeActivity home = signIn(USER, PASS);
        refresh(home);
        waitForRows(home, 3);
        // pick(2) is the third picker entry; the test expects it to store codestado 4 marked as
        // synced while keeping other fields such as rut.
        row(home, 1001).findViewById(R.id.ic_more).performClick();
        pick(2);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                OrdenTrabajo saved = order(home, 1001);
                return saved.getCodestado() == 4 && saved.isSync();
            }
        });
        assertEquals("76.123.456-7", order(home, 1001).getRut());
        // The progress dialog must be gone once the change is saved.
        assertFalse(showing("Actualizando"));

        // Otro equipo (sin la orden) la baja del servidor con el nuevo estado
        new OrdenTrabajoDataBase(home).delete(order(home, 1001), home);
        home.findViewById(R.id.update).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !new OrdenTrabajoDataBase(home).getAllOrdenTrabajo("_id = 1001").isEmpty();
            }
        });
        assertEquals(4, order(home, 1001).getCodestado());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForRows(again, 3);
        assertChip(row(again, 1001), "PENDIENTE CLIENTE", R.color.red_base, false);
    }

    @Test
    public void offlineStatusChangeIsSavedAndAnswered() throws Exception {
        final HomeActivity home = signIn(USER, PASS);
        refresh(home);
        waitForRows(home, 3);
        offline();
        row(home, 1002).findViewById(R.id.ic_more).performClick();
        // With no network pick(1) still saves codestado 3 marked as synced and shows the success
        // dialog.
        pick(1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return showing("Guardado con éxito");
            }
        });
        assertFalse(showing("Actualizando"));
        OrdenTrabajo saved = order(home, 1002);
        assertEquals(3, saved.getCodestado());
        assertEquals("PENDIENTE LABORATORIO", saved.getEstado());
        assertTrue(saved.isSync());
        // The chip text differs from the stored estado: for codestado 3 the row reads PENDIENTE
        // HIDROLAB while the stored estado is PENDIENTE LABORATORIO.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return row(home, 1002) != null && "PENDIENTE HIDROLAB".equals(chip(row(home, 1002)));
            }
        });
    }

    @Test
    public void signedAndFinishedOrdersRefuseStatusChanges() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        waitForRows(home, 3);
        // Signed order 1003 refuses the picker with a message.
        row(home, 1003).findViewById(R.id.ic_more).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("El Punto de Muestreo no puede cambiar estado", dialogText());

        // Una orden en 5 no llega a la lista; el fragmento la rechaza igual
        OrdenTrabajo terminada = order(home, 1002);
        // Codestado 5 is set only on the object handed to the fragment; the final checks show that
        // neither order's stored codestado changed.
        terminada.setCodestado(5);
        ((OrdenTrabajoFragment) home.getSupportFragmentManager().findFragmentById(R.id.contenedor_lista)).cambiarEstadoOT(terminada);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("El punto de muestro esta terminada, no puedes cambiar su estado", dialogText());
        assertEquals(6, order(home, 1003).getCodestado());
        assertEquals(2, order(home, 1002).getCodestado());
    }

    @Test
    public void tapsOnARowWhileTheListDataChangesAreDropped() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        refresh(home);
        waitForRows(home, 3);
        // Cambio de datos pendiente: la fila aún no tiene posición en el adaptador
        View row = row(home, 1003);
        ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().notifyDataSetChanged();
        row.performClick();
        for (int id : new int[]{R.id.ic_more, R.id.wrapper_firma, R.id.wrapper_comentario})
            row.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("", dialogText());
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof DialogComentario);
    }

    @Test
    public void commentIsStoredWithItsTypeAndEmptyTextIsRefused() throws Exception {
        final HomeActivity home = signIn(USER, PASS);
        refresh(home);
        waitForRows(home, 3);
        // Opens DialogComentario for 1001 and takes its dialog from the fragment manager.
        row(home, 1001).findViewById(R.id.wrapper_comentario).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogComentario)
                dialog = ((DialogComentario) f).getDialog();
        }
        final ObservacionDataBase comments = new ObservacionDataBase(home);

        // Empty text is refused with a toast and nothing is stored.
        dialog.findViewById(R.id.button_add_comentario).performClick();
        assertEquals("Ingresa tu observación", ShadowToast.getTextOfLatestToast());
        assertTrue(comments.getAllObservaciones("").isEmpty());

        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        ((TextView) dialog.findViewById(R.id.box_comentario)).setText("Llave con fuga");
        // Spinner position 1 is expected to store tipo W; the looper is idled so the selection
        // reaches its listener before the submit.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.button_add_comentario).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return showing("Guardado con éxito");
            }
        });
        // The comment is keyed by the order id, with nivel OT, and marked synced.
        Observacion saved = comments.getAllObservaciones("").get(0);
        assertEquals("OT-1001", saved.getClave());
        assertEquals("OT", saved.getNivel());
        assertEquals("W", saved.getTipo());
        assertEquals("Llave con fuga", saved.getObservacion());
        assertTrue(saved.isSync());
    }

    @Test
    public void commentIsDeletedByItsKey() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores one comment, then expects the delete by its key to report one row and leave the
        // comments table empty.
        Observacion nota = comment("OT-1001", "OT");
        ObservacionDataBase comments = new ObservacionDataBase(context);
        comments.addObservacion(nota);
        assertEquals(1, new EnvaseDataBase(context).delete(nota));
        assertTrue(comments.getAllObservaciones("").isEmpty());
    }

    @Test
    public void memoryScreenShowsHeapClearsCacheAndOpensAppSettings() throws Exception {
        HomeActivity home = signIn(USER, PASS);
        ListView drawer = (ListView) home.findViewById(R.id.listview);
        // Drawer row 2 starts EstadoMemoriaActivity; the recorded intent is used to build it.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EstadoMemoriaActivity.class.getName(), next.getComponent().getClassName());
        EstadoMemoriaActivity screen = Robolectric.buildActivity(EstadoMemoriaActivity.class, next).setup().get();

        // Maximum heap in MiB as a double; e.g. 536870912 bytes gives 512.0 mb, and the cache
        // figure is 512.0 / 8 = 64.0 mb.
        double max = Runtime.getRuntime().maxMemory() / 1048576.0;
        assertEquals(max + " mb", text(screen, R.id.memory_max));
        assertEquals((max / 8) + " mb", text(screen, R.id.memory_cache_));
        assertTrue(text(screen, R.id.memory_cache_utilizada).matches("[0-9.]+ mb"));

        // One file in each cache dir; after the clear is confirmed both are gone, the success
        // dialog shows and the used figure drops to 1 kb.
        File cached = new File(screen.getCacheDir(), "a.tmp");
        File external = new File(screen.getExternalCacheDir(), "b.tmp");
        assertTrue(cached.createNewFile() && external.createNewFile());
        screen.findViewById(R.id.clear).performClick();
        assertEquals("¿Desea borrar la memoria caché de la aplicación?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(cached.exists() || external.exists());
        assertTrue(showing("Memoria borrada!"));
        assertEquals("1 kb", text(screen, R.id.memory_cache_utilizada));

        // The settings button opens the system app-details page for this package.
        screen.findViewById(R.id.configuracion).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());

        // Without shared storage the screen still opens with its figures
        screen = Robolectric.buildActivity(SinAlmacenamiento.class, new Intent(home, SinAlmacenamiento.class)).setup().get();
        assertEquals(max + " mb", text(screen, R.id.memory_max));
    }

    /** The memory screen on a device whose shared storage is not available. */
    public static class SinAlmacenamiento extends EstadoMemoriaActivity {
        @Override
        public File getExternalCacheDir() {
            return null;
        }
    }

    /** Posts to the replacement outside the app, as another device would. */
    private static void post(String path, String json) throws Exception {
        // Writes the JSON body with doOutput set; asking for the response code sends it, and
        // anything but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sampling.server") + "/ords/sampling/hl/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    private static void offline() {
        // Removes the active network from the shadow ConnectivityManager for the rest of the test.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static Observacion comment(String clave, String nivel) {
        Observacion observacion = new Observacion();
        observacion.setClave(clave);
        observacion.setNivel(nivel);
        observacion.setTipo("I");
        observacion.setObservacion("nota " + clave);
        observacion.setUsuario("JPEREZ");
        return observacion;
    }

    private static OrdenTrabajo order(Context context, int nro) {
        // Looks up by _id, the order number; get(0) throws when the order is absent, unlike a
        // null-returning lookup.
        return new OrdenTrabajoDataBase(context).getAllOrdenTrabajo("_id = " + nro).get(0);
    }

    /** Taps one entry of the estados_ot picker shown last. */
    private static void pick(int which) {
        // Idles so the picker shown by the tap exists, clicks entry which by position and id, then
        // idles again so the selection handler runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** True when a SweetAlertDialog with this title is on screen. */
    private static boolean showing(String title) {
        // Only dialogs still showing count, and only those that have a SweetAlert title view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text);
            if (dialog.isShowing() && view != null && title.equals(((TextView) view).getText().toString()))
                return true;
        }
        return false;
    }

    private static void waitForRows(final HomeActivity home, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both the item count and the attached child count must match; the second means
                // layout has placed every row, so row() can find it.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
    }

    /**
     * Searches attached children only, so null also means the row is not laid out.
     */
    private static View row(HomeActivity home, int nro) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.numero).equals("Nº : " + nro))
                return list.getChildAt(i);
        }
        return null;
    }

    private static String chip(View row) {
        return text(row, R.id.estado_texto);
    }

    private static void assertChip(View row, String text, int color, boolean firma) {
        View chip = row.findViewById(R.id.estado_texto);
        assertEquals(text, chip(row));
        // The chip background must be a ColorDrawable; its color is compared with the resource
        // color resolved in the row's context.
        assertEquals(ContextCompat.getColor(row.getContext(), color), ((ColorDrawable) chip.getBackground()).getColor());
        assertEquals(firma, row.findViewById(R.id.wrapper_firma).getVisibility() == View.VISIBLE);
    }

    private static String text(View parent, int id) {
        // Two overloads, one for a view's subtree and one for an activity's content.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
