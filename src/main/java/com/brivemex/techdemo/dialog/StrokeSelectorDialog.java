/*
 * Dialog fragment that lets the user pick a stroke width between 1 and a maximum. newInstance
 * stores the current and maximum widths as arguments, and onCreateView clamps them and maps them
 * onto a SeekBar offset by one. Moving the bar updates stroke and its label. OK hands stroke to
 * the listener, if one was set, and dismisses the dialog. onStart stretches the window to full
 * screen over a transparent background.
 */
package com.brivemex.techdemo.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.TextViewCustom;

/**
 * Dialog to choose the stroke width of the signature pad, from 1 to the given maximum.
 */
public class StrokeSelectorDialog extends DialogFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_CURRENT = "current";
    private static final String ARG_MAX = "max";

    private SeekBar seekbar_stroke;
    private TextViewCustom text_stroke;
    private ButtonCustom button_ok;
    /**
     * These defaults apply when no arguments are set, leaving the SeekBar with a single position
     * (max 0).
     */
    private int stroke = 1;
    private int max = 1;
    /**
     * Set through the setter, so it is lost when the dialog is recreated.
     */
    private OnStrokeSelectedListener listener;

    /**
     * The public no-argument constructor lets the framework recreate the fragment, and the style
     * is set here so every instance has no title.
     */
    public StrokeSelectorDialog() {
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    /**
     * @param current grosor actual
     * @param max     grosor maximo
     */
    public static StrokeSelectorDialog newInstance(int current, int max) {
        // The widths go through the arguments so they survive recreation, which the listener does
        // not.
        StrokeSelectorDialog dialog = new StrokeSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CURRENT, current);
        bundle.putInt(ARG_MAX, max);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnStrokeSelectedListener(OnStrokeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window can take the animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_stroke_selector, container, false);
        seekbar_stroke = (SeekBar) view.findViewById(R.id.seekbar_stroke);
        text_stroke = (TextViewCustom) view.findViewById(R.id.text_stroke);
        button_ok = (ButtonCustom) view.findViewById(R.id.button_ok);

        if (getArguments() != null) {
            // Clamping example: a max of 0 becomes 1, and a current of 8 with a max of 5 becomes
            // 5, giving SeekBar max 4 and progress 4. A current of -3 becomes 1.
            max = Math.max(1, getArguments().getInt(ARG_MAX, 1));
            stroke = Math.min(max, Math.max(1, getArguments().getInt(ARG_CURRENT, 1)));
        }
        // The SeekBar starts at 0, so its progress is the width minus one.
        seekbar_stroke.setMax(max - 1);
        seekbar_stroke.setProgress(stroke - 1);
        text_stroke.setText(String.valueOf(stroke));
        attachListener();
        return view;
    }

    private void attachListener() {

        seekbar_stroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..max-1 back to 1..max, so progress 2 gives stroke 3. It also
                // runs for the programmatic setProgress, because fromUser is not checked.
                stroke = progress + 1;
                text_stroke.setText(String.valueOf(stroke));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the dialog still closes and the chosen width is dropped.
                if (listener != null)
                    listener.onStrokeSelected(stroke);
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout draws its own frame over a transparent window, as in the other dialogs.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    public interface OnStrokeSelectedListener {
        void onStrokeSelected(int stroke);
    }
}
