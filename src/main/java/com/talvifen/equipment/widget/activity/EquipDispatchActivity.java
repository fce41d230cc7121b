/*
 * Screen for handing on a dispatch to a receiver, with a description field. It reads the stored
 * user id and shows the stored user name as the receiver. Submitting is refused with a toast while
 * the receiver label still shows the "select a person" prompt; otherwise it hides the soft
 * keyboard. The back area in the title finishes the activity.
 */
package com.talvifen.equipment.widget.activity;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipDispatchActivity extends BaseActivity {
  private static final int REQUEST_SELECT_FOLLOW_PERSON = 8215;

  @BindView(R.id.tv_d_receiver)
  TextView tvReceiver;
  @BindView(R.id.et_d_desc)
  EditText etDesc;
  @BindView(R.id.ct_d_title)
  CommonTitle ctTitle;

  private String userId;
  private ProgressDialog progressDialog;

  @Override
  protected void setContentLayout() {
    setContentView(R.layout.activity_equip_dispatch);
  }

  @Override
  protected void initView() {
    // Falls back to an empty string when no user id is stored.
    userId = QPIApplication.sharedPreferences.getString("userId", "");
    // Shows the stored user name, so the placeholder check in onSubmit passes unless that stored
    // name equals the prompt text.
    tvReceiver.setText(QPIApplication.getString("userName", ""));
  }

  @Override
  protected void initEvent() {
    ctTitle.getLlBack().setOnClickListener(view -> EquipDispatchActivity.this.finish());
  }

  @OnClick(R.id.btn_d_submit)
  void onSubmit() {
    String sPerson = tvReceiver.getText().toString();
    // The receiver counts as unset only if the label text equals the prompt resource exactly; an
    // empty label passes this check.
    if (getString(R.string.relay_select_person).equals(sPerson)) {
      ToastUtil.show(R.string.follow_not_null);
      return;
    }
    hideInput();
  }
}
