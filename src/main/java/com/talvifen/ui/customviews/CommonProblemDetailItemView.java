/*
 * Shows a title and a content string joined as one line of text in a single TextView, with the
 * title drawn grey and the content drawn darker through a colour span. The title and content are
 * stored separately so that updateColor can find where the content starts by the title's length.
 * Every setter rebuilds the joined text and then calls updateColor. A title from the XML attribute
 * is read before initView, so it appears as the first text.
 */
package com.talvifen.ui.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

/**
 * 标题+详细内容(公共类)
 */
public class CommonProblemDetailItemView extends TextView {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * After initView these four fields all point to this view itself, so the title setters and the
     * value setters write to the same text.
     */
    private TextView mTitleText;
    private TextView mValueText;
    private View mContentView;
    private View mRootView;

    /**
     * Both strings start empty rather than null, because updateColor takes their lengths.
     */
    private String mTitle = "";
    private String mContent = "";

    public CommonProblemDetailItemView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public CommonProblemDetailItemView(Context context, AttributeSet attrs) {    
        super(context, attrs);
        this.mContext = context;
        // Attributes are read before initView because initView shows mTitle, and that value must
        // already hold the XML title.
        setCustomAttributes(attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonProblemDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        this.mContext = context;
        setCustomAttributes(attrs);
        initView(context);
    }

    public void setTitle(String title){
        mTitle = PublicFunctions.getDefaultIfEmpty(title);
        // The text shown is always the whole title followed by the content: title "Status: " with
        // content "Open" shows "Status: Open".
        mTitleText.setText(mTitle + mContent);
        updateColor();
    }
    
    public void setTitle(int resId){
        // Unlike setTitle(String), this path does not pass through getDefaultIfEmpty; the resource
        // string is used as it is.
        this.mTitle = mContext.getResources().getString(resId);
        mTitleText.setText(mTitle + mContent);
        updateColor();
    }

    public void setTextValue(int resId){
        mContent = mContext.getResources().getString(resId);
        mValueText.setText(mTitle + mContent);
        updateColor();
    }
    
    public void setTextValue(String value){
        mContent = PublicFunctions.getDefaultIfEmpty(value);
        mValueText.setText(mTitle + mContent);
        updateColor();
    }

    public void setTextSingleLine(boolean isSingleLine) {
        mValueText.setSingleLine(isSingleLine);
    }

    /**
     * Keeps the base colour for the title part and colours only the content range. This holds only
     * while the current text equals mTitle + mContent, and every caller writes that text just
     * before calling.
     */
    private void updateColor(){
        //设置标题颜色为灰色
        setTextColor(getResources().getColor(R.color.common_grey));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.task_text_content_color));
        // getText().toString() drops any earlier span, so spans never pile up across calls.
        SpannableStringBuilder builder = new SpannableStringBuilder(getText().toString());
        // Example: a title of 7 characters and content of 4 give a span over [7, 11). With empty
        // content the span is empty and the whole line stays grey.
        int start = mTitle.length();
        int end = start+mContent.length();
        //设置内容颜色为深色
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }
    /**
     * 根据传入内容分别设置控件
     *
     */
    public void setTitleAndValue(String title,String value) {
            // Each setter rebuilds the text and the span, so updateColor runs twice here and the
            // second run leaves the final colours.
            setTitle(title);
            setTextValue(value);
    }

    public void setViewClickListener(OnClickListener listener) {
        setOnClickListener(listener); // 设置控件点击的listener
    }

    public void setViewBackgroundResource(int resId) {
        mContentView.setBackgroundResource(resId);
    }

    /**
     * 处理自定义属性
     * @param attrs
     */
    private void setCustomAttributes(AttributeSet attrs) {
        // The TypedArray is recycled right after the single read, so it must not be used again
        // after this method.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CommonDetailItemViewEbei);
        //设置标题内容
        String title = ta.getString(R.styleable.CommonDetailItemViewEbei_detail_item_title);
        mTitle = title == null ? "" : title;
        ta.recycle();
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(mContext);
        mTitleText = this;
        mValueText = this;
        mContentView = this;
        mRootView = this;
        // This starting colour lasts only until the first setter runs, because updateColor then
        // switches the base colour to common_grey.
        setTextColor(getResources().getColor(R.color.problem_closed_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qpi_detail_textsize));
        // Until a setter is called, the view shows only the title and carries no span.
        mTitleText.setText(mTitle);
    }
}
