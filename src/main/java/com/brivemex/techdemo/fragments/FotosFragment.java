/*
 * Shows the stored photos for one id_pauta and estado in a pager, and adds new photos from the
 * camera or the gallery. loadData reads the matching ImagePauta rows, builds one FotosPageFragment
 * per row plus empty pages, and hands them to SlideFotoAdapter. Each page's delete listener calls
 * loadData again. The add button checks camera and storage permissions before selectImage starts
 * the camera or gallery activity. onActivityResult compresses the returned file, encodes it as
 * Base64 JPEG, fills the next page and inserts the row through save(ImagePauta), choosing that
 * page from the size of listImagePauta, so both lists have to stay aligned by index.
 */
package com.brivemex.techdemo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.database.ImagePautaDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.service.GPSTracker;
import com.brivemex.techdemo.utils.FileCompressor;
import com.brivemex.techdemo.utils.UserPreference;
import com.brivemex.techdemo.view.ButtonCustom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FotosFragment extends Fragment {

    private Activity activity;

    /**
     * Filled from the arguments in onAttach and left as "" when a key is missing. nro_orden goes
     * through Integer.parseInt whenever a photo is stored, so it must hold digits by then.
     */
    private String id_pauta = "";
    private String nro_orden = "";

    /**
     * Both the row query in loadData and the choice in save() between the "antes" flags and the
     * post flags depend on this value.
     */
    private String estado = "";
    /**
     * Holds the number of images present just before the latest one was added.
     */
    private int count = 0;


    /**
     * listFotos holds the pager pages and listImagePauta the stored rows. A page at index i shows
     * row i, and any trailing pages are empty.
     */
    private List<FotosPageFragment> listFotos = new ArrayList<>();
    private List<ImagePauta> listImagePauta = new ArrayList<>();


    /**
     * Tells onActivityResult which of the two pickers returned.
     */
    private int REQUEST_TAKE_PHOTO = 233;
    private int REQUEST_GALLERY_PHOTO = 322;

    /**
     * Set just before the camera starts so the result handler can find the file the camera wrote.
     * It is then replaced by the compressed file.
     */
    private File mPhotoFile;
    private FileCompressor mCompressor;

    private ButtonCustom add_photo, save_photo;

    private GPSTracker gps;

    private double lat, lng;

    /**
     * The add button refuses a new photo once listImagePauta holds this many rows.
     */
    private static final int MAX_FOTOS = 5;
    private static final String TAG="ImagePicker";

    private SlideFotoAdapter adapter;


    /**
     * Matched in onRequestPermissionsResult to choose which denial to report.
     */
    public static final int REQUEST_PERMISSION_CAMERA = 12;
    public static final int REQUEST_PERMISSION_WRITE_STORAGE = 13;

    private ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        if (getArguments() != null) {
            if (getArguments().getString("id_pauta") != null) {
                id_pauta = getArguments().getString("id_pauta");
            }
            if (getArguments().getString("estado") != null) {
                estado = getArguments().getString("estado");
            }
            if (getArguments().getString("nro_orden") != null) {
                nro_orden = getArguments().getString("nro_orden");
            }
        }
    }

    /**
     * The indicador argument is stored under the "estado" key, which onAttach reads back into
     * estado.
     */
    public static FotosFragment newInstance(String indicador, String nro_orden ,String id_pauta) {
        FotosFragment fragment = new FotosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("estado", indicador);
        bundle.putString("nro_orden", nro_orden);
        bundle.putString("id_pauta", id_pauta);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fotos, container, false);
        mCompressor = new FileCompressor(activity);

        gps = new GPSTracker(getActivity().getApplicationContext());


        add_photo = (ButtonCustom) view.findViewById(R.id.agregar_foto);
        save_photo = (ButtonCustom) view.findViewById(R.id.guardar_foto);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        loadData();
        attachListener();
        return view;
    }

    /**
     * Builds at least three pages and always ends with an empty one. With 0 rows it makes 3 empty
     * pages; with 1 row, 1 filled and 2 empty; with 2 rows, 2 filled and 1 empty; with 4 rows, 4
     * filled and 1 empty. A later call, made by a page's delete listener, finds the adapter
     * already set, so it shows a toast and finishes the host activity instead of refreshing the
     * pager.
     */
    public void loadData(){
        try{
            listImagePauta = new ArrayList<>();

            ImagePautaDataBase db = new ImagePautaDataBase(activity);
            // sqlEscapeString wraps each value in quotes and doubles any quote inside, so the
            // argument strings stay literal in the WHERE clause.
            listImagePauta = db.getListImagePauta("image_pauta_id_pauta= " + DatabaseUtils.sqlEscapeString(id_pauta)
                    + " AND image_pauta_indicador= " + DatabaseUtils.sqlEscapeString(estado));

            if(listImagePauta.size() != 0){
                for (int i = 0; i < listImagePauta.size(); i++){
                    listFotos.add(FotosPageFragment.newInstance(i, id_pauta, estado));
                }
                // A single row would otherwise give only two pages. The extra empty page keeps the
                // minimum of three.
                if(listImagePauta.size() == 1){
                    listFotos.add(FotosPageFragment.newInstance(-1, id_pauta, estado));
                }
                listFotos.add(FotosPageFragment.newInstance(-1, id_pauta, estado));
            }else{
                listFotos.add(FotosPageFragment.newInstance(-1, id_pauta, estado));
                listFotos.add(FotosPageFragment.newInstance(-1, id_pauta, estado));
                listFotos.add(FotosPageFragment.newInstance(-1, id_pauta, estado));
            }
            // Each page reports a completed deletion back through this listener.
            for (FotosPageFragment fotos : listFotos) {
                fotos.setDelete(new FotosPageFragment.ListenerDelete() {
                    @Override
                    public void delete() {
                        loadData();
                    }
                });
            }
            db.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // An adapter is created only on the first call, when onCreateView runs.
        if(adapter == null){
            adapter = new SlideFotoAdapter(getChildFragmentManager(),listFotos);
            viewPager.setAdapter(adapter);
        }else{
            Toast.makeText(activity, "Foto eliminada!", Toast.LENGTH_SHORT).show();
            activity.finish();
        }

    }

    /**
     * When both permissions are missing, both are requested under the camera code. When only one
     * is missing, just that one is requested. The picker opens only when both are already granted,
     * so after granting the user has to tap again.
     */
    public void attachListener(){
        add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selfPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
                int selfPermissionW = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // validemos si se ha concedido o no los permisos
                if (selfPermission != PackageManager.PERMISSION_GRANTED && selfPermissionW != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CAMERA);
                }else if(selfPermission != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                } else if(selfPermissionW != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_STORAGE);
                }else {
                    //abrimos el catalogo de imagenes
                    if (listImagePauta.size() < MAX_FOTOS) {
                        selectImage();
                    } else {
                        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Máximo excedido")
                                .setContentText("No puedes agragar otra foto")
                                .show();
                    }

                }
            }
        });

        save_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "Debes autorizar este permiso para poder actualziar tu foto de perfil", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSION_WRITE_STORAGE:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "Debes autorizar este permiso para poder actualziar tu foto de perfil", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The handler matches the label text, so renaming an entry means changing the matching equals
     * call too.
     */
    private void selectImage() {
        final CharSequence[] items = { "Tomar una foto", "Seleccionar una foto desde Galeria",
                "Cancelar" };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Tomar una foto")) {
                    dispatchTakePictureIntent();
                } else if (items[item].equals("Seleccionar una foto desde Galeria")) {
                    dispatchGalleryIntent();
                } else if (items[item].equals("Cancelar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Create file with current timestamp name
     */
    private File createImageFile() throws IOException {
        // Names the file img_<id_pauta>_<yyyyMMddHHmmss>. createTempFile adds random digits before
        // ".jpg", so two captures in the same second still get different files.
        @SuppressLint("SimpleDateFormat") String mFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        mFileName = "img_" + id_pauta + "_" + mFileName;
        // Uses the app-specific pictures directory on external storage.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(mFileName, ".jpg", storageDir);
    }

    /**
     * Select image from gallery
     */
    private void dispatchGalleryIntent() {
        // The picked image comes back as a content Uri, which getRealPathFromUri later turns into
        // a file path.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(pickPhoto, REQUEST_GALLERY_PHOTO);
    }

    /**
     * Capture image from camera
     */
    private void dispatchTakePictureIntent() {

        // When no camera app can handle the intent, nothing happens and the user gets no message.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                //FileProvider
                Uri photoURI = FileProvider.getUriForFile(activity, "com.brivemex.hidrolab.provider", photoFile);
                mPhotoFile = photoFile;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {

        // A cancelled capture leaves the temporary file empty, so only RESULT_OK is read.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {



            try {
                // If compression throws, the assignment is skipped and mPhotoFile still points at
                // the uncompressed camera file, which is then decoded instead.
                mPhotoFile = mCompressor.compressToFile(mPhotoFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Bitmap bmp;
            // decodeFile returns null for an unreadable file. The Base64 string is then null and
            // the row is stored with "" as its image.
            bmp  = BitmapFactory.decodeFile(mPhotoFile.getAbsolutePath());

            String imageString = getEncoded64ImageStringFromBitmap(bmp);

            if (listImagePauta != null) {

                count = listImagePauta.size();
                if (listImagePauta.size() == 0) {
                    listImagePauta.add(new ImagePauta(id_pauta, Integer.parseInt(nro_orden), imageString !=  null ? imageString : "", estado));
                    save(listImagePauta.get(listImagePauta.size() - 1));
                    listFotos.get(0).setImage(imageString == null ? "" : imageString );
                } else if (listImagePauta.size() == 1) {
                    listImagePauta.add(new ImagePauta(id_pauta, Integer.parseInt(nro_orden), imageString !=  null ? imageString : "", estado));
                    listFotos.get(1).setImage(imageString == null ? "" : imageString );
                    save(listImagePauta.get(listImagePauta.size() - 1));
                } else if (listImagePauta.size() == 2) {
                    listImagePauta.add(new ImagePauta(id_pauta, Integer.parseInt(nro_orden), imageString !=  null ? imageString : "", estado));
                    listFotos.get(2).setImage(imageString == null ? "" : imageString );
                    listFotos.add(newEmptyPage());
                    save(listImagePauta.get(listImagePauta.size() - 1));
                } else {
                    listImagePauta.add(new ImagePauta(id_pauta, Integer.parseInt(nro_orden), imageString !=  null ? imageString : "", estado));
                    listFotos.get(listFotos.size() - 1).setImage(imageString == null ? "" : imageString );
                    listFotos.add(newEmptyPage());
                    save(listImagePauta.get(listImagePauta.size() - 1));
                }
            }
            // Needed so the pager counts a page appended above.
            adapter.notifyDataSetChanged();

        } else if (requestCode == REQUEST_GALLERY_PHOTO) {
            // An image whose provider gives no file path is refused like an empty answer.
            if (data != null && data.getData() != null && getRealPathFromUri(data.getData()) != null) {
                Uri mImageUri = data.getData();
                try {
                    // Compression reads the file at the path taken from the DATA column, not the
                    // Uri itself.
                    mPhotoFile = mCompressor.compressToFile(new File(getRealPathFromUri(mImageUri)));

                    Bitmap bmp;
                    bmp  = BitmapFactory.decodeFile(mPhotoFile.getAbsolutePath());

                    String imageString = getEncoded64ImageStringFromBitmap(bmp);
                    if (listImagePauta != null) {

                        count = listImagePauta.size();
                        if (listImagePauta.size() == 0) {
                            listImagePauta.add(new ImagePauta(id_pauta, Integer.parseInt(nro_orden), imageString !=  null ? imageString : "", estado));
                            save(listImagePauta.get(listImagePauta.size() - 1));
                            listFotos.get(0).setImage(imageString == null ? "" : imageString );
                        } else if (listImagePauta.size() == 1) {
                            listImagePauta.add(new ImagePauta(id_pauta, Integer.parseInt(nro_orden), imageString !=  null ? imageString : "", estado));
                            listFotos.get(1).setImage(imageString == null ? "" : imageString );
                            save(listImagePauta.get(listImagePauta.size() - 1));
                        } else if (listImagePauta.size() == 2) {
                            listImagePauta.add(new ImagePauta(id_pauta, Integer.parseInt(nro_orden), imageString !=  null ? imageString : "", estado));
                            listFotos.get(2).setImage(imageString == null ? "" : imageString );
                            listFotos.add(newEmptyPage());
                            save(listImagePauta.get(listImagePauta.size() - 1));
                        } else {
                            listImagePauta.add(new ImagePauta(id_pauta, Integer.parseInt(nro_orden), imageString !=  null ? imageString : "", estado));
                            listFotos.get(listFotos.size() - 1).setImage(imageString == null ? "" : imageString );
                            listFotos.add(newEmptyPage());
                            save(listImagePauta.get(listImagePauta.size() - 1));
                        }
                    }
                    adapter.notifyDataSetChanged();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                System.gc();
                Toast.makeText(activity, "Intente nuevamente...", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Empty page appended after a capture, with the same delete listener as the pages of loadData.
     */
    private FotosPageFragment newEmptyPage() {
        FotosPageFragment page = FotosPageFragment.newInstance(-1, id_pauta, estado);
        page.setDelete(new FotosPageFragment.ListenerDelete() {
            @Override
            public void delete() {
                loadData();
            }
        });
        return page;
    }

    /**
     * Returns the DATA column of the first row, or null when the provider gives no cursor. The
     * cursor is closed in finally even when getColumnIndexOrThrow or getString throws.
     */
    public String getRealPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = activity.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Marks the PautaTrabajo for id_pauta as having photos, once at least one image exists. For
     * "antes" it sets fotos_check and moves estado_pauta from ANTES to ANTES_LISTO only if
     * pauta_check is already set. Any other estado does the same with the post flags and DESPUES
     * to DESPUES_LISTO. It returns false only when an exception is thrown, and true even when no
     * row matched.
     */
    public boolean save(){
        try{

            PautaTrabajo trabajo = new PautaTrabajo();

            PautaTrabajoDataBase db =
                    new PautaTrabajoDataBase(activity);

            List<PautaTrabajo> listCab
                    = db.getAllPautaTrabajo("db_pauta_trabajo.pauta_trabajo_id_pauta= " + DatabaseUtils.sqlEscapeString(id_pauta));
            // Without a matching row, a fresh PautaTrabajo is updated instead.
            if (listCab != null && listCab.size() > 0) {
                trabajo = listCab.get(0);
            }
            if(trabajo != null && !listImagePauta.isEmpty()){
                if(estado.equalsIgnoreCase("antes")){
                    trabajo.setFotos_check(true);
                    if(trabajo.isPauta_check() && trabajo.getEstado_pauta() == PautaTrabajo.ANTES){
                        trabajo.setEstado_pauta(PautaTrabajo.ANTES_LISTO);
                    }
                }else{
                    trabajo.setFotos_check_post(true);
                    if(trabajo.isPauta_check_post() && trabajo.getEstado_pauta() == PautaTrabajo.DESPUES){
                        trabajo.setEstado_pauta(PautaTrabajo.DESPUES_LISTO);
                    }
                }
                db.update(trabajo);
                db.close();
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stamps the image with the last known position, upper-cased user mail, and inserts it. When
     * no location is available, lat and lng keep the values from an earlier call, or 0.0 the first
     * time.
     */
    public boolean save(ImagePauta imagePauta){
        try{
            if (gps.canGetLocation()) {
                lat = gps.getLatitude();
                lng = gps.getLongitude();
            }

            Log.e("latitud", "" + lat);
            Log.e("longitud", "" + lng);

            // Coordinates are stored as text built by string concatenation, for example "0.0"
            // before any fix.
            imagePauta.setLongitud("" + lng);
            imagePauta.setLatitud("" + lat);

            ImagePautaDataBase db =
                    new ImagePautaDataBase(activity);
            // Every inserted image records the signed-in user's mail in upper case.
            imagePauta.setUsuario(UserPreference.getMail(activity).toUpperCase());
            db.addImagePauta(imagePauta);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Re-encodes the bitmap as JPEG at quality 45. NO_WRAP keeps the Base64 text on one line with
     * no newlines. A null bitmap gives null, which callers store as "".
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 45, stream);
            byte[] byteFormat = stream.toByteArray();
            // get the base 64 string
            String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);

            return imgString;
        } else {
            return null;
        }
    }

    /**
     * getPageWidth returns one half, so two pages show side by side. getItem reads listFotos
     * directly and getCount reads listLocales, but loadData passes listFotos itself, so both see
     * the same list, including pages appended later. FragmentPagerAdapter calls getItem only for
     * positions whose fragment it has not created yet.
     */
    public class SlideFotoAdapter extends FragmentPagerAdapter {
        private List<FotosPageFragment> listLocales = new ArrayList<>();

        public SlideFotoAdapter(FragmentManager fm, List<FotosPageFragment> list) {
            super(fm);
            listLocales = list;
        }

        @Override
        public Fragment getItem(int position) {
            return listFotos.get(position);
        }

        @Override
        public int getCount() {
            return listLocales.size();
        }
        @Override
        public float getPageWidth(int position) {
            return 1f / 2;
        }
    }
}
