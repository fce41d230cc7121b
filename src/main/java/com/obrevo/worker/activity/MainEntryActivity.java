/*
 * Shows the activity_main_entry layout and nothing more; it holds no state and handles no input.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obrevo.worker.R;

public class MainEntryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_entry);
    }
}
