package com.brivemex.techdemo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView con variantes de letra de la familia por defecto.
 */
public class TextViewCustom extends TextView {

    public TextViewCustom(Context context) {
        super(context);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the previous variant: 2 is bold, 3 is light, anything else (1) is normal.
     */
    public void setType(int type) {
        switch (type) {
            case 2:
                setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                break;
            case 3:
                setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                break;
            default:
                setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                break;
        }
    }
}
