/*
 * A title bar layout that finds its child buttons by id, wires their clicks and works with an
 * attached SlidingMenuView. The menu button closes the hosting activity. The scan button opens
 * CaptureActivity for a result and returns the slider to screen 1. The option button toggles the
 * slider between screen 1 and screen 2 and keeps its own selected state in step. The public
 * setters, hide methods and getters look children up lazily and cache them in fields, so they can
 * run before setupViews has.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.ui.customviews.SlidingMenuView;

public class InspectTitleBar extends LinearLayout {

    private Button btnShowMenu = null;
    private View btnScan = null;
    private View btnOption = null;
    private Button btnLeft = null;
    private Button btnRight = null;
    private TextView tvTitle = null;
    /**
     * Set only through setSlidingMenuView. Only setSlidingMenuViewVisibility and showMainScreen
     * check it for null; onBtnOptionClicked, hideRightSideBar and hideLeftSideBar use it directly,
     * so it must be set before those run.
     */
    private SlidingMenuView slidingMenuView = null;
    private ImageView mTitleImage = null;

    public InspectTitleBar(Context context) {
        super(context);
    }

    public InspectTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public InspectTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Binds views only if children are already present; otherwise binding is left to onLayout.
        if (getChildCount() > 0) {
            setupViews();
        }
    }

    public void setSlidingMenuView(SlidingMenuView slidingMenuView) {
        this.slidingMenuView = slidingMenuView;
    }

    public void setSlidingMenuViewVisibility(int visibility) {
        if (slidingMenuView != null) {
            slidingMenuView.setVisibility(visibility);
        }
    }

    public SlidingMenuView getSlidingMenuView() {
        return slidingMenuView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass, so views are looked up again and click listeners replaced
        // each time. setupViews calls setOnClickListener on btnShowMenu, btnScan and btnOption
        // without null checks, so the layout must contain all three ids.
        setupViews();
    }

    private void setupViews() {
        btnShowMenu = (Button) findViewById(R.id.btnShowMenu);
        btnShowMenu.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                onBtnShowMenuClicked(v);
            }
        });
        btnScan = findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                onBtnScanClicked(v);
            }
        });
        btnOption = findViewById(R.id.btnOption);
        btnOption.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                onBtnOptionClicked(v);
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mTitleImage = (ImageView)findViewById(R.id.titleImage);
    }

    /**
     * The context must be an Activity; the cast throws ClassCastException otherwise.
     */
    private void onBtnShowMenuClicked(View v) {
        ((Activity) getContext()).finish();
    }

    private void onBtnScanClicked(View v) {
        Activity activity = (Activity) getContext();
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        // The result is delivered to the hosting activity's onActivityResult with request code
        // 409.
        activity.startActivityForResult(intent, 409);
        // Moves the slider back to screen 1 and clears both buttons' selected state while the
        // scanner opens.
        showMainScreen();
    }

    private void onBtnOptionClicked(View v) {
        // Acts as a toggle: from any screen other than 2 it snaps to 2 and marks the button
        // selected, and from 2 it goes back to 1. For example, current 1 snaps to 2 with selected
        // true; pressed again, current 2 snaps to 1 with selected false.
        int current = slidingMenuView.getCurrentScreen();
        // Makes the right side bar VISIBLE if it was INVISIBLE or GONE, before either snap.
        if (slidingMenuView.rightSideBar.getVisibility() == View.INVISIBLE || slidingMenuView.rightSideBar.getVisibility() == View.GONE) {
            slidingMenuView.rightSideBar.setVisibility(View.VISIBLE);
        }
        if (current != 2) {
            btnOption.setSelected(true);
            slidingMenuView.snapToScreen(2);
        } else {
            btnOption.setSelected(false);
            slidingMenuView.snapToScreen(1);
        }
    }

    /**
     * Takes a string resource id, not literal text. It finds tvTitle lazily and does nothing if
     * the layout has no such view.
     */
    public void setTitle(int title) {
        if (tvTitle == null) {
            tvTitle = (TextView) findViewById(R.id.tvTitle);
        }
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
    }

    public void setTitle(String title) {
        if (tvTitle == null) {
            tvTitle = (TextView) findViewById(R.id.tvTitle);
        }
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
    }

    public void hideBtnScan() {
        if (btnScan == null) {
            btnScan = findViewById(R.id.btnScan);
        }
        // Unlike setTitle, there is no null check after the lookup, so the layout must contain
        // btnScan; the same holds for the two hide methods below.
        btnScan.setVisibility(View.GONE);
    }

    public void hideBtnOption() {
        if (btnOption == null) {
            btnOption = findViewById(R.id.btnOption);
        }
        btnOption.setVisibility(View.GONE);
    }

    public void hideBtnMenu() {
        if (btnShowMenu == null) {
            btnShowMenu = (Button) findViewById(R.id.btnShowMenu);
        }
        btnShowMenu.setVisibility(View.GONE);
    }

    public void hideRightSideBar() {
        // Snaps to screen 1 whatever the current screen is and clears the option button's
        // selection.
        slidingMenuView.snapToScreen(1);
        if (btnOption == null) {
            btnOption = findViewById(R.id.btnOption);
        }
        btnOption.setSelected(false);
    }

    public void hideLeftSideBar() {
        slidingMenuView.snapToScreen(1);
        // btnShowMenu is not looked up here, so setupViews must have run first.
        btnShowMenu.setSelected(false);
    }

    public void showMainScreen() {
        // With no slider attached nothing changes, not even button state. With a slider, both
        // buttons must already be bound.
        if (slidingMenuView != null) {
            slidingMenuView.snapToScreen(1);
            btnShowMenu.setSelected(false);
            btnOption.setSelected(false);
        }
    }

    public Button getBtnLeft() {
        if (btnLeft == null) {
            // The left button is the view with id btnBack; it is found once and then cached.
            btnLeft = (Button) findViewById(R.id.btnBack);
        }
        return btnLeft;
    }

    public Button getBtnRight() {
        if (btnRight == null) {
            btnRight = (Button) findViewById(R.id.btnRight);
        }
        return btnRight;
    }

    public TextView getTvTitle() {
        if (tvTitle == null) {
            tvTitle = (TextView) findViewById(R.id.tvTitle);
        }
        return tvTitle;
    }
    
    public void setTitleImageVisible(int visibility) {
        if (mTitleImage == null) {
            mTitleImage = (ImageView)findViewById(R.id.titleImage);
        }
        // Values other than GONE, VISIBLE and INVISIBLE are ignored, as is a missing titleImage
        // view.
        if (null != mTitleImage && (View.GONE == visibility || View.VISIBLE == visibility || View.INVISIBLE == visibility)) {
            mTitleImage.setVisibility(visibility);
        }
    }
}
