/*
 * Keeps the id_pauta and id_ot values passed through newInstance and shows a fixed layout.
 * onAttach copies each id from the arguments only when it is non-null, so a missing key leaves
 * that field null. onCreateView only inflates the layout and reads neither id.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivemex.techdemo.R;

public class CadenaCustodiaFragment extends Fragment {

    private String id_pauta;
    private String id_ot;
    private Activity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        if(getArguments() != null){
            if(getArguments().getString("id_pauta") != null){
                id_pauta = getArguments().getString("id_pauta");
            }
            if(getArguments().getString("id_ot") != null){
                id_ot = getArguments().getString("id_ot");
            }
        }
    }

    /**
     * Both ids go into the arguments Bundle rather than fields, so they are still there when the
     * framework recreates the fragment through its empty constructor.
     */
    public static CadenaCustodiaFragment newInstance(String id_pauta, String id_ot) {
        Bundle args = new Bundle();
        CadenaCustodiaFragment fragment = new CadenaCustodiaFragment();
        args.putString("id_pauta", id_pauta);
        args.putString("id_ot", id_ot);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_cadena_custodia, container, false);
        return v;
    }
}
