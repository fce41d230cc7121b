/*
 * Wires the activity's annotated view fields and its search callback to views in the layout, and
 * undoes that on unbind. Construction looks up each required view under the given root and stores
 * it in the activity, then attaches a TextWatcher that forwards each text change of the search
 * field to onSearch. unbind reverses this once by clearing the fields and detaching the watcher.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipChooseProjectActivity_ViewBinding implements Unbinder {
  private EquipChooseProjectActivity target;

  private View view7f0c0130;

  private TextWatcher view7f0c0130TextWatcher;

  @UiThread
  public EquipChooseProjectActivity_ViewBinding(EquipChooseProjectActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipChooseProjectActivity_ViewBinding(final EquipChooseProjectActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // another type.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_cp_title, "field 'ctTitle'", CommonTitle.class);
    target.rcvAreas = Utils.findRequiredViewAsType(source, R.id.rcv_cp_areas, "field 'rcvAreas'", RecyclerView.class);
    target.rcvProjects = Utils.findRequiredViewAsType(source, R.id.rcv_cp_projects, "field 'rcvProjects'", RecyclerView.class);
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_tc_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
    view = Utils.findRequiredView(source, R.id.et_cp_search, "method 'onSearch'");
    view7f0c0130 = view;
    // Only onTextChanged forwards, and it passes the full current text rather than just the
    // changed span.
    view7f0c0130TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearch(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0c0130TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipChooseProjectActivity target = this.target;
    // A second call fails here, because the first call clears target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.rcvAreas = null;
    target.rcvProjects = null;
    target.pbciLoading = null;

    ((TextView) view7f0c0130).removeTextChangedListener(view7f0c0130TextWatcher);
    view7f0c0130TextWatcher = null;
    view7f0c0130 = null;
  }
}
