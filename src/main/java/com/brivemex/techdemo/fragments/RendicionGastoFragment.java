/*
 * Inflates the rendicion_gasto_fragment layout and looks up its image, spinner, value box and
 * accept button. From onCreateView it then calls loadData and attachListener, in that order.
 */
package com.brivemex.techdemo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.EditTextCustom;

public class RendicionGastoFragment extends Fragment
{
    private ImageView image;
    private Spinner spinner;
    private EditTextCustom box_valor;
    private ButtonCustom aceptar;

    /**
     * Attaches an empty bundle, so getArguments() is non-null even though no values are passed.
     */
    public static RendicionGastoFragment newInstance()
    {
        Bundle bundle = new Bundle();

        RendicionGastoFragment fragment = new RendicionGastoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.rendicion_gasto_fragment, container, false);

        image = (ImageView)view.findViewById(R.id.image);
        spinner = (Spinner)view.findViewById(R.id.spinner);
        box_valor = (EditTextCustom)view.findViewById(R.id.box_valor);
        aceptar = (ButtonCustom)view.findViewById(R.id.aceptar);

        // Both calls come after the findViewById lookups, because they work with the fields those
        // lookups fill.
        loadData();
        attachListener();
        return view;
    }

    public void attachListener()
    {
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        aceptar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });
    }

    public void loadData()
    {

    }
}
