/*
 * Inflates activity_star_selection and adds no behaviour of its own.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obrevo.worker.R;

public class StarSelectionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_selection);
    }
}
