/*
 * Builds an empty-state view: a vertical LinearLayout holding an image above a grey 14sp hint, set
 * up by init from both constructors. The two static factories create one, fill in the image and
 * text, and size it to match its parent. getDeafalEmptyView also swaps the centring for top-down
 * placement with dp padding.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty / exception view of the lists: an image above a grey hint, centred. Given to the
 * quick adapters as their empty view.
 */
public class ExceptionView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public ExceptionView(Context context) {
        super(context);
        init(context);
    }

    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The image is added first and the text second, so in the vertical orientation the image
        // sits above the hint.
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 12dp gap between the image and the hint, converted to pixels by dp().
        textParams.topMargin = dp(context, 12);
        addView(mTextView, textParams);
    }

    public void setImage(int imageRes) {
        mImageView.setImageResource(imageRes);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * Exposes the hint view so callers can restyle it beyond the colour and size set in init.
     */
    public TextView getTextView() {
        return mTextView;
    }

    /**
     * An empty view filling its parent, with the image and the hint in its middle.
     */
    public static View getExceptionView(Context context, int imageRes, String text) {
        ExceptionView view = new ExceptionView(context);
        view.setImage(imageRes);
        view.setText(text);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * An empty view placed from the top instead of centred, with padding left, top and right (dp).
     */
    public static View getDeafalEmptyView(Context context, int imageRes, String text, int paddingLeft, int paddingTop, int paddingRight) {
        ExceptionView view = new ExceptionView(context);
        // Replaces the CENTER gravity set by init, so the content starts at the top, below the
        // padding, and is only centred across.
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setImage(imageRes);
        view.setText(text);
        // The three given values are in dp and are converted here; bottom padding is always 0.
        view.setPadding(dp(context, paddingLeft), dp(context, paddingTop), dp(context, paddingRight), 0);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Rounds to the nearest pixel. For example, at density 2.75, 5dp gives 13.75 + 0.5 = 14.25,
     * and the cast makes that 14 px.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
