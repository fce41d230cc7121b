/*
 * Builds a dialog showing a dark rounded panel with a spinner and, when the Builder's text is not
 * null, a white caption below it. The window's own background and dim are cleared so only the
 * panel shows. The constructor is private, so dialogs come only from Builder.build, which hands
 * over the builder's context and text.
 */
package com.obrevo.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog of the list screens: a spinner with a short text on a rounded dark panel,
 * made with the Builder.
 */
public class ShapeLoadingDialog extends Dialog {

    private ShapeLoadingDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // 20dp of padding, e.g. 60px at density 3.0.
        int pad = (int) (20 * density);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(10 * density);
        panel.setBackgroundDrawable(background);
        panel.addView(new ProgressBar(context));
        // loadText(null) on the Builder leaves out the caption and shows just the spinner.
        if (builder.loadText != null) {
            TextView text = new TextView(context);
            text.setText(builder.loadText);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(0, (int) (10 * density), 0, 0);
            panel.addView(text);
        }
        // Must come before setContentView: Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(panel);
        setCancelable(true);
        // Dialog's window is checked for null before it is used.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            getWindow().setDimAmount(0f);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Default caption, used unless loadText replaces it.
         */
        private String loadText = "加载中...";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder loadText(String loadText) {
            this.loadText = loadText;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(this);
        }
    }
}
