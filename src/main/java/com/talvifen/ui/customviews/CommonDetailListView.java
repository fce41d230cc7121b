/*
 * Lays out a vertical stack of CommonDetailItemView rows and sets each row's header, divider and
 * footer visibility from its group id, so rows sharing a group id read as one section. setData
 * styles the given views in list order and adds them as children. updateView restyles the visible
 * item children already present and adds nothing. Both paths run the same pass in initData, which
 * compares each row's group id with the ids of its neighbours.
 */
package com.talvifen.ui.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 *@see 详情列表展示控件
 */
public class CommonDetailListView extends LinearLayout {
    public CommonDetailListView(Context context) {
        super(context);
        initView(context);
    }

    public CommonDetailListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonDetailListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonDetailListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(VERTICAL);
        // A LinearLayout gets its inflated children only after the constructor returns, so here
        // the child count is usually zero and this call does nothing.
        updateView();
    }

    /**
     * Views are appended without removing existing children, so calling this twice adds a second
     * set of rows.
     */
    public void setData(List<CommonDetailItemView> itemViews){
        initData(itemViews, true);
    }

    /**
     * Only visible CommonDetailItemView children count, so hidden rows and other child views do
     * not split or join groups.
     */
    public void updateView(){
        List<CommonDetailItemView> itemViews = new ArrayList<>();
        for(int i=0;i<getChildCount();i++){
            View view = getChildAt(i);
            if(view.getVisibility()==View.VISIBLE && view instanceof CommonDetailItemView){
                itemViews.add((CommonDetailItemView) view);
            }
        }
        if(itemViews.size()>0) {
            initData(itemViews, false);
        }
    }

    /**
     * Worked example with group ids A, A, B: row 0 gets header (true, true) and a divider, because
     * row 1 is also A. Row 1 gets header (false, true), no divider and a footer. Row 2 gets header
     * (true, false), no divider and a footer.
     */
    private void initData(List<CommonDetailItemView> itemViews,boolean addView){
        // This starting value is never compared, because the i == 0 branch skips the comparison
        // and every later pass sees the id that the previous row stored.
        String oldGroupId = "";
        //循环设置各项的标头和分隔符
        for (int i = 0; i < itemViews.size(); i++) {
            CommonDetailItemView itemView = itemViews.get(i);
            String newGroupId = PublicFunctions.getDefaultIfEmpty(itemView.getGroupId());
            //设置标头
            if(i==0) {
                itemView.setIsHeaderViewVisible(true,true);
            }else {
                //当前分组和上一个分组不一致，标头显示
                if(!oldGroupId.equals(newGroupId)){
                    itemView.setIsHeaderViewVisible(true,false);
                }else {
                    itemView.setIsHeaderViewVisible(false,true);
                }
            }
            //设置分隔符
            boolean isNeedDivider = true;
            //如果下一项和当前项GroupId一致，则显示分隔符
            if(i+1>=itemViews.size() || !newGroupId.equals(PublicFunctions.getDefaultIfEmpty(itemViews.get(i+1).getGroupId()))){
                isNeedDivider = false;
            }
            itemView.setIsDividerViewVisible(isNeedDivider);
            // Footer visibility is only ever set to true here, so a row that needs a divider keeps
            // whatever footer state it already had.
            if(!isNeedDivider){
                itemView.setIsFooterViewVisible(true,false);
            }
            if(addView) {
                addView(itemView);
            }
            oldGroupId = newGroupId;
        }
    }
}
