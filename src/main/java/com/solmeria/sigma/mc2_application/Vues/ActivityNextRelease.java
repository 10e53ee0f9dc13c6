/*
 * Activity that only shows the activity_next_release layout, with no state, listeners or input
 * handling of its own.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solmeria.sigma.mc2_application.R;

public class ActivityNextRelease extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_release);
    }
}
