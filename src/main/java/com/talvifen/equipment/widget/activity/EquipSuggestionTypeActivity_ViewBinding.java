/*
 * Binds the type list's title and RecyclerView into an EquipSuggestionTypeActivity and loads its
 * suggestionTypes array from resources. unbind nulls only the two views and leaves the array on
 * the activity. Like the other bindings, unbind throws if it is called a second time.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipSuggestionTypeActivity_ViewBinding implements Unbinder {
  private EquipSuggestionTypeActivity target;

  @UiThread
  public EquipSuggestionTypeActivity_ViewBinding(EquipSuggestionTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipSuggestionTypeActivity_ViewBinding(EquipSuggestionTypeActivity target,
      View source) {
    this.target = target;

    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_st_title, "field 'ctTitle'", CommonTitle.class);
    target.rcvTypes = Utils.findRequiredViewAsType(source, R.id.rcv_st_type, "field 'rcvTypes'", RecyclerView.class);
    // The array is read through the source view's context. With the one-argument constructor, that
    // context is the activity window's decor view.
    Context context = source.getContext();
    target.suggestionTypes = context.getResources().getStringArray(R.array.equip_suggestion_types);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipSuggestionTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.rcvTypes = null;
  }
}
