/*
 * Feeds a list view with community rows, each showing a name and a radio button that is checked
 * only on the row whose index equals the stored selected position. Tapping either the row or its
 * radio button records that index and reports it through the optional AreaCheckedListener. The
 * adapter does not redraw itself, so the caller must refresh the list (or call
 * setmSelectedPosition and then redraw) for the checked mark to move.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.AreaListEntity;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * -1 leaves every radio button unchecked, because no row index can equal it.
     */
    private int mSelectedPosition = -1; // 选中的位置
    private int mSelectedCommunityId; // 选中的id
    /**
     * Reassigned on every getView call, so it only holds the holder of the row being bound at that
     * moment.
     */
    private ViewHolder mViewHolder;
    private List<AreaListEntity.CommunityListBean> mCommunityList;
    private AreaCheckedListener mAreaCheckedListener;

    public AreaAdapter(Context context, List<AreaListEntity.CommunityListBean> mCommunityList) {
        mContext = context;
        this.mCommunityList = mCommunityList;
    }

    @Override
    public int getCount() {
        return mCommunityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommunityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its holder cached in the view tag; recycled rows reuse that
        // tag, so findViewById runs once per row view.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_area_list, null);
            mViewHolder.mTVArea = (TextView) convertView.findViewById(R.id.item_area_list_tv_area);
            mViewHolder.mRBSelected = (RadioButton) convertView.findViewById(R.id.item_area_list_rb_selected);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        AreaListEntity.CommunityListBean dataBean = mCommunityList.get(position);
        //判断当前位置是否选中，选中则设置为true
        if (mSelectedPosition == position) {
            mViewHolder.mRBSelected.setChecked(true);
        } else {
            mViewHolder.mRBSelected.setChecked(false);
        }
        mViewHolder.mTVArea.setText(dataBean.getName());

        // Listeners are set again on each bind because a recycled view may now show a different
        // position; the final position parameter is captured by each closure.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is stored here and no notifyDataSetChanged follows, so the
                // previously checked row keeps its mark until the list is redrawn.
                mSelectedPosition = position;
                if (mAreaCheckedListener != null) {
                    mAreaCheckedListener.onCheckedChanged(position);
                }
            }
        });
        mViewHolder.mRBSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPosition = position;
                if (mAreaCheckedListener != null) {
                    mAreaCheckedListener.onCheckedChanged(position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView mTVArea; // 小区
        private RadioButton mRBSelected; // 选中状态
    }

    public void setAreaCheckedListener(AreaCheckedListener areaCheckedListener) {
        this.mAreaCheckedListener = areaCheckedListener;
    }

    public interface AreaCheckedListener {
        void onCheckedChanged(int position);
    }

    public void setmSelectedCommunityId(int mSelectedCommunityId) {
        this.mSelectedCommunityId = mSelectedCommunityId;
    }

    public void setmSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }
}
