/*
 * Shows a vertical, spaced list of device cards built from two fixed entries; no request is made.
 * initView sets up the RecyclerView bound to rcvCards. obtainData then reads the type argument and
 * attaches an adapter that holds the entries, so it needs rcvCards already bound. It attaches
 * nothing when arguments or the context are missing.
 */
package com.talvifen.equipment.widget.fragment;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.adapter.RcvEquipCardAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EquipDeviceCardFragment extends BaseFragment {

    /**
     * Bundle key for the int read in obtainData; the class's simple name as prefix keeps it apart
     * from same-named keys of other fragments.
     */
    public static final String PARAM_TYPE = EquipDeviceCardFragment.class.getSimpleName() + "_param_type";

    /**
     * Holds the PARAM_TYPE argument once obtainData has read it; stays 0 before that.
     */
    private int type = 0;

    @BindView(R.id.rcv_edc_cards)
    RecyclerView rcvCards;

    private RcvEquipCardAdapter rcvEquipCardAdapter;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_equip_device_card;
    }

    @Override
    protected void initView() {
        rcvCards.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvCards.setItemAnimator(new DefaultItemAnimator());
        rcvCards.addItemDecoration(new SpaceVerticalDecoration(getContext(), 15.0F));
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void obtainData() {
        // Without arguments or an attached context no adapter is set, so the list stays empty.
        if (getArguments() == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        type = getArguments().getInt(PARAM_TYPE);

        List<RcvEquipCardAdapter.DisplayData> displayDataList = new ArrayList<>();
        // Each entry passes null first, then a title and a description split into two lines by
        // \r\n.
        displayDataList.add(new RcvEquipCardAdapter.DisplayData(null, "1#变压器", "停机时间: 2019-12-14 20:59:59\r\n位         置: 示例花园项目高压配电房"));
        displayDataList.add(new RcvEquipCardAdapter.DisplayData(null, "2#变压器", "停机时间: 2019-12-14 20:59:59\r\n位         置: 示例花园项目高压配电房"));

        rcvEquipCardAdapter = new RcvEquipCardAdapter(context, displayDataList);
        rcvCards.setAdapter(rcvEquipCardAdapter);

    }
}
