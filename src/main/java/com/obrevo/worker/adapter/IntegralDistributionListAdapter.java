/*
 * ListView adapter for distribution rows that keeps each row's typed points in its DataBean, so
 * the values survive view recycling. getView reuses the ViewHolder stored in the row's tag and
 * detaches the watcher stored in the EditText's tag. It then restores the bean's saved text,
 * attaches a fresh watcher bound to the current bean and stores that watcher in the tag for the
 * next reuse. The watcher writes each edit back into the bean and forwards it to the optional
 * EditViewInputText callback. The DetailViewHolderListener passed to the constructor fills the
 * remaining views through setData.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.IntegralDistributionEntity;
import com.obrevo.worker.view.CircleImageView;

import java.util.List;

public class IntegralDistributionListAdapter extends BaseAdapter {
    private Context mContext;
    private List<IntegralDistributionEntity.DataBean> mList;
    private LayoutInflater mInflater;
    /**
     * Required: getView calls setData on it for every non-null row without a null check.
     */
    private DetailViewHolderListener mListener;
    private ViewGroup.LayoutParams lp;

    /**
     * Optional; each watcher reads this field when text changes, so setting it after rows are
     * bound still takes effect.
     */
    private EditViewInputText editViewInputText;


    public void setEditViewInputText(EditViewInputText editViewInputText) {
        this.editViewInputText = editViewInputText;
    }

    /**
     * The list is kept by reference, so the caller's later changes appear after the adapter is
     * notified.
     */
    public IntegralDistributionListAdapter(Context context, List<IntegralDistributionEntity.DataBean> data, DetailViewHolderListener listener) {
        mContext = context;
        mList = data;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never reached with it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IntegralDistributionEntity.DataBean dataBean = mList.get(position);
        // A null entry skips all binding and returns the incoming view unchanged.
        if (dataBean != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.integral_distribution_item, null);
                holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.act_img_integral_distribution);
                holder.mMasterName = (TextView) convertView.findViewById(R.id.act_tv_integral_distribution_master_name);//大师名字
                holder.mRoleName = (TextView) convertView.findViewById(R.id.act_tv_integral_distribution_role_name);//大师身份
                holder.mEdtIntegral = (EditText) convertView.findViewById(R.id.act_et_integral_distribution);//输入的积分
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The old watcher must be removed before setText below; otherwise setText would fire
            // it and copy this row's value into the previously bound bean.
            if (holder.mEdtIntegral != null) {
                holder.mEdtIntegral.clearFocus();
            }
            if (holder.mEdtIntegral.getTag() instanceof TextWatcher) {
                holder.mEdtIntegral.removeTextChangedListener((TextWatcher) holder.mEdtIntegral.getTag());
            }
            try {
                // Null or whitespace-only saved text shows an empty field, e.g. "  " displays as
                // blank.
                if (dataBean.getTextIntegral() == null || "".equals(dataBean.getTextIntegral().trim())) {
                    holder.mEdtIntegral.setText("");
                    Log.e("TAG", "设置空数据");
                } else {
                    Log.e("TAG", "设置数据");
                    holder.mEdtIntegral.setText(dataBean.getTextIntegral());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The anonymous watcher captures the final dataBean, so edits always go to the bean
            // that was bound when the watcher was created.
            TextWatcher textWatcher = new SimpeTextWather() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty input is stored as null rather than "", which the restore check above
                    // treats the same as blank.
                    if (TextUtils.isEmpty(s)) {
                        Log.e("TAG", "空-----" + s);
                        dataBean.setTextIntegral(null);
                    } else {
                        Log.e("TAG", "不是空----" + s);
                        dataBean.setTextIntegral(String.valueOf(s));

                    }

                    if (editViewInputText != null) {
                        //回调值
                        editViewInputText.getEditViewInputCotent(s);
                    }
                }
            };
            holder.mEdtIntegral.addTextChangedListener(textWatcher);
            // The tag holds the watcher so the next getView on this recycled view can find it and
            // detach it.
            holder.mEdtIntegral.setTag(textWatcher);

            // Runs after the saved text is restored and the new watcher is attached, so the
            // listener sees the final field state.
            mListener.setData(holder, position);
        }
        return convertView;
    }

    /**
     * Views are looked up once, at inflation; circleImageView, mMasterName and mRoleName are
     * filled only by the DetailViewHolderListener.
     */
    public class ViewHolder {
        public CircleImageView circleImageView;
        public TextView mMasterName;
        public TextView mRoleName;
        public EditText mEdtIntegral;

    }

    public interface DetailViewHolderListener {
        void setData(final ViewHolder holder, int position);
    }

    /**
     * Supplies empty beforeTextChanged and onTextChanged, so subclasses implement only
     * afterTextChanged.
     */
    public abstract class SimpeTextWather implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    //回调EditView的值
    public interface EditViewInputText {
        /**
         * Receives the live Editable after every change, including the change to empty text.
         */
        void getEditViewInputCotent(Editable edit);
    }

}
