/*
 * ListView adapter that draws a vertical logistics timeline with one row per track entry, in list
 * order. The first row is shown as the current step, with dark text, a highlighted circle and no
 * connector above. Later rows use gray text and plain circles. The connector below is dropped on
 * the last row, so lines appear only between entries. A ViewHolder stored in each row's tag caches
 * its five views.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.JDOrderLogisticsEntity;

import java.util.List;

public class JDOrderLogisticsInformationAdapter extends BaseAdapter {
    private Context mContext;
    private List<JDOrderLogisticsEntity.DataBean.LogisticsBean.OrderTrackBean> data;

    public JDOrderLogisticsInformationAdapter(Context context, List<JDOrderLogisticsEntity.DataBean.LogisticsBean.OrderTrackBean> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.logistics_information, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set color, circle and top connector, because a recycled view may have been
        // row 0 before. For example, a view reused from position 0 at position 3 gets its top line
        // back.
        if (position == 0) {
            holder.mAct_tv_fast_mail_address.setTextColor(Color.parseColor("#2a2a2a"));
            // INVISIBLE keeps the top connector's space, so the first circle stays aligned with
            // the others.
            holder.mView_up.setVisibility(View.INVISIBLE);
            holder.mIv_circle.setImageResource(R.drawable.logistics_current_item_circular);
        } else {
            holder.mAct_tv_fast_mail_address.setTextColor(Color.parseColor("#9a9a9a"));
            holder.mIv_circle.setImageResource(R.drawable.logistics_item_circular);
            holder.mView_up.setVisibility(View.VISIBLE);
        }
        // With a single entry, position 0 is also the last, so the top line is invisible and the
        // bottom line is gone.
        if (position == data.size() - 1) {
            holder.mView_down.setVisibility(View.GONE);
        } else {
            holder.mView_down.setVisibility(View.VISIBLE);
        }
        // Content and time are shown exactly as the entry provides them.
        JDOrderLogisticsEntity.DataBean.LogisticsBean.OrderTrackBean orderTrackBean = data.get(position);
        holder.mAct_tv_fast_mail_address.setText(orderTrackBean.getContent());
        holder.mAct_tv_time.setText(orderTrackBean.getMsgTime());
        return convertView;
    }

    /**
     * Looks up the row's five views once, when the row is inflated.
     */
    class ViewHolder {
        private View mView_up;
        private ImageView mIv_circle;
        private View mView_down;
        private TextView mAct_tv_fast_mail_address;
        private TextView mAct_tv_time;

        public ViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            mView_up = view.findViewById(R.id.view_up);
            mIv_circle = ((ImageView) view.findViewById(R.id.iv_circle));
            mView_down = view.findViewById(R.id.view_down);
            mAct_tv_fast_mail_address = ((TextView) view.findViewById(R.id.act_tv_fast_mail_address));
            mAct_tv_time = ((TextView) view.findViewById(R.id.act_tv_time));
        }
    }
}
