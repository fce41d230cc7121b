/*
 * Binds each worker to a row. A fresh row gets the underlined phone style once, and every bind
 * resets the text, dial action, status, own-row marker and counts from the current item. The
 * marker compares the row's id with the session id in MyApplication.workerId.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllWorkerEntity;

import java.util.List;

/**
 * ListView rows of the workers list, in the same row as AllMasterWorkerAdapter: name, phone
 * (tap to dial), status (0 leave, 1 busy, 2 idle), the own-row marker and the order counts. Row
 * taps go to the list's item click listener.
 */
public class WorkersAdapter extends BaseAdapter {

    /**
     * These constants match the codes returned by getStatus; the switch below maps each one to a
     * text, color and icon.
     */
    private static final int REST_WORKER = 0;
    private static final int BUSY_WORKER = 1;
    private static final int IDLE_WOKDER = 2;

    private Context mContext;
    private List<AllWorkerEntity.WorkerlistBean> mWorkerList;

    public WorkersAdapter(Context context, List<AllWorkerEntity.WorkerlistBean> workerList) {
        this.mContext = context;
        this.mWorkerList = workerList;
    }

    @Override
    public int getCount() {
        return mWorkerList == null ? 0 : mWorkerList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWorkerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_workers_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.frag_workers_list_item_name);
            holder.phone = (TextView) convertView.findViewById(R.id.frag_workers_list_item_phone);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.frag_workers_list_item_iv_status);
            holder.statusText = (TextView) convertView.findViewById(R.id.frag_workers_list_item_tv_status);
            holder.myOwn = (ImageView) convertView.findViewById(R.id.frag_workers_list_item_my_own);
            holder.unrepair = (TextView) convertView.findViewById(R.id.frag_workers_list_item_unrepair_nums);
            holder.repairing = (TextView) convertView.findViewById(R.id.frag_workers_list_item_repairing_nums);
            holder.repaired = (TextView) convertView.findViewById(R.id.frag_workers_list_item_repaired_nums);
            // setFlags replaces all paint flags with underline only, so anti-aliasing is turned
            // back on after it. Paint flags stay with a recycled view, so this runs only at
            // inflate.
            holder.phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.phone.getPaint().setAntiAlias(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the dial listener created below captures this row's worker.
        final AllWorkerEntity.WorkerlistBean item = mWorkerList.get(position);
        holder.name.setText(item.getName());
        holder.phone.setText(item.getPhone());
        // A new listener on each bind makes a recycled row dial its current worker, not the one it
        // showed before.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = item.getPhone();
                // No dialer opens when the phone is null, empty or the literal text "null".
                if (phone != null && !phone.isEmpty() && !"null".equals(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    // NEW_TASK lets startActivity work when mContext is not an Activity, such as
                    // the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        // Any status other than 0, 1 or 2 leaves the text, color and icon as the row's last bind
        // set them.
        switch (item.getStatus()) {
            case REST_WORKER:
                holder.statusText.setTextColor(Color.GRAY);
                holder.statusText.setText(R.string.leave);
                holder.statusImage.setImageResource(R.mipmap.status_rest);
                break;
            case BUSY_WORKER:
                holder.statusText.setTextColor(Color.RED);
                holder.statusText.setText(R.string.busy);
                holder.statusImage.setImageResource(R.mipmap.status_busy);
                break;
            case IDLE_WOKDER:
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.easy_green));
                holder.statusText.setText(R.string.idle);
                holder.statusImage.setImageResource(R.mipmap.status_idle);
                break;
            default:
                break;
        }
        // Example: workerId 12 and an item id of 12 show the marker; any other id hides it with
        // GONE, so it takes no space.
        holder.myOwn.setVisibility(MyApplication.workerId == item.getId() ? View.VISIBLE : View.GONE);
        // Counts go inside full-width parentheses, e.g. unFinished 3 gives "未上门（3）".
        holder.unrepair.setText("未上门（" + item.getUnFinished() + "）");
        holder.repairing.setText("维修中（" + item.getOnRepair() + "）");
        holder.repaired.setText("已完成（" + item.getFinished() + "）");
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView phone;
        ImageView statusImage;
        TextView statusText;
        ImageView myOwn;
        TextView unrepair;
        TextView repairing;
        TextView repaired;
    }
}
