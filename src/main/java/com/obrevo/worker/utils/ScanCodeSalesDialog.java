/*
 * Confirmation dialog for a scanned order. It shows order number, shipper, phone and address, the
 * purchased and written-off counts, and a stepper for how many items to write off this time.
 * Callers chain the setters to fill fields, then call show(), which puts those fields into the
 * views through refreshView. The confirm button hands the order number and the chosen count to
 * OnClickBottomListener, and the cancel button only notifies it. When fromType is 1020 the stepper
 * starts at the full outstanding amount; for any other value it starts at 1.
 */
package com.obrevo.worker.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;

public class ScanCodeSalesDialog extends Dialog {

    private TextView negtiveBn;
    private TextView positiveBn;
    /**
     * Optional; both buttons check it for null and do nothing without it.
     */
    public OnClickBottomListener onClickBottomListener;
    private TextView mTvAddress;
    private TextView mTvPhone;
    private String address;
    private String phone;
    private String orderNumber;
    private String shipper;
    private TextView mTvShipper;
    private TextView mTvOrderNumber;
    private int toBeWrittenOffAmount;
    private int totalPurchaseAmount;
    private int wirteOffAmount;
    private TextView mTvBuyNumber;
    private TextView mTvWrittenOffNumber;
    private TextView mTvToBeWrittenOffNumber;
    private TextView mTvWrittenOffReduce;
    private TextView mTvThisTimeWrittenOffNumber;
    private TextView mTvWrittenOffIncrease;
    private int fromType;
    private LinearLayout mLlWrittenOff;
    private TextView mTvTitle;

    /**
     * Must run after setContentView, since every lookup searches the dialog's content.
     */
    private void initView() {
        negtiveBn = (TextView) findViewById(R.id.scan_code_cancel);
        positiveBn = (TextView) findViewById(R.id.scan_code_comfirm_delivery);
        mTvAddress = (TextView) findViewById(R.id.scan_code_pick_up_goods_location);
        mTvPhone = (TextView) findViewById(R.id.scan_code_phone);
        mTvShipper = (TextView) findViewById(R.id.scan_code_shipper);
        mTvOrderNumber = (TextView) findViewById(R.id.scan_code_order_number);
        mTvBuyNumber = (TextView) findViewById(R.id.scan_code_buy_number);
        mTvWrittenOffNumber = (TextView) findViewById(R.id.scan_code_written_off_number);
        mTvToBeWrittenOffNumber = (TextView) findViewById(R.id.scan_code_tobe_written_off_number);
        mTvWrittenOffReduce = (TextView) findViewById(R.id.scan_code_written_off_reduce);
        mTvThisTimeWrittenOffNumber = (TextView) findViewById(R.id.scan_code_thistime_written_off_number);
        mTvWrittenOffIncrease = (TextView) findViewById(R.id.scan_code_written_off_increase);
        mLlWrittenOff = (LinearLayout) findViewById(R.id.scan_code_ll_written_off);
        mTvTitle = (TextView) findViewById(R.id.pick_up_goods_tv_title);
    }

