/*
 * Shows one photo in the pager built by FotosFragment and lets the user delete it. A page made
 * with position -1 starts empty. Any other position makes onCreateView load the row at that index
 * from the ImagePauta rows matching id_pauta and estado. setImage can fill the page later, before
 * or after its view exists. Deleting asks for confirmation and checks the PautaTrabajo state for
 * the same id_pauta. deleteImage then removes a matching row and calls the ListenerDelete set by
 * the owner.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.database.ImagePautaDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.PautaTrabajo;

import java.util.ArrayList;
import java.util.List;

public class FotosPageFragment extends Fragment {

    private Activity activity;
    private String id_pauta = "";
    private String estado = "";
    private ImageView image, clear;
    /**
     * "" means the page has no image, which hides the delete icon. deleteImage also uses this
     * value as its lookup key.
     */
    private String imagen_base64 = "";
    /**
     * -1 marks an empty page. Any other value is an index into the query result.
     */
    private int position = -1;

    /**
     * Kept only in a field and not in the arguments, so it stays null unless setDelete was called
     * on this instance. deleteImage checks for null before calling it.
     */
    private ListenerDelete delete;

    public interface ListenerDelete {
        void delete();
    }
    public void setDelete(ListenerDelete delete){
        this.delete = delete;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }
    public static FotosPageFragment newInstance(int position, String id_pauta, String indicador) {
        FotosPageFragment fragment = new FotosPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("estado", indicador);
        bundle.putString("id_pauta", id_pauta);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foto_page, container, false);
        image = (ImageView) view.findViewById(R.id.image);
        clear  = (ImageView) view.findViewById(R.id.ic_delete);

        try{

            if (getArguments() != null) {
                id_pauta = getArguments().getString("id_pauta");
                estado = getArguments().getString("estado");
                position = getArguments().getInt("position");

                // The index is valid only if this query returns rows in the same order as the
                // identical query in FotosFragment.loadData. If position is past the last row, get
                // throws, the catch logs it, and the visibility steps are skipped.
                if(position != -1){
                    List<ImagePauta> listImagePauta = new ArrayList<>();

                    ImagePautaDataBase db = new ImagePautaDataBase(activity);
                    listImagePauta = db.getListImagePauta("image_pauta_id_pauta= " + DatabaseUtils.sqlEscapeString(id_pauta)
                            + " AND image_pauta_indicador= " + DatabaseUtils.sqlEscapeString(estado));

                    imagen_base64 = listImagePauta.get(position).getImage();
                }

                if(imagen_base64.isEmpty()){
                    clear.setVisibility(View.GONE);
                }else{
                    // Also shows an image that setImage kept before this view existed.
                    image.setImageBitmap(convertToImage(imagen_base64));
                    clear.setVisibility(View.VISIBLE);
                }


            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"Sí, Eliminar foto", "Cancelar"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Sí, Eliminar foto")) {
                            PautaTrabajo trabajo = null;
                            PautaTrabajoDataBase db =
                                    new PautaTrabajoDataBase(activity);

                            List<PautaTrabajo> listCab
                                    = db.getAllPautaTrabajo("pauta_trabajo_id_pauta= " + DatabaseUtils.sqlEscapeString(id_pauta));
                            if (listCab != null && listCab.size() > 0) {
                                trabajo = listCab.get(0);
                            }
                            // Nothing is deleted when no PautaTrabajo row exists or estado is
                            // neither "antes" nor "despues". The >= checks rely on the numeric
                            // order of the PautaTrabajo state constants, so once a phase is marked
                            // ready, or is past that point, its photos can no longer be removed.
                            if(trabajo != null){
                                if(estado.equalsIgnoreCase("antes")){
                                    if(trabajo.getEstado_pauta() >= PautaTrabajo.ANTES_LISTO){
                                        Toast.makeText(activity, "Ya no es posible eliminar esta foto", Toast.LENGTH_SHORT).show();
                                    }else{
                                        deleteImage();
                                    }
                                }else if(estado.equalsIgnoreCase("despues")){
                                    if(trabajo.getEstado_pauta() >= PautaTrabajo.DESPUES_LISTO){
                                        Toast.makeText(activity, "Ya no es posible eliminar esta foto", Toast.LENGTH_SHORT).show();
                                    }else{
                                        deleteImage();
                                    }
                                }
                            }
                        } else if (items[item].equals("Cancelar")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });
        return view;
    }

    /**
     * The delete callback fires only when exactly one row was removed. An empty imagen_base64 only
     * logs.
     */
    public void deleteImage(){
        try{
            if(!imagen_base64.isEmpty()){
                ImagePautaDataBase db = new ImagePautaDataBase(activity);
                List<ImagePauta> listImagePauta = db.getListImagePauta("_id= " + DatabaseUtils.sqlEscapeString(imagen_base64));
                if(!listImagePauta.isEmpty()){
                    long result = db.delete(listImagePauta.get(0));
                    Log.e("result delete", "-> " + result);
                    if(result == 1 && delete != null){
                        delete.delete();
                    }
                }
            }else{
                Log.e("image empty", "empty");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Before onCreateView has run (the pager builds only the pages near the one shown), the image
     * is only kept, and onCreateView shows it. An empty string hides the delete icon.
     */
    public void setImage(String image){
        imagen_base64 = image;
        if (this.image == null) {
            return;
        }
        this.image.setVisibility(View.GONE);
        this.image.setImageBitmap(convertToImage(imagen_base64));
        this.image.setVisibility(View.VISIBLE);

        if(imagen_base64.isEmpty()){
            clear.setVisibility(View.GONE);
        }else{
            clear.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Base64.DEFAULT decoding also accepts the NO_WRAP output of FotosFragment. Invalid Base64
     * throws and yields null, and decodeByteArray gives null for bytes that are not an image,
     * including the zero bytes from "". setImageBitmap(null) then leaves the ImageView blank.
     */
    public Bitmap convertToImage(String image){
        try{
            byte[] imageAsBytes = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            Log.e("Ben", "Image Converted");
            return bitmap;
        } catch(Exception e) {
            return null;
        }
    }
}
