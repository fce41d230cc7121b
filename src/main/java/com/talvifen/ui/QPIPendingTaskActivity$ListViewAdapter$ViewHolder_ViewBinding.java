/*
 * Wires the row views of the pending-task list holder. The constructor finds each view by id
 * inside the inflated row and assigns it to the matching holder field. unbind releases the holder
 * and nulls those same fields. A missing id, or a view of the wrong type, makes the constructor
 * throw, with the quoted field description in the message. The binding can be cleared once only.
 */
package com.talvifen.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;

/**
 * Implements Unbinder so the owner of the holder can release every view reference with one call.
 */
public class QPIPendingTaskActivity$ListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private QPIPendingTaskActivity.ListViewAdapter.ViewHolder target;

  /**
   * Must run on the main thread because it reads views from the row hierarchy.
   */
  @UiThread
  public QPIPendingTaskActivity$ListViewAdapter$ViewHolder_ViewBinding(QPIPendingTaskActivity.ListViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup takes a view id, a description used only in the error message, and the expected
    // class. A layout change that drops or retypes an id breaks this constructor at runtime.
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_task_list_item_QPINumber, "field 'tvCode'", TextView.class);
    target.iv_task = Utils.findRequiredViewAsType(source, R.id.iv_task_list_drift_status, "field 'iv_task'", ImageView.class);
    target.tvSyn = Utils.findRequiredViewAsType(source, R.id.tvSyn, "field 'tvSyn'", TextView.class);
    target.imgvTaskFrom = Utils.findRequiredViewAsType(source, R.id.imgv_task_from, "field 'imgvTaskFrom'", ImageView.class);
    target.imgvTaskProblem = Utils.findRequiredViewAsType(source, R.id.imgv_task_problem, "field 'imgvTaskProblem'", ImageView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_task_list_item_read_status, "field 'tvCollect'", TextView.class);
    target.chkboxSubmit = Utils.findRequiredViewAsType(source, R.id.chkbox_submit, "field 'chkboxSubmit'", CheckBox.class);
    target.tvMaintainTime = Utils.findRequiredViewAsType(source, R.id.tv_maintain_time, "field 'tvMaintainTime'", TextView.class);
    target.tvMaintainStatus = Utils.findRequiredViewAsType(source, R.id.tv_maintain_status, "field 'tvMaintainStatus'", TextView.class);
    target.viewMaintainStatus = Utils.findRequiredViewAsType(source, R.id.view_maintain_status, "field 'viewMaintainStatus'", LinearLayout.class);
    target.viewItemTitle = Utils.findRequiredViewAsType(source, R.id.view_item_title, "field 'viewItemTitle'", LinearLayout.class);
    // Divider and line views are fetched without a type and stored as plain View, since only their
    // visibility or layout is needed.
    target.viewItemTitleDivider = Utils.findRequiredView(source, R.id.view_item_title_divider, "field 'viewItemTitleDivider'");
    target.tvMajor = Utils.findRequiredViewAsType(source, R.id.tv_task_list_item_major, "field 'tvMajor'", TextView.class);
    target.v_MajorLine = Utils.findRequiredView(source, R.id.v_task_list_item_vertical_line_major, "field 'v_MajorLine'");
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_task_list_item_left, "field 'tvEndDate'", TextView.class);
    target.v_LeftLine = Utils.findRequiredView(source, R.id.v_task_list_item_vertical_line_left, "field 'v_LeftLine'");
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_task_list_item_middle, "field 'tvValue'", TextView.class);
    target.vTaskListItemVerticalLineRight = Utils.findRequiredView(source, R.id.v_task_list_item_vertical_line_right, "field 'vTaskListItemVerticalLineRight'");
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_task_list_item_right, "field 'tvRate'", TextView.class);
    target.viewCondition = Utils.findRequiredViewAsType(source, R.id.view_condition, "field 'viewCondition'", LinearLayout.class);
    target.tvCategoryDescription = Utils.findRequiredViewAsType(source, R.id.tv_task_list_item_Title, "field 'tvCategoryDescription'", TextView.class);
    target.viewTaskListItem = Utils.findRequiredViewAsType(source, R.id.view_task_list_item, "field 'viewTaskListItem'", LinearLayout.class);
    target.tvRepairCode = Utils.findRequiredViewAsType(source, R.id.tvRepairCode, "field 'tvRepairCode'", TextView.class);
    target.tvDeviceCode = Utils.findRequiredViewAsType(source, R.id.tvDeviceCode, "field 'tvDeviceCode'", TextView.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.codeLayout, "field 'codeLayout'", LinearLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvDetailLocation = Utils.findRequiredViewAsType(source, R.id.tvDetailLocation, "field 'tvDetailLocation'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone, "field 'tvContactPhone'", TextView.class);
    target.viewContact = Utils.findRequiredViewAsType(source, R.id.view_contact, "field 'viewContact'", LinearLayout.class);
    target.maintainLayout = Utils.findRequiredViewAsType(source, R.id.maintainLayout, "field 'maintainLayout'", LinearLayout.class);
    target.tvTaskListItemProject = Utils.findRequiredViewAsType(source, R.id.tv_task_list_item_project, "field 'tvTaskListItemProject'", TextView.class);
    // Only the four button references are stored here, and no click listeners are attached in this
    // binding.
    target.btnTaskListItemReview = Utils.findRequiredViewAsType(source, R.id.btn_task_list_item_review, "field 'btnTaskListItemReview'", Button.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_task_list_item_finish, "field 'btnFinish'", Button.class);
    target.btnqualified = Utils.findRequiredViewAsType(source, R.id.btn_task_list_item_qualified, "field 'btnqualified'", Button.class);
    target.btnrectification = Utils.findRequiredViewAsType(source, R.id.btn_task_list_item_rectification, "field 'btnrectification'", Button.class);
    target.viewTask = Utils.findRequiredViewAsType(source, R.id.view_task, "field 'viewTask'", LinearLayout.class);
    target.viewMaintain = Utils.findRequiredViewAsType(source, R.id.view_maintain, "field 'viewMaintain'", LinearLayout.class);
    target.rlTaskListItemBtnGb = Utils.findRequiredViewAsType(source, R.id.rl_task_list_item_btn_gb, "field 'rlTaskListItemBtnGb'", RelativeLayout.class);
    // The outer row container. Every field assigned above must also be nulled in unbind.
    target.llPendingTaskItem = Utils.findRequiredViewAsType(source, R.id.ll_pending_task_item, "field 'llPendingTaskItem'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this version so the fields below still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views are released, so the binding counts as spent even if a
    // later step throws.
    QPIPendingTaskActivity.ListViewAdapter.ViewHolder target = this.target;
    // A second call finds target already null and fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing each view lets a holder that outlives its row stop keeping the row's views in
    // memory. This list has to mirror the constructor's assignments one to one.
    target.tvCode = null;
    target.iv_task = null;
    target.tvSyn = null;
    target.imgvTaskFrom = null;
    target.imgvTaskProblem = null;
    target.tvCollect = null;
    target.chkboxSubmit = null;
    target.tvMaintainTime = null;
    target.tvMaintainStatus = null;
    target.viewMaintainStatus = null;
    target.viewItemTitle = null;
    target.viewItemTitleDivider = null;
    target.tvMajor = null;
    target.v_MajorLine = null;
    target.tvEndDate = null;
    target.v_LeftLine = null;
    target.tvValue = null;
    target.vTaskListItemVerticalLineRight = null;
    target.tvRate = null;
    target.viewCondition = null;
    target.tvCategoryDescription = null;
    target.viewTaskListItem = null;
    target.tvRepairCode = null;
    target.tvDeviceCode = null;
    target.codeLayout = null;
    target.tvDesc = null;
    target.tvDetailLocation = null;
    target.tvContactName = null;
    target.tvContactPhone = null;
    target.viewContact = null;
    target.maintainLayout = null;
    target.tvTaskListItemProject = null;
    target.btnTaskListItemReview = null;
    target.btnFinish = null;
    target.btnqualified = null;
    target.btnrectification = null;
    target.viewTask = null;
    target.viewMaintain = null;
    target.rlTaskListItemBtnGb = null;
    target.llPendingTaskItem = null;
  }
}