    public ScanCodeSalesDialog(Context context) {
        super(context, R.style.ScanCodeSalesDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are looked up before refreshView fills them and before initEvent
        // attaches the handlers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_code_sales_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
        initDialog();
    }

    private void initDialog() {
        //解决不能全屏的问题
        Window window = getWindow();
        // A transparent background removes the default dialog frame, so together with MATCH_PARENT
        // the dialog spans the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//这句话很关键
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Copies the fields into the views. It runs on each show(), so the stepper resets to its
     * starting value each time the dialog is shown.
     */
    private void refreshView() {
        // An empty or null value hides its row; a non-empty value shows it again.
        if (!TextUtils.isEmpty(orderNumber)) {
            mTvOrderNumber.setText(orderNumber);
            mTvOrderNumber.setVisibility(View.VISIBLE);
        } else {
            mTvOrderNumber.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shipper)) {
            mTvShipper.setText(shipper);
            mTvShipper.setVisibility(View.VISIBLE);
        } else {
            mTvShipper.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(phone)) {
            mTvPhone.setText(phone);
            mTvPhone.setVisibility(View.VISIBLE);
        } else {
            mTvPhone.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(address)) {
            mTvAddress.setText(address);
            mTvAddress.setVisibility(View.VISIBLE);
        } else {
            mTvAddress.setVisibility(View.GONE);
        }
        // Counts are shown as plain integers, 0 when never set.
        mTvBuyNumber.setText(String.valueOf(totalPurchaseAmount));
        mTvWrittenOffNumber.setText(String.valueOf(wirteOffAmount));
        // fromType picks the title here and the stepper's start value below.
        if (fromType == 1020) {
            mTvTitle.setText("提货信息确认");
        } else {
            mTvTitle.setText("容易洗信息确认");
        }
        // With nothing left to write off, the whole write-off section is hidden.
        if (toBeWrittenOffAmount == 0) {
            mTvToBeWrittenOffNumber.setText(String.valueOf(toBeWrittenOffAmount));
            mLlWrittenOff.setVisibility(View.GONE);
        } else {
            mLlWrittenOff.setVisibility(View.VISIBLE);
            // For example, with 3 outstanding, type 1020 starts the stepper at 3, while other
            // types start at 1.
            if (fromType == 1020) {
                mTvThisTimeWrittenOffNumber.setText(String.valueOf(toBeWrittenOffAmount));
                mTvToBeWrittenOffNumber.setText(String.valueOf(toBeWrittenOffAmount));
            } else {
                mTvToBeWrittenOffNumber.setText(String.valueOf(toBeWrittenOffAmount));
                mTvThisTimeWrittenOffNumber.setText(String.valueOf(1));
            }
        }
    }

    /**
     * Each setter only stores its value, which reaches the views at the next refreshView, that is,
     * the next show().
     */
    public ScanCodeSalesDialog setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;

    }

    public ScanCodeSalesDialog setAddress(String address) {
        this.address = address;
        return this;

    }

    public ScanCodeSalesDialog setPhone(String phone) {
        this.phone = phone;
        return this;

    }

    public ScanCodeSalesDialog setShipper(String shipper) {
        this.shipper = shipper;
        return this;

    }

    public ScanCodeSalesDialog setTotalPurchaseAmount(int totalPurchaseAmount) {
        this.totalPurchaseAmount = totalPurchaseAmount;
        return this;
    }

    public ScanCodeSalesDialog setWriteOffAmount(int wirteOffAmount) {
        this.wirteOffAmount = wirteOffAmount;
        return this;
    }

    public ScanCodeSalesDialog setToBeWrittenOffAmount(int toBeWrittenOffAmount) {
        this.toBeWrittenOffAmount = toBeWrittenOffAmount;
        return this;
    }

    public ScanCodeSalesDialog setFromType(int fromType) {
        this.fromType = fromType;
        return this;
    }

    private void initEvent() {

        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    String number = "";
                    // "-1" tells the listener there was nothing to write off; otherwise the
                    // stepper's current text is passed.
                    if (toBeWrittenOffAmount == 0) {
                        number = "-1";
                    } else {
                        number = mTvThisTimeWrittenOffNumber.getText().toString();
                    }
                    onClickBottomListener.onPositiveClick(orderNumber, number);
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        mTvWrittenOffReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stepper never goes below 1.
                int i = Integer.parseInt(mTvThisTimeWrittenOffNumber.getText().toString());
                if (i < 2) {
                    return;
                }
                mTvThisTimeWrittenOffNumber.setText(String.valueOf(i - 1));
            }
        });
        mTvWrittenOffIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = mTvThisTimeWrittenOffNumber.getText().toString();
                int i = Integer.parseInt(s);
                // The stepper never goes above the outstanding amount. With 3 outstanding and a
                // start of 1, increase gives 2, then 3, then stays at 3.
                if (i >= toBeWrittenOffAmount) {
                    return;
                }
                mTvThisTimeWrittenOffNumber.setText(String.valueOf(Integer.parseInt(s) + 1));
            }
        });
    }

    @Override
    public void show() {
        // The first super.show() triggers onCreate, which fills the views. The extra refreshView
        // afterwards applies setters called since then on later shows.
        super.show();
        refreshView();
    }

    public ScanCodeSalesDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Callback for the dialog's two buttons. Neither button dismisses the dialog itself.
     */
    public interface OnClickBottomListener {
        void onPositiveClick(String orderNumber, String number);

        void onNegtiveClick();
    }
}
