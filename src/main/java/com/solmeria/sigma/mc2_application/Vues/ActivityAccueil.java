/*
 * Activity that only inflates the activity_accueil layout; it holds no state and handles no input.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solmeria.sigma.mc2_application.R;

public class ActivityAccueil extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil);
    }
}
