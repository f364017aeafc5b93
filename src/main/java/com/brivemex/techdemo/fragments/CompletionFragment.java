/*
 * Shows today's date on a completion screen in the pattern dd MMMM yyyy: a two-digit day, the full
 * month name in the default locale, and a four-digit year. The nro_ot passed to newInstance is
 * stored in the arguments, but onCreateView does not read it.
 */
package com.brivemex.techdemo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.view.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CompletionFragment extends Fragment {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

    public static CompletionFragment newInstance(String nro_ot) {
        CompletionFragment fragment = new CompletionFragment();
        Bundle args = new Bundle();
        args.putString("nro_ot", nro_ot);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_completion, container, false);
        TextViewCustom date = (TextViewCustom) v.findViewById(R.id.date);
        // The date is taken each time the view is created, so a rebuilt view shows the current
        // day.
        date.setText(this.dateFormat.format(new Date()));
        return v;
    }
}
