/*
 * Shows past repair-content searches in recycler rows and highlights every occurrence of the
 * current keyword in each name. The keyword is fixed at construction. convert builds a coloured
 * SpannableString through matcherSearchTitle and registers the row container as a clickable child,
 * using the base adapter's mContext for the colour.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.SearchRepairContentHistoryEntiy;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchRepairContentHistoryAdapter extends BaseQuickAdapter<SearchRepairContentHistoryEntiy.DataBean, BaseViewHolder> {
    /**
     * Set once in the constructor and used for every row; there is no setter, so a new keyword
     * needs a new adapter.
     */
    private String keyWord;
    public SearchRepairContentHistoryAdapter(int layoutResId, @Nullable List<SearchRepairContentHistoryEntiy.DataBean> data, String searchKeyWord, Context context) {
        super(layoutResId, data);
        this.keyWord=searchKeyWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRepairContentHistoryEntiy.DataBean item) {
        try {
            // The catch covers only a missing colour resource; any other exception leaves convert.
            int color = mContext.getResources().getColor(R.color.colorPrimary);
            helper.setText(R.id.tv_search_history_item,matcherSearchTitle(color,item.getName(),keyWord));
            helper.addOnClickListener(R.id.act_ll_search_repair_content_reslut);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pattern.quote makes the keyword match literally, so characters such as . or ( are not read
     * as regex syntax. For text "water pipe leak" and keyword "pipe", the loop finds one match
     * with start 6 and end 10 and colours those four characters. Matches never overlap, because
     * find resumes after the previous match's end.
     */
    public  SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text later inserted at
            // either edge of the match.
            s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
