/*
 * Gives back-arrow screens a shared shell. onCreate inflates the back layout, makes the back icon
 * close the activity with a slide transition and then calls the subclass's initApp. The system
 * back button takes the same close-and-slide path, and setTitle writes into the layout's toolbar
 * title view.
 */
package com.brivemex.techdemo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.view.TextViewCustom;

public abstract class BaseBackActivity extends AppCompatActivity {

    public ImageView ic_back;
    public TextViewCustom title;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_back_base);

        ic_back = (ImageView) findViewById(R.id.ic_back);
        title = (TextViewCustom) findViewById(R.id.title_toolbar);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs first, and then overridePendingTransition replaces the default
                // closing animation with the slide.
                finish();
                // Transition Activity
                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
            }
        });

        initApp();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Transition Activity
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    public abstract void initApp();

    /**
     * An empty string leaves the current title as it is. str must not be null once the title view
     * exists.
     */
    public void setTitle(String str) {
        if (title != null && !str.isEmpty())
            title.setText(str);
    }
}
