/*
 * Entry screen with three choices. Inspect and maintain both open EquipProjectReportActivity,
 * which the two tell apart by the PARAM_TYPE extra, 1 or 2. Company opens
 * EquipCompanyReportActivity. The title bar's back area finishes the activity.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipDeviceMonitorActivity extends BaseActivity {
  @BindView(R.id.ct_dm_title)
  CommonTitle ctTitle;

  @Override
  protected void setContentLayout() {
    setContentView(R.layout.activity_equip_device_monitor);
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initEvent() {
    ctTitle.getLlBack().setOnClickListener(view -> EquipDeviceMonitorActivity.this.finish());
  }

  @OnClick(R.id.ll_dm_inspect)
  void onInspect() {
    Intent intent = new Intent(this, EquipProjectReportActivity.class);
    // Type 1 here and type 2 in onMaintain are the only difference between these two launches.
    intent.putExtra(EquipProjectReportActivity.PARAM_TYPE, 1);
    startActivity(intent);
  }

  @OnClick(R.id.ll_dm_maintain)
  void onMaintain() {
    Intent intent = new Intent(this, EquipProjectReportActivity.class);
    intent.putExtra(EquipProjectReportActivity.PARAM_TYPE, 2);
    startActivity(intent);
  }

  @OnClick(R.id.ll_dm_company)
  void onCompany() {
    startActivity(new Intent(this, EquipCompanyReportActivity.class));
  }
}
