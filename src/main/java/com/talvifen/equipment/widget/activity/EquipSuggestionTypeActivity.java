/*
 * Shows the suggestion types from a string array resource as a tappable vertical list and returns
 * the chosen text to the calling screen. setContentLayout supplies the layout, initView builds the
 * list from the bound rcvTypes and suggestionTypes, and initEvent wires the title's back control,
 * so both bound members must be set before initView runs. Tapping a row returns its text under
 * PARAM_SUGGESTION_TYPE with RESULT_OK and finishes the activity. Going back finishes without a
 * result.
 */
package com.talvifen.equipment.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.obrevo.worker.R;

import java.util.Arrays;

public class EquipSuggestionTypeActivity extends BaseActivity {

    /**
     * The key is derived from the class's simple name, giving
     * "EquipSuggestionTypeActivity_param_suggestion_type". The caller must read the chosen type
     * from the result Intent using this same constant.
     */
    public static final String PARAM_SUGGESTION_TYPE = EquipSuggestionTypeActivity.class.getSimpleName() + "_param_suggestion_type";

    @BindView(R.id.ct_st_title)
    CommonTitle ctTitle;
    @BindView(R.id.rcv_st_type)
    RecyclerView rcvTypes;
    /**
     * Filled from resources by the binding class rather than by a view lookup. Its element order
     * is the order of the rows on screen.
     */
    @BindArray(R.array.equip_suggestion_types)
    String[] suggestionTypes;


    @Override
    protected void initView() {
        rcvTypes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvTypes.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // Swaps the decoration's default divider for the app's line shape. The resulting divider
        // is drawn between vertical items.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), com.talvifen.equipment.R.drawable.shape_line_divider));
        rcvTypes.addItemDecoration(dividerItemDecoration);

        // Arrays.asList wraps the array without copying it, so each list position equals the
        // matching array index and the adapter shows every type once, in resource order.
        RecyclerBaseAdapter adapter = new RecyclerBaseAdapter<String>(getContext(), Arrays.asList(suggestionTypes)) {
            @Override
            protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
                // Each row is a plain TextView built in code, with no layout inflation. It is 44
                // pt tall with 16 pt of left padding, both converted to pixels by
                // DensityHelper.pt2px.
                TextView tvDialog = new TextView(getContext());
                tvDialog.setBackground(EquipSuggestionTypeActivity.this.getResourceDrawable(com.talvifen.equipment.R.drawable.click_white_ripple_selector));
                tvDialog.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityHelper.pt2px(getContext(), 44.0f)));
                tvDialog.setPadding((int) DensityHelper.pt2px(getContext(), 16.0f), 0, 0, 0);
                tvDialog.setGravity(Gravity.CENTER_VERTICAL);
                tvDialog.setTextColor(getContext().getResources().getColor(com.talvifen.equipment.R.color.equip_text_black));
                // The size goes through pt2dp instead of pt2px because the one-argument
                // setTextSize reads its value in scaled units, not raw pixels.
                tvDialog.setTextSize(DensityHelper.pt2dp(getContext(), 17.0f));
                return new RecyclerViewHolder(tvDialog);
            }

            @Override
            protected void bindDataForView(RecyclerViewHolder holder, String item, int position) {
                TextView tvDialog = (TextView) holder.itemView;
                tvDialog.setText(item);
                // The listener is set again on every bind. A recycled row therefore always returns
                // the item it currently shows, not the one it was created for.
                tvDialog.setOnClickListener((view) -> {
                    Intent selectType = new Intent();
                    selectType.putExtra(PARAM_SUGGESTION_TYPE, item);
                    setResult(Activity.RESULT_OK, selectType);
                    finish();
                });

            }
        };
        rcvTypes.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        // Finishing without setResult leaves the default RESULT_CANCELED and no extra, so the
        // caller can tell a cancel from a choice.
        ctTitle.getLlBack().setOnClickListener(view -> finish() );
    }

    @Override
    protected void setContentLayout() {
        setContentView(com.talvifen.equipment.R.layout.activity_equip_suggestion_type);
    }
}
