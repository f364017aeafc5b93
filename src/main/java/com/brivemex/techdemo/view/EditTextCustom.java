/*
 * EditText subclass that forwards the three standard view constructors unchanged and adds no
 * behaviour.
 */
package com.brivemex.techdemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText used in the layouts of the app.
 */
public class EditTextCustom extends EditText {

    public EditTextCustom(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, passing the attributes declared in the XML.
     */
    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
