/*
 * Shows the entries of the order_source_type string array in a plain list. init loads the array,
 * sets the title, hides the right-hand button and binds SourceTypeAdapter. onItemClick looks up
 * the tapped entry by position in that same list and puts it in the "orderSource" extra with
 * RESULT_OK before finishing. The back button finishes without setting a result.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;

import java.util.Arrays;
import java.util.List;

/**
 * 选择工单来源类型并返回给调用方
 */
public class OrderSourceTypeActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

    private List<String> mOrderSourceTypes;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        init();
    }

    private void init() {
        // Arrays.asList gives a fixed-size list backed by the array. Both the adapter and
        // onItemClick read this one list, so row positions match entries.
        mOrderSourceTypes = Arrays.asList(getResources().getStringArray(R.array.order_source_type));
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if(mTvTitle != null){
            mTvTitle.setText(getString(R.string.order_source));
        }
        ((Button) this.findViewById(R.id.btnRight)).setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new SourceTypeAdapter(this, mOrderSourceTypes);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
    }

    /**
     * Caches a row's views in its tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private TextView name;
        private ImageView image;
    }

    private class SourceTypeAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mTypes;

        public SourceTypeAdapter(Context context, List<String> buildings) {
            mContext = context;
            mTypes = buildings;
        }

        @Override
        public int getCount() {
            return mTypes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the string. onItemClick never calls getItem and reads the
            // list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.text_and_image, null);
                holder.name = (TextView) convertView.findViewById(R.id.tvContent);
                holder.image = (ImageView) convertView.findViewById(R.id.ivArrow);
                // The arrow is hidden only when a row is first inflated. Recycled rows keep that
                // state because nothing shows it again.
                holder.image.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mTypes.get(position));
            return convertView;
        }
    }

    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED.
     */
    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list has no header, so the click position indexes mOrderSourceTypes directly.
        String sourceType = mOrderSourceTypes.get(position);
        Intent intent = new Intent();
        intent.putExtra("orderSource", sourceType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
