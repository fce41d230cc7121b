/*
 * Shows a pager of three EquipDeviceCardFragment pages with a sliding tab strip for the repair,
 * fault and error-stop states. Each page's fragment receives its page index as PARAM_TYPE. A
 * per-page refresh flag makes instantiateItem replace that page's cached fragment with a new one.
 * The replacement reuses the old fragment's tag, so later lookups find the new fragment. The title
 * bar's back area finishes the activity, and a centred filter label is added to the right side of
 * the title.
 */
package com.talvifen.equipment.widget.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.fragment.EquipDeviceCardFragment;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.flyco.tablayout.SlidingTabLayout;

public class EquipFaultActivity extends BaseActivity {
  @BindView(R.id.ct_ef_title)
  CommonTitle ctTitle;
  @BindView(R.id.stl_ef_tab)
  SlidingTabLayout stlTab;
  @BindView(R.id.vp_ef_content)
  ViewPager vpContent;

  private String tabTitleRepair, tabTitleFault, tabTitleStop;
  /**
   * One flag per page; the indexes must match the three positions from getCount and getPageTitle.
   */
  private boolean[] refreshFlags;

  @Override
  protected void setContentLayout() {
    setContentView(R.layout.activity_equip_fault);
  }

  @Override
  protected void initView() {
    // All flags start false, so every page first uses the adapter's normal fragment caching.
    refreshFlags = new boolean[]{false, false, false};
    // Every tab title starts with a zero count in brackets after the state name.
    tabTitleRepair = getResourceString(R.string.equip_state_repair) + "(0)";
    tabTitleFault = getResourceString(R.string.equip_state_fault) + "(0)";
    tabTitleStop = getResourceString(R.string.equip_state_error_stop) + "(0)";
    vpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

      // Creates a fresh fragment each call. The adapter calls it when no fragment with the page's
      // tag exists, and instantiateItem calls it when rebuilding a page. Page index 0, 1 or 2
      // becomes PARAM_TYPE.
      @Override
      public Fragment getItem(int i) {
        EquipDeviceCardFragment fragment = new EquipDeviceCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EquipDeviceCardFragment.PARAM_TYPE, i);
        fragment.setArguments(bundle);
        return fragment;
      }

      @NonNull
      @Override
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base adapter returns the fragment already registered for this position or creates
        // one through getItem. Its tag is saved so the replacement can be registered under the
        // same tag.
        EquipDeviceCardFragment fragment = (EquipDeviceCardFragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // The flag is cleared before rebuilding, so a page is replaced only once per request. The
        // old fragment is removed, and a new one is added to the pager's container under the old
        // tag. The commit allows state loss, so it does not throw after the activity's state has
        // been saved.
        if (refreshFlags[position]) {
          refreshFlags[position] = false;
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          transaction.remove(fragment);
          fragment = (EquipDeviceCardFragment) getItem(position);
          transaction.add(container.getId(), fragment, tag);
          transaction.attach(fragment);
          transaction.commitAllowingStateLoss();
        }
        return fragment;
      }

      @Override
      public CharSequence getPageTitle(int position) {
        // Any position outside 0 to 2 gets an empty title.
        switch (position) {
          case 0:
            return tabTitleRepair;
          case 1:
            return tabTitleFault;
          case 2:
            return tabTitleStop;
          default:
            return "";
        }
      }

      @Override
      public int getCount() {
        return 3;
      }
    });
    vpContent.setCurrentItem(0);
    // Connected after the adapter is set, so the tab strip can take its three titles from
    // getPageTitle.
    stlTab.setViewPager(vpContent);
  }

  @Override
  protected void initEvent() {
    ctTitle.getLlBack().setOnClickListener(v -> EquipFaultActivity.this.finish());
    ctTitle.setCanRightClick(true);
    // The filter label is built in code. Its text size comes from converting 14 pt to sp through
    // DensityHelper, and it is centred inside the title's right area.
    TextView textView = new TextView(getContext());
    textView.setText(R.string.filter);
    textView.setTextColor(getResourceColor(R.color.equip_white));
    textView.setTextSize(DensityHelper.pt2sp(getContext(), 14));
    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    ctTitle.getRlRight().addView(textView, params);
    ctTitle.getRlRight().setOnClickListener(v -> {

    });
  }
}
