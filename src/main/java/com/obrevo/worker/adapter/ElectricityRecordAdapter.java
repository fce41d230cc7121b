/*
 * Feeds a ListView with FeeRecord rows and lets the user edit each row's quantity in place.
 * getView binds the unit-room text and the quantity text. It also attaches a click listener per
 * row that opens showInputDialog for that record. Confirming the dialog writes the trimmed input
 * back into the same FeeRecord object, stores it through DBUtil.dbUpdate and posts the adapter's
 * list on the default EventBus. meterReading supplies the dialog title's suffix; it is protected,
 * so a subclass can change it.
 */
package com.obrevo.worker.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.database.FeeRecord;
import com.obrevo.worker.utils.DBUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * ListView adapter of one block's houses for electricity meter reading. Each row shows unit-room and the
 * reading entered so far; tapping a row asks for the reading, saves it in the local store and
 * posts the list on the EventBus, which makes the screen redraw.
 */
public class ElectricityRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied: the dialog changes elements of this same list and then posts
     * this same list object.
     */
    private List<FeeRecord> feeRecordList;

    public ElectricityRecordAdapter(Context context, List<FeeRecord> feeRecordList) {
        this.context = context;
        this.feeRecordList = feeRecordList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return feeRecordList == null ? 0 : feeRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return feeRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a record if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and looks up the two TextViews only for a fresh view; a recycled view
        // reuses the holder kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fee_record, parent, false);
            viewHolder.mTVRoom = (TextView) convertView.findViewById(R.id.item_fee_record_tv_room);
            viewHolder.mTVQuantity = (TextView) convertView.findViewById(R.id.item_fee_record_tv_quantity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener captures this row's record; the listener is set again on
        // every bind, so a recycled view never opens the dialog for its previous record.
        final FeeRecord record = feeRecordList.get(position);
        viewHolder.mTVRoom.setText(record.getUnit() + "-" + record.getRoom());
        // A null or empty quantity shows the placeholder "未抄表" (not read yet) instead of a number.
        viewHolder.mTVQuantity.setText(TextUtils.isEmpty(record.getQuantity()) ? "未抄表" : record.getQuantity());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(record);
            }
        });
        return convertView;
    }

    private void showInputDialog(final FeeRecord record) {
        final EditText editText = new EditText(context);
        // Number keyboard with a decimal point allowed, e.g. 123.5; without the signed flag a
        // minus sign cannot be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefills an existing reading and puts the cursor after its last character, so editing
        // continues from the end.
        if (!TextUtils.isEmpty(record.getQuantity())) {
            editText.setText(record.getQuantity());
            editText.setSelection(record.getQuantity().length());
        }
        // The title is block-unit-room plus meterReading's suffix, e.g. block 3, unit 2, room 501
        // gives "3-2-501 电表读数"; the "取消" button only closes the dialog and saves nothing.
        new AlertDialog.Builder(context)
                .setTitle(record.getBlock() + "-" + record.getUnit() + "-" + record.getRoom() + meterReading())
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the trimmed text as is, e.g. " 12.5 " becomes "12.5"; blank input
                        // stores "", which getView then shows as the "未抄表" placeholder.
                        record.setQuantity(editText.getText().toString().trim());
                        DBUtil.dbUpdate(context, record);
                        // Posts the entire list rather than the edited record; subscribers receive
                        // the same list instance this adapter holds.
                        EventBus.getDefault().post(feeRecordList);
                    }
                })
                .show();
    }

    /**
     * Caches the two row TextViews in the row's tag, so findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        private TextView mTVRoom;
        private TextView mTVQuantity;
    }

    /**
     * The title's last words: which meter is read.
     */
    protected String meterReading() {
        return " 电表读数";
    }
}
