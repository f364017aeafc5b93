/*
 * Robolectric tests of the photo tab of pauta 5001's detail screen, plus helpers that
 * ChecklistTest imports. stateScreen signs in, refreshes and builds the state screen. open taps a
 * stage button and builds the detail activity that tap started. allowCameraAndPlace grants
 * permissions and fakes a camera app and a GPS fix, and must run before any photo. takePhoto and
 * addPhoto drive the add-photo dialog and answer the camera or gallery request with a JPEG written
 * to disk. Results are checked in SQLite through photos and pauta, and on screen through page,
 * which looks up the pager's page fragments inside FotosFragment.
 */
package com.brivemex.techdemo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.brivemex.techdemo.activities.DetallePautaTrabajoActivity;
import com.brivemex.techdemo.activities.SelectionEstadoPautaActivity;
import com.brivemex.techdemo.database.ImagePautaDataBase;
import com.brivemex.techdemo.fragments.FotosFragment;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.PautaTrabajo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: photos of a sampling point, tab "Imagenes" of DetallePautaTrabajoActivity (FotosFragment). */
public class PhotosTest extends ScreenTest {

    /**
     * Dialog entry texts: choose() matches them with equals, and addPhoto branches on
     * equals(CAMERA).
     */
    static final String CAMERA = "Tomar una foto", GALLERY = "Seleccionar una foto desde Galeria";

