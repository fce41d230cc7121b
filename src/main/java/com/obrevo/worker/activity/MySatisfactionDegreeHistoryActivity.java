/*
 * Opens the satisfaction history screen by inflating its layout, extending AppCompatActivity
 * directly and binding no views.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obrevo.worker.R;

public class MySatisfactionDegreeHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_satisfaction_degree_history);
    }
}
