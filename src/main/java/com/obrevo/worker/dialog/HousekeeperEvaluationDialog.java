/*
 * Builds a popup that shows a number formatted to two decimals with the suffix 米粒, along with a
 * confirm button and a close icon. The nested Builder inflates the layout, attaches it to a dialog
 * themed with BaseDialog, and makes the window full width with 15dp side padding and no dimming.
 * It also wires both buttons to run an optional caller listener and then dismiss the dialog.
 * Callers chain setters and finish with create(), which applies the cancel rules and returns the
 * dialog.
 */
package com.obrevo.worker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.view.dataview.ScreenUtils;

public class HousekeeperEvaluationDialog extends Dialog {

    private Context mContext;

    public HousekeeperEvaluationDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * The dialog and all its views are created in the constructor, so setters can be called in any
     * order before create(). The click handlers read the listener fields at click time, so
     * listeners set after construction still take effect.
     */
    public static class Builder {

        private HousekeeperEvaluationDialog mDialog;
        private View.OnClickListener mComfirmOnClickListener;
        private View.OnClickListener mCancelOnClickListener;
        private View mLayout;

        private RelativeLayout mRlAllDialog;
        private TextView mComfirm;
        private ImageView mIvCancel;
        private ImageView mIvHead;
        private TextView mDialogTvNumber;

        public Builder(Context context) {
            mDialog = new HousekeeperEvaluationDialog(context, R.style.BaseDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = inflater.inflate(R.layout.housekeeper_evaluation_dialog, null, false);

            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            Window window = mDialog.getWindow();

            // 15dp is converted to pixels for the screen density and set as left and right decor
            // padding. The MATCH_PARENT window therefore leaves a 15dp gap on each side.
            int margin = ScreenUtils.dip2px(context, 15f);
            window.getDecorView().setPadding(margin, 0, margin, 0);

            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            // A dim amount of 0 keeps the screen behind the dialog at full brightness.
            mDialog.getWindow().setDimAmount(0);

            mRlAllDialog = (RelativeLayout) mLayout.findViewById(R.id.dialog_rl_housekeeper_evaluation);
            mIvCancel = (ImageView) mLayout.findViewById(R.id.dialog_iv_housekeeper_evaluate);
            mIvHead = (ImageView) mLayout.findViewById(R.id.dialog_housekeeper_evaluate_iv_head);
            mComfirm = (TextView) mLayout.findViewById(R.id.act_milike_confirm);
            mDialogTvNumber = (TextView)mLayout.findViewById(R.id.dialog_mili_number);

            // The caller's listener runs before dismissal. With no listener set, a tap only closes
            // the dialog.
            mIvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCancelOnClickListener != null) {
                        mCancelOnClickListener.onClick(view);
                    }
                    mDialog.dismiss();
                }
            });

            mComfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mComfirmOnClickListener != null) {
                        mComfirmOnClickListener.onClick(view);
                    }
                    mDialog.dismiss();
                }
            });
        }

        /**
         * MoneyFormatUtil turns the number into a two-decimal string before the suffix is
         * appended.
         */
        public Builder setHousekeeperEvaluationData (Context mContext,double number) {
            mDialogTvNumber.setText(MoneyFormatUtil.dobCoverTwoDecimal(number)+"米粒");
            return this;
        }

        public Builder setIcon(Bitmap photo) {
            return this;
        }

        public Builder setComfirmOnClick(View.OnClickListener onClickListener) {
            mComfirmOnClickListener = onClickListener;
            return this;
        }

        public Builder setCancelOnClick(View.OnClickListener onClickListener) {
            mCancelOnClickListener = onClickListener;
            return this;
        }


        public Builder setTitle(@NonNull String title) {
            return this;
        }

        /**
         * Cancelable true lets the back key close the dialog, while touches outside it do nothing.
         * Closing by back key skips mCancelOnClickListener, which runs only from the close icon.
         */
        public HousekeeperEvaluationDialog create() {
            mDialog.setContentView(mLayout);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

    }
}
