/*
 * Builds a fixed-width consent dialog where the user must tick a checkbox before the agree button
 * will proceed. The Builder constructor creates the dialog, inflates its layout and looks up every
 * view; the setters only store the caller's click listeners; create() wires the buttons, the
 * checkbox and its row, then returns the dialog. The checkbox state is copied into the Builder's
 * isSelect field, and the agree handler reads that field when clicked. The agree button closes the
 * dialog itself, while the disagree and user-agreement texts only forward to the caller's
 * listeners.
 */
package com.obrevo.worker.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;

public class PrivacyClauseDialog extends Dialog {

    public PrivacyClauseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 设置dialog上button的实现
     */
    public static class Builder {
        private Context mContext;
        private View.OnClickListener mAgreeClickListener;//同意
        private View.OnClickListener mDisagreeClickListener;//不同意
        private View.OnClickListener mUserProtocolClickListener;//用户协议
        private View mLayout;
        private PrivacyClauseDialog mDialog;
        private LinearLayout mAct_privacy_clause_ll_dialog;
        private TextView mAct_tv_privacy_clause;
        private TextView mAct_tv_privacy_clause_disagree;
        private TextView mAct_tv_privacy_clause_agree;
        /**
         * Mirrors the checkbox through its change listener. It starts false, so the agree button
         * is refused until the box is ticked.
         */
        private boolean isSelect = false;
        private CheckBox mCBSelect;
        private RelativeLayout mRlPrivacySelect;

        /**
         * Builder class的构造方法
         */
        public Builder(Context context) {
            mContext = context;
            // One dialog per Builder: create() rewires and returns this same instance each time it
            // is called.
            mDialog = new PrivacyClauseDialog(mContext, R.style.BaseDialog);

            // 实例化布局
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with no parent, so its root layout_ attributes are not
            // applied; the sizes come from the LayoutParams passed to addContentView instead.
            mLayout = inflater.inflate(R.layout.privacy_clause_dialog, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // getAttributes returns the window's own attributes object, so the width is written
            // straight into it: 270 dp converted to pixels by Utils.dp2px.
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();//已经存在的值
            int dp2px = Utils.dp2px(context, 270);
            params.width = dp2px;//将对话框的宽度固定

            mAct_privacy_clause_ll_dialog = (LinearLayout) mLayout.findViewById(R.id.act_privacy_clause_ll_dialog);
            mAct_tv_privacy_clause = (TextView) mLayout.findViewById(R.id.act_tv_privacy_clause);
            mAct_tv_privacy_clause_disagree = (TextView) mLayout.findViewById(R.id.act_tv_privacy_clause_disagree);
            mAct_tv_privacy_clause_agree = (TextView) mLayout.findViewById(R.id.act_tv_privacy_clause_agree);
            mCBSelect = (CheckBox) mLayout.findViewById(R.id.cb_privacy_clause_select);
            mRlPrivacySelect = (RelativeLayout) mLayout.findViewById(R.id.privacy_clause_ll_select);
        }

        /**
         * 未使用，仅返回自身
         */
        public Builder setTitle(@NonNull final String title) {

            return this;
        }

        /**
         * 未使用，仅返回自身
         */
        public Builder setIcon(final int resId) {

            return this;
        }

        /**
         * 未使用，仅返回自身
         */
        public Builder setIcon(final Bitmap icon) {

            return this;
        }

        /**
         * 未使用，仅返回自身
         */
        public Builder setMessage(@NonNull final String message) {


            return this;
        }

        /**
         * 设置同意按钮的实现动作
         */
        public Builder setAgree(final View.OnClickListener listener) {
            mAgreeClickListener = listener;
            return this;
        }

        /**
         * 设置不同意按钮的实现动作
         */
        public Builder setDisagree(final View.OnClickListener listener) {
            mDisagreeClickListener = listener;
            return this;
        }

        /**
         * Listener for the user-agreement text. Like the other setters it only stores the
         * listener, which is read when the text is clicked.
         */
        public Builder setUserProtocol(View.OnClickListener listener) {
            mUserProtocolClickListener = listener;
            return this;
        }

        /**
         * 创建dialog
         */
        public PrivacyClauseDialog create() {

            // The anonymous listeners read the Builder's fields at click time, so a setter called
            // after create() still takes effect.
            mAct_tv_privacy_clause_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the box ticked, the dialog is dismissed first and then the caller's
                    // agree listener runs with the clicked view. Otherwise the user only gets a
                    // toast and the dialog stays open.
                    if (isSelect) {
                        mDialog.dismiss();
                        mAgreeClickListener.onClick(v);
                    } else {
                        ToastUtil.show(mContext, "同意隐私协议才可继续登录哦~");
                    }
                }
            });

            mAct_tv_privacy_clause_disagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disagreeing does not dismiss the dialog; closing it, or not, is left to the
                    // caller's listener.
                    mDisagreeClickListener.onClick(v);
                }
            });
            mAct_tv_privacy_clause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUserProtocolClickListener.onClick(v);

                }
            });

            // Tapping anywhere on the row flips the checkbox. setChecked fires the change listener
            // below, which updates isSelect, so the box and the field stay in step.
            mRlPrivacySelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBSelect.setChecked(!isSelect);
                }
            });

            mCBSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isSelect = isChecked;
                }
            });

            mDialog.setContentView(mLayout);
            // The back key can cancel the dialog, but touches outside it are ignored.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
