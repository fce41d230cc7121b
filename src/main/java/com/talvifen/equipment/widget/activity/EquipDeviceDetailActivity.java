/*
 * Shows a deprecated device-detail screen. It sets its layout, does nothing in initView, and only
 * wires the title bar's back button to close the screen.
 */
package com.talvifen.equipment.widget.activity;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;

/**
 * 设备详情
 */
@Deprecated
public class EquipDeviceDetailActivity extends BaseActivity {
    @BindView(R.id.ct_ed_title)
    CommonTitle ctTitle;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_device_detail);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(view -> finish());
    }
}
