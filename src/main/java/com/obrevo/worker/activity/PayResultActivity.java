/*
 * Shows the outcome of a payment from intent extras. A "type" of "2" shows only the failure panel,
 * and any other value shows the result panels with the order number and amount filled in.
 * initComponent must run before initData, since initData writes to the views it looks up. The back
 * bar finishes the activity.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;

public class PayResultActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout back;
    private TextView orderNumber;
    private TextView totalMoney;
    private Button back_home;

    private TextView tv_oder;
    private RelativeLayout rv_false;
    private LinearLayout ll_rscoin_ab;
    private ImageView iv_logo;
    private RelativeLayout rv_result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        initComponent();
        initData();
        setListener();
    }

    private void initData() {
        Intent intent = getIntent();
        String money = intent.getStringExtra("money");
        String OrderNumber = intent.getStringExtra("orderNumber");
        String type = intent.getStringExtra("type");
        // Only the literal "2" selects the failure panel. The order number and money are written
        // only on the success branch, so they stay untouched on failure.
        if(type.equals("2")) {
            rv_result.setVisibility(View.GONE);
            ll_rscoin_ab.setVisibility(View.GONE);
            rv_false.setVisibility(View.VISIBLE);
        }else {
            ll_rscoin_ab.setVisibility(View.VISIBLE);
            rv_result.setVisibility(View.VISIBLE);
            rv_false.setVisibility(View.GONE);
            orderNumber.setText(OrderNumber);
            totalMoney.setText(money);
        }
    }

    private void setListener() {
        back.setOnClickListener(this);
    }

    private void initComponent() {
        rv_false = (RelativeLayout) findViewById(R.id.rv_flase);
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        totalMoney = (TextView) findViewById(R.id.tv_total_money);
        // tv_oder is bound to the same view id as orderNumber, so both fields refer to one
        // TextView.
        tv_oder = (TextView) findViewById(R.id.tv_order_number);

        back = (LinearLayout) findViewById(R.id.act_pay_result_ll_back);

        iv_logo = (ImageView)findViewById(R.id.act_erwei_iv_logo);
        ll_rscoin_ab = (LinearLayout)findViewById(R.id.act_erwei_ll_rscoin_ab);
        rv_result = (RelativeLayout)findViewById(R.id.rv_result);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.act_pay_result_ll_back:
                finish();
                break;
        }
    }
}
