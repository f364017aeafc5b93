/*
 * Shows one member's name, email, profile text and photo. The data does not come from the
 * arguments: onCreateView takes whatever object Comunicator.getComunicator() currently holds, so
 * the caller must place the member there before this view is created. The id given to newInstance
 * is read in onAttach but not used for display. Each text field and the image is filled only when
 * its value is present.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.model.Miembro;
import com.brivemex.techdemo.utils.Comunicator;
import com.brivemex.techdemo.view.TextViewCustom;

public class DetalleMiembroFragment extends Fragment {

    private Context context;
    private Activity activity;
    private String id;

    private Miembro item;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = context;
        if (getArguments() != null) {
            if (getArguments().getString("id") != null) {
                id = getArguments().getString("id");
            }
        }
    }

    public static DetalleMiembroFragment newInstance(String id) {
        DetalleMiembroFragment fragment = new DetalleMiembroFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_miembro_detalle, container, false);

        // The shared object must be a Miembro, or this cast throws ClassCastException. A null
        // object is allowed and handled on the next line.
        this.item = (Miembro) Comunicator.getComunicator().getObject();

        // With no object, the layout is returned showing its default texts and image.
        if(this.item == null) return v;

        if (this.item.getFullName() != null) {
            TextViewCustom titulo = (TextViewCustom) v.findViewById(R.id.titulo);
            titulo.setText(this.item.getFullName());
        }
        if (this.item.getEmail() != null) {
            TextViewCustom fecha = (TextViewCustom) v.findViewById(R.id.fecha);
            fecha.setText(this.item.getEmail());
        }
        if (this.item.getProfile() != null) {
            TextViewCustom contenido = (TextViewCustom) v.findViewById(R.id.contenido);
            contenido.setText(this.item.getProfile());
        }
        // The photo is a Base64 string. Base64.decode throws IllegalArgumentException on malformed
        // input. If the decoded bytes are not an image, decodeByteArray returns null and
        // setImageBitmap then clears the ImageView.
        if (this.item.getPhoto() != null && !this.item.getPhoto().isEmpty()) {

            byte[] imageAsBytes = Base64.decode(item.getPhoto(), Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

            ImageView imagen = (ImageView) v.findViewById(R.id.imagen);
            imagen.setImageBitmap(bm);
        }
        return v;
    }


}