    /**
     * The first tap, with nothing granted, requests two permissions, and denying both toasts.
     * After granting, one camera and one gallery photo are stored, each a JPEG stamped with the
     * faked position. Both pages show an image and a delete icon. Saving sets fotos_check, but the
     * stage stays 1 with the checklist unfilled.
     */
    @Test
    public void photosAskPermissionThenCameraOrGalleryAndTheFabSavesTheFlag() throws Exception {
        ActivityController<SelectionEstadoPautaActivity> state = stateScreen();
        DetallePautaTrabajoActivity detail = open(state, R.id.wrapper_antes);
        showPhotos(detail);
        // Sin permisos: el pedido sale del fragmento y su respuesta vuelve a él
        detail.findViewById(R.id.agregar_foto).performClick();
        // The request is read from the activity's shadow and answered through the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Debes autorizar este permiso para poder actualziar tu foto de perfil", ShadowToast.getTextOfLatestToast());

        allowCameraAndPlace(-33.0481, -71.442);
        takePhoto(detail, CAMERA, 40, 30);
        takePhoto(detail, GALLERY, 30, 40);
        List<ImagePauta> photos = photos(detail, "antes");
        assertEquals(2, photos.size());
        for (ImagePauta photo : photos) {
            // The image column is Base64; decoded, a JPEG starts with the marker bytes 0xFF 0xD8.
            byte[] jpeg = Base64.decode(photo.getImage(), Base64.DEFAULT);
            assertEquals(0xFF, jpeg[0] & 0xFF);
            assertEquals(0xD8, jpeg[1] & 0xFF);
            // Coordinates come back as the strings of the doubles given to allowCameraAndPlace.
            assertEquals("-33.0481", photo.getLatitud());
            assertEquals("-71.442", photo.getLongitud());
            assertEquals("JPEREZ", photo.getUsuario());
        }
        // Pages 0 and 1 hold the two photos just stored.
        for (int page = 0; page < 2; page++) {
            View view = page(detail, page);
            assertNotNull(((ImageView) view.findViewById(R.id.image)).getDrawable());
            assertEquals(View.VISIBLE, view.findViewById(R.id.ic_delete).getVisibility());
        }

        // Lista sin completar: se guarda la marca de fotos, la etapa espera la lista
        detail.findViewById(R.id.fab).performClick();
        assertEquals("Datos Guardados!", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        PautaTrabajo pauta = pauta(detail);
        assertTrue(pauta.isFotos_check());
        assertEquals(1, pauta.getEstado_pauta());
    }

    /**
     * Five photos reach the limit, and a sixth tap shows the limit dialog. Page 3 holds the fourth
     * photo. Confirming its delete leaves four rows, toasts and finishes the screen.
     */
    @Test
    public void fiveIsTheLimitAndAPhotoOnAPageAddedLaterCanBeDeleted() throws Exception {
        DetallePautaTrabajoActivity detail = open(stateScreen(), R.id.wrapper_antes);
        showPhotos(detail);
        allowCameraAndPlace(0, 0);
        for (int i = 1; i <= 5; i++)
            takePhoto(detail, CAMERA, 10 * i, 10);
        assertEquals(5, photos(detail, "antes").size());
        detail.findViewById(R.id.agregar_foto).performClick();
        assertEquals("No puedes agragar otra foto", dialogText());

        // La cuarta foto quedó en la página que se agregó tras la tercera captura
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        page(detail, 3).findViewById(R.id.ic_delete).performClick();
        choose("Sí, Eliminar foto");
        assertEquals(4, photos(detail, "antes").size());
        assertEquals("Foto eliminada!", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    /**
     * addPhoto leaves the pager where it is, unlike takePhoto. The fifth photo is still stored
     * with the position. After scrolling to page 4 it shows a bitmap 50 wide (10 times 5).
     */
    @Test
    public void fivePhotosWithoutSwipingTheStripAreAllStoredAndTheFifthShowsOnItsPage() throws Exception {
        DetallePautaTrabajoActivity detail = open(stateScreen(), R.id.wrapper_antes);
        showPhotos(detail);
        allowCameraAndPlace(-33.0481, -71.442);
        // La quinta llega a una página que el pager aún no ha construido
        for (int i = 1; i <= 5; i++)
            addPhoto(detail, CAMERA, 10 * i, 10);
        List<ImagePauta> photos = photos(detail, "antes");
        assertEquals(5, photos.size());
        assertEquals("-33.0481", photos.get(4).getLatitud());
        assertEquals("-71.442", photos.get(4).getLongitud());

        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(4);
        idle();
        View fifth = page(detail, 4);
        assertEquals(50, ((BitmapDrawable) ((ImageView) fifth.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.ic_delete).getVisibility());
        detail.findViewById(R.id.agregar_foto).performClick();
        assertEquals("No puedes agragar otra foto", dialogText());
    }

    /**
     * A cancelled camera result with null data stores nothing. Then two gallery picks go through a
     * media provider that either yields a row with a null path or no cursor. Both toast "Intente
     * nuevamente..." and store nothing.
     */
    @Test
    public void aCancelledCameraOrAGalleryImageWithoutAFilePathStoresNothing() throws Exception {
        DetallePautaTrabajoActivity detail = open(stateScreen(), R.id.wrapper_antes);
        showPhotos(detail);
        allowCameraAndPlace(0, 0);
        detail.findViewById(R.id.agregar_foto).performClick();
        choose(CAMERA);
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        // RESULT_CANCELED with null data, as a camera app returns when the user backs out.
        shadowOf(detail).callOnActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, photos(detail, "antes").size());

        // Un proveedor que no da la ruta del archivo, o que no da cursor
        for (final boolean cursor : new boolean[]{true, false}) {
            // Replacing the media authority's provider routes the app's lookup of the picked
            // content URI to this stub.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
                public boolean onCreate() { return true; }
                public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                    MatrixCursor rows = new MatrixCursor(columns);
                    // One value per row, so the app's query must ask for exactly one column or
                    // MatrixCursor rejects the row.
                    rows.addRow(new Object[]{null});
                    return cursor ? rows : null;
                }
                public String getType(Uri uri) { return null; }
                public Uri insert(Uri uri, ContentValues values) { return null; }
                public int delete(Uri uri, String where, String[] args) { return 0; }
                public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
            });
            detail.findViewById(R.id.agregar_foto).performClick();
            choose(GALLERY);
            asked = shadowOf(detail).getNextStartedActivityForResult();
            shadowOf(detail).callOnActivityResult(asked.requestCode, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/2")));
            idle();
            assertEquals("Intente nuevamente...", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, photos(detail, "antes").size());
    }

    /**
     * One 20-wide photo is taken, then recreate() rebuilds the detail activity. The first page of
     * the rebuilt activity must be shown and hold that bitmap.
     */
    @Test
    public void afterARotationThePhotosShowOnTheScreensOnlyPages() throws Exception {
        ActivityController<SelectionEstadoPautaActivity> state = stateScreen();
        state.get().findViewById(R.id.wrapper_antes).performClick();
        state.pause();
        // Built by hand rather than through open() so the controller, which recreate() needs, is
        // kept.
        ActivityController<DetallePautaTrabajoActivity> detail = Robolectric.buildActivity(DetallePautaTrabajoActivity.class,
                shadowOf(state.get()).getNextStartedActivity()).setup();
        idle();
        showPhotos(detail.get());
        allowCameraAndPlace(0, 0);
        takePhoto(detail.get(), CAMERA, 20, 10);
        detail.recreate();
        idle();
        showPhotos(detail.get());
        View first = page(detail.get(), 0);
        assertTrue(first.isShown());
        assertEquals(20, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
    }

    /** The state screen, opened with the extras PautaTrabajoActivity passes for pauta 5001. */
    static ActivityController<SelectionEstadoPautaActivity> stateScreen() throws Exception {
        refresh(signIn(USER, PASS));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectionEstadoPautaActivity.class)
                .putExtra("nro_orden", "1001").putExtra("id_pauta", "5001")
                .putExtra("title", "Orden de trabajo: 1001").putExtra("id_equipo", "EQ-101")
                .putExtra("subtitle", "null/null").putExtra("subtitle2", "Llave de salida del pozo/Pozo 1")
                .putExtra("id_equipo2", "EQ-101");
        // The controller is returned, not the activity, so callers can pause and resume the state
        // screen between stage taps.
        return Robolectric.buildActivity(SelectionEstadoPautaActivity.class, intent).setup();
    }

    /** Taps "Antes" or "Después" and opens the activity it starts (the state screen goes to the back). */
    static DetallePautaTrabajoActivity open(ActivityController<SelectionEstadoPautaActivity> state, int button) {
        state.get().findViewById(button).performClick();
        // Robolectric's queue of started intents hands each one out once.
        Intent next = shadowOf(state.get()).getNextStartedActivity();
        // Pausing mirrors the state screen going to the back; callers resume it before tapping
        // again.
        state.pause();
        DetallePautaTrabajoActivity detail = Robolectric.buildActivity(DetallePautaTrabajoActivity.class, next).setup().get();
        // Runs work the detail screen queued on the main looper during setup, before tests read
        // its views.
        idle();
        return detail;
    }

    /**
     * Tab index 1 is the photos tab.
     */
    static void showPhotos(DetallePautaTrabajoActivity detail) {
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
    }

    /** Grants camera and storage, gives the device a camera app and a last known position. */
    static void allowCameraAndPlace(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots of the first test's files folder in a static cache
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Registers one activity for ACTION_IMAGE_CAPTURE, so a lookup of the camera intent finds
        // it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(lat);
        place.setLongitude(lon);
        // setTime gives the fix a current timestamp.
        place.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, place);
    }

    /**
     * "agregar foto", then the camera (a width x height JPEG written where the app asked for it) or
     * the gallery (a JPEG the media provider points at), answered as the framework would.
     */
    static void takePhoto(Activity detail, String source, int width, int height) throws Exception {
        // Como el usuario, pasa a la última página (la vacía) antes de agregar
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
        // Adapter count minus one is the last page; with a count of 3 that is page 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        addPhoto(detail, source, width, height);
    }

    /** As takePhoto, without moving the photo strip first. */
    static void addPhoto(Activity detail, String source, int width, int height) throws Exception {
        // Order matters: tap add, choose the source, read the for-result intent, write the JPEG,
        // then deliver RESULT_OK.
        detail.findViewById(R.id.agregar_foto).performClick();
        choose(source);
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        Intent result = null;
        File jpeg;
        if (source.equals(CAMERA)) {
            // The camera file is named by the last segment of the EXTRA_OUTPUT URI the app built,
            // placed in the external Pictures folder. The authority check ties that URI to the
            // app's FileProvider.
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.brivemex.hidrolab.provider", output.getAuthority());
            jpeg = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        } else {
            // The gallery file sits in cacheDir, and the stub provider answers every query with
            // its absolute path.
            jpeg = new File(detail.getCacheDir(), "galeria.jpg");
            final String path = jpeg.getAbsolutePath();
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
                public boolean onCreate() { return true; }
                public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                    MatrixCursor cursor = new MatrixCursor(columns);
                    cursor.addRow(new Object[]{path});
                    return cursor;
                }
                public String getType(Uri uri) { return null; }
                public Uri insert(Uri uri, ContentValues values) { return null; }
                public int delete(Uri uri, String where, String[] args) { return 0; }
                public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
            });
            result = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        }
        // The file is written after the request is read and before the result is delivered, so it
        // exists when the app handles the result.
        FileOutputStream out = new FileOutputStream(jpeg);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // For the camera, result stays null; the image reaches the app only through the output
        // file.
        shadowOf(detail).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, result);
        idle();
    }

    /** The view of a photo page, by the tag FragmentPagerAdapter gives it. */
    static View page(DetallePautaTrabajoActivity detail, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>" in
        // FotosFragment's child manager. A page not yet built gives null, and getView then throws
        // NullPointerException.
        FotosFragment fotos = fotos(detail.getSupportFragmentManager());
        assertNotNull("no FotosFragment", fotos);
        return fotos.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** The first FotosFragment in the manager or, nested, in the managers of its fragments; null if none. */
    private static FotosFragment fotos(FragmentManager manager) {
        // Depth-first: a fragment is returned if it is a FotosFragment, else its child manager is
        // searched.
        for (Fragment fragment : manager.getFragments()) {
            FotosFragment found = fragment instanceof FotosFragment ? (FotosFragment) fragment : fotos(fragment.getChildFragmentManager());
            if (found != null)
                return found;
        }
        return null;
    }

    /** Taps an entry of the list dialog shown last. */
    static void choose(String entry) {
        // Lets the dialog show before it is read; every list item whose text equals entry is
        // clicked, and no match clicks nothing.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++)
            if (dialog.getListView().getItemAtPosition(i).toString().equals(entry))
                dialog.getListView().performItemClick(null, i, i);
        // Runs the work the item click queued, such as launching the chosen source.
        idle();
    }

    static List<ImagePauta> photos(Context context, String indicador) {
        // Concatenates the stage name, "antes" or "despues", into the where clause for pauta 5001.
        return new ImagePautaDataBase(context).getListImagePauta("image_pauta_id_pauta = '5001' AND image_pauta_indicador = '" + indicador + "'");
    }

    static PautaTrabajo pauta(Context context) {
        // get(0) throws IndexOutOfBoundsException when no row for pauta 5001 is stored.
        return new PautaTrabajoDataBase(context).getAllPautaTrabajo("pauta_trabajo_id_pauta = '5001'").get(0);
    }

    static void idle() {
        // Runs every task currently queued on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
