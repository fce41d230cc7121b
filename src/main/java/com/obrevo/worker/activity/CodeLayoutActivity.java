package com.obrevo.worker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.AnimationUtil;

/**
 * Base of the small screens whose layout is built in code: a title bar (back, title, optional
 * action on the right) above a scrolling column (mContent) that the subclass fills, and the
 * helpers to make its rows.
 */
public abstract class CodeLayoutActivity extends BaseActivity {

    protected LinearLayout mRoot;
    protected LinearLayout mContent;
    protected TextView mTitleView;
    protected TextView mActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.parseColor("#f5f5f5"));

        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(Color.WHITE);
        TextView back = text("\u2039", 28);
        back.setGravity(Gravity.CENTER);
        back.setPadding(dp(16), 0, dp(16), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivity(CodeLayoutActivity.this);
            }
        });
        titleBar.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleView = text("", 18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(mTitleView, titleParams);
        mActionView = text("", 15);
        mActionView.setTextColor(getResources().getColor(R.color.easy_green));
        mActionView.setGravity(Gravity.CENTER);
        mActionView.setPadding(dp(16), 0, dp(16), 0);
        mActionView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(mActionView, actionParams);
        mRoot.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(mRoot);
        AnimationUtil.initActivity(this);
    }

    /**
     * Replaces the scrolling column with a list filling the screen below the title bar.
     */
    protected ListView useListContent() {
        mRoot.removeViewAt(1);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        mRoot.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return listView;
    }

    protected void setScreenTitle(String title) {
        mTitleView.setText(title);
    }

    protected void setAction(String text, View.OnClickListener listener) {
        mActionView.setText(text);
        mActionView.setOnClickListener(listener);
        mActionView.setVisibility(View.VISIBLE);
    }

    /** a white row "label   value" added to the content; returns the value view */
    protected TextView addInfoRow(String label, String value) {
        LinearLayout row = new LinearLayout(this);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        TextView labelView = text(label, 15);
        labelView.setTextColor(Color.parseColor("#777777"));
        row.addView(labelView, new LinearLayout.LayoutParams(dp(96), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView valueView = text(value, 15);
        row.addView(valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        mContent.addView(row, params);
        return valueView;
    }

    /** a multi-line input added to the content */
    protected EditText addInput(String hint, int minLines) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(minLines);
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setPadding(dp(16), dp(12), dp(16), dp(12));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        mContent.addView(editText, params);
        return editText;
    }

    /** a full-width button added to the content */
    protected Button addButton(String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(getResources().getColor(R.color.easy_green));
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
        params.setMargins(dp(16), dp(24), dp(16), 0);
        mContent.addView(button, params);
        return button;
    }

    protected TextView text(String value, int sp) {
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
