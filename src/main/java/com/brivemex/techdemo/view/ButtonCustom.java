/*
 * Button subclass that forwards the three standard view constructors and adds nothing.
 */
package com.brivemex.techdemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button used in the layouts of the app.
 */
public class ButtonCustom extends Button {

    public ButtonCustom(Context context) {
        super(context);
    }

    /**
     * The inflater calls this one when the button is declared in a layout file.
     */
    public ButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
