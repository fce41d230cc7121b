/*
 * Builds its whole view in code in onCreate, which Dialog runs on the first show, so setters only
 * take effect when called before then. The layout is an optional title, the message, a divider and
 * a button row. In two-button mode the buttons share the row equally; in single mode the negative
 * button is left out and the positive one fills the row. The buttons only call the listener, so
 * closing the dialog is up to the listener.
 */
package com.obrevo.worker.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small prompt: title, message and one (single) or two buttons, set with chained setters before
 * show(). The buttons only call the OnClickBottomListener; the listener dismisses.
 */
public class CommonDialog extends Dialog {

    private String title;
    private String message;
    /**
     * Default button texts; only the positive one can be changed through a setter.
     */
    private String positive = "确定";
    private String negative = "取消";
    private boolean isSingle = false;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside does not close the dialog; the back key still cancels it because a
        // Dialog is cancelable by default.
        setCanceledOnTouchOutside(false);
        float density = getContext().getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackgroundDrawable(background);

        // The title is left out when it is null or empty; the message view is always added.
        if (title != null && title.length() > 0) {
            TextView titleView = text(title, 17, Color.parseColor("#333333"));
            titleView.setPadding(0, (int) (18 * density), 0, 0);
            root.addView(titleView);
        }
        TextView messageView = text(message, 15, Color.parseColor("#5a5a5a"));
        int pad = (int) (20 * density);
        messageView.setPadding(pad, pad, pad, pad);
        root.addView(messageView);

        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // A one-pixel divider across the full width.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(getContext());
        if (!isSingle) {
            TextView negativeView = text(negative, 16, Color.parseColor("#999999"));
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickBottomListener != null) {
                        onClickBottomListener.onNegtiveClick();
                    }
                }
            });
            // A width of 0 with weight 1 gives each button an equal share of the row; each is 46
            // dp tall.
            buttons.addView(negativeView, new LinearLayout.LayoutParams(0, (int) (46 * density), 1));
        }
        TextView positiveView = text(positive, 16, Color.parseColor("#019fd9"));
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, (int) (46 * density), 1));
        root.addView(buttons);

        // The content is fixed at 280 dp wide and as tall as its contents.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // A transparent window background lets the rounded white GradientDrawable show its
            // corners instead of the default window frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView text(String value, int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        // SP units make the text follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
