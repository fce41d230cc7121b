/*
 * Fills a ListView with twenty MyBean items built locally in a loop and shows them through
 * EditAdapter; nothing is loaded from elsewhere.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.EditAdapter;
import com.obrevo.worker.entity.MyBean;

import java.util.ArrayList;
import java.util.List;

public class EditTextActivity extends AppCompatActivity {

    ListView list_view;
    EditAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);

        list_view = (ListView) findViewById(R.id.list_view);

        List<MyBean> list = new ArrayList<>();

        // i runs from 0 to 19, giving argument pairs from "0名字", "0s" through "19名字", "19s".
        for (int i = 0; i < 20; i++) {
            list.add(new MyBean(i + "名字", i + "s"));
        }


        mAdapter = new EditAdapter(this, list);

        list_view.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }
}
