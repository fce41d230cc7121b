/*
 * Lets the user mark up a captured picture in a HandWrite view and then decide its fate. Confirm
 * and Next save the drawing and append the saved path to a semicolon-separated PHOTOS_KEY list
 * held by QPIApplication. Recapture, Back and Cancel delete the file at picPath. Each outcome goes
 * through done, which returns the path under "bitmap path extra" with the chosen result code. An
 * orientation listener rotates the four buttons to follow the device instead of relaying out the
 * screen. Without a picture path the activity cancels at once.
 */
package com.talvifen.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.ui.customviews.HandWrite;
import com.talvifen.util.PublicFunctions;

import java.io.File;

/**
 * 电子签名界面。
 * 
 * - onBtnCancelClicked：不保存图片返回
 * - onBtnNextClicked：保存图片，退出界面，继续拍照
 * - onBtnConfirmClicked：保存图片,退出界面
 * - onBtnRecaptureClicked：不保存图片，退出界面，重新拍照
 */
public class QPIPicturePreviewActivity extends BaseActivity {

    public static final String TAG = "QPIPicturePreviewActivity";

    /**
     * Custom result codes that callers can tell apart from the platform's RESULT_OK and
     * RESULT_CANCELED.
     */
    public static final int RESULT_NEXT = 281;
    public static final int RESULT_RECAPURE = 282;
    /**
     * Joins saved paths in PHOTOS_KEY and splits them again in getPictureCount.
     */
    public static final String FILE_PATH_SEPARATOR = ";";

    private View use;
    private HandWrite handWrite;// 电子手写板控件
    private TextView useCount;
    private ImageView clear;
    private ImageView start;
    private ImageView delete;
    private String picPath = null;// 图片保存路径
    private OrientationEventListener mOrientationEventListener; // 全局监听屏幕的旋转
    /**
     * true means portrait. mScreenProtrait holds the state last applied to the buttons, and
     * mLastRotation holds the sensor reading at that moment.
     */
    private boolean mCurrentOrient = false;
    private boolean mScreenProtrait = true;
    private int mLastRotation;
    private String mRepairOrderCode;
    private String mLocationAddress;
    private String mLocationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview_a);

        setupViews();
    }

    /**
     * Every view is set up only when "bitmap path extra" is present. Otherwise control falls
     * through to the cancel at the end.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void setupViews() {
        Intent intent = getIntent();
        if (intent != null) {
            picPath = intent.getStringExtra("bitmap path extra");
            mRepairOrderCode = intent.getStringExtra("repairOrderCode");
            mLocationName = intent.getStringExtra("locationName");

            if (!PublicFunctions.isStringNullOrEmpty(picPath)) {
                handWrite = (HandWrite) findViewById(R.id.handwrite);
                handWrite.setBitmapPath(picPath);
                // Shows the clear button once something is drawn and hides it again when the
                // drawing is cleared.
                handWrite.setOnModifyListener(new HandWrite.OnModifyListener() {
                    @Override
                    public void onModify() {
                        Log.i(TAG, "setOnModifyListener : onModify()");
                        clear.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onClear() {
                        Log.i(TAG, "setOnModifyListener : onClear()");
                        clear.setVisibility(View.INVISIBLE);
                    }
                });

                start = (ImageView) findViewById(R.id.start);
                clear = (ImageView) findViewById(R.id.ivDelete);
                delete = (ImageView) findViewById(R.id.exit);
                use = findViewById(R.id.view_use);
                useCount = (TextView) findViewById(R.id.use_count);
                start.setEnabled(true);
                use.setEnabled(true);
                start.setImageResource(R.drawable.camera_recapture_selector);
                clear.setImageResource(R.drawable.camera_clear_selector);
                delete.setImageResource(R.drawable.camera_delete_selector);
                View v = findViewById(R.id.use);
                // measure(0, 0) measures with an unspecified spec, giving the natural size of the
                // "use" view, which the view_use container then copies.
                v.measure(0, 0);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) use.getLayoutParams();
                lp.width = v.getMeasuredWidth();
                lp.height = v.getMeasuredHeight();
                use.setLayoutParams(lp);
                // Stays hidden until the HandWrite listener reports a modification.
                clear.setVisibility(View.INVISIBLE);
                use.setVisibility(View.VISIBLE);
                useCount.setVisibility(View.VISIBLE);
                findViewById(R.id.ivSetting).setVisibility(View.GONE);
                findViewById(R.id.ivFlashSetting).setVisibility(View.GONE);

                // Both buttons are disabled first so a second tap cannot save twice while
                // finishing. done re-enables them after a failed save.
                start.setOnClickListener((view) -> {
                    start.setEnabled(false);
                    use.setEnabled(false);
                    onBtnNextClicked(view);
                });
                clear.setOnClickListener((view) -> onClearClick(view));
                use.setOnClickListener((view) -> {
                    start.setEnabled(false);
                    use.setEnabled(false);
                    onBtnConfirmClicked(view);
                });
                delete.setOnClickListener((view) -> onBtnRecaptureClicked(view));

                // Enabled here and disabled in onDestroy, so sensor callbacks stop with the
                // activity.
                mOrientationEventListener = new MyOrientationEventListener(QPIPicturePreviewActivity.this);
                mOrientationEventListener.enable();
                // The number this picture will have: the count of already saved paths plus one.
                useCount.setText(getPictureCount() + "");
                return;
            }
        }

        // Reached when there is no intent or no picture path.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBtnBackClicked(View v) {
        // Same as Cancel: the file at picPath is deleted and no path is recorded.
        done(RESULT_CANCELED);
    }

    public void onBtnConfirmClicked(View v) {
        done(RESULT_OK);
    }

    public void onBtnNextClicked(View v) {
        done(RESULT_NEXT);
    }

    public void onBtnRecaptureClicked(View v) {
        done(RESULT_RECAPURE);
    }

    public void onBtnCancelClicked(View v) {
        done(RESULT_CANCELED);
    }

    public void onClearClick(View view) {
        handWrite.clear();
        clear.setVisibility(View.INVISIBLE);
    }

    /**
     * Saving outcomes replace picPath with the saved file. All other outcomes delete picPath. Only
     * a successful save appends to PHOTOS_KEY, and in every completed case the activity returns
     * doneStatus.
     */
    private void done(int doneStatus) {
        boolean isSave = false;

        if (RESULT_OK == doneStatus || RESULT_NEXT == doneStatus) {
            String savedPath;
            try {
                savedPath = handWrite.saveBitmap(mRepairOrderCode, mLocationName, mLocationAddress);
            } catch (Exception e) {
                // On a save exception the screen stays open, shows an error, and re-enables both
                // buttons that the click handlers disabled.
                System.gc();
                Toast.makeText(this, R.string.error_hanppen, Toast.LENGTH_SHORT).show();
                start.setEnabled(true);
                use.setEnabled(true);
                return;
            }

            // An empty saved path is also treated as failure, without a message, and the buttons
            // are re-enabled for another try.
            if (PublicFunctions.isStringNullOrEmpty(savedPath)) {
                start.setEnabled(true);
                use.setEnabled(true);
                return;
            } else {
                picPath = savedPath;
                isSave = true;
            }
        } else {
            // For Back, Cancel and Recapture, the picture that came in is deleted before
            // returning.
            File file = new File(picPath);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // For example, a stored "a.jpg" plus a new "b.jpg" becomes "a.jpg;b.jpg". An empty store
        // simply becomes "b.jpg".
        if (isSave) {
            String paths = QPIApplication.getString("PHOTOS_KEY", "");
            if (!PublicFunctions.isStringNullOrEmpty(paths)) {
                paths += FILE_PATH_SEPARATOR + picPath;
            } else {
                paths = picPath;
            }
            QPIApplication.putString("PHOTOS_KEY", paths);
        }

        Intent i = new Intent();
        // The path is the saved file for OK and NEXT, and otherwise the incoming path whose file
        // was just deleted.
        i.putExtra("bitmap path extra", picPath);
        setResult(doneStatus, i);
        finish();
    }

    /**
     * Examples: "a;b" splits into 2 and returns 3; a single path returns 2; an empty store returns
     * 1.
     */
    private int getPictureCount() {
        int count = 0;
        String paths = QPIApplication.getString("PHOTOS_KEY", "");
        if (!PublicFunctions.isStringNullOrEmpty(paths)) {
            if (paths.contains(FILE_PATH_SEPARATOR)) {
                String[] ss = paths.split(FILE_PATH_SEPARATOR);
                count = ss.length;
            } else {
                count = 1;
            }
            count += 1;
        } else {
            count = 1;
        }
        return count;
    }

    class MyOrientationEventListener extends OrientationEventListener {

        @SuppressLint("NewApi")
        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Portrait covers 0–45, 135–225 and 315–359 degrees. A reading of -1 (unknown
            // orientation) matches neither branch and is ignored.
            if (((orientation >= 0) && (orientation <= 45)) || (orientation >= 315)
                    || ((orientation >= 135) && (orientation <= 225))) {
                // 竖屏
                mCurrentOrient = true;
                // Buttons are rotated only when the state flips, not on every sensor reading.
                if (mCurrentOrient != mScreenProtrait) {
                    // 与上一次状态不同，方向改变。
                    mScreenProtrait = mCurrentOrient;
                    Log.i(TAG, "竖屏");
                    PublicFunctions.setRotation(start, 0);
                    PublicFunctions.setRotation(clear, 0);
                    PublicFunctions.setRotation(delete, 0);
                    PublicFunctions.setRotation(use, 0);
                    mLastRotation = orientation;
                }
            } else if (((orientation > 45) && (orientation < 135))
                    || ((orientation > 225) && (orientation < 315))) {
                // 横屏
                mCurrentOrient = false;
                // Also re-rotates when landscape swaps sides, for example from 80 to 260, a jump
                // over 90 degrees without leaving landscape.
                if ((Math.abs(mLastRotation - orientation) > 90) || (mCurrentOrient != mScreenProtrait)) {
                    mScreenProtrait = mCurrentOrient;
                    Log.i(TAG, "横屏");
                    int rotation = 90;
                    // Below 135 (45–135) the buttons turn 270 degrees; in the 225–315 band they
                    // turn 90.
                    if (orientation < 135) {
                        rotation = 270;
                    }
                    PublicFunctions.setRotation(start, rotation);
                    PublicFunctions.setRotation(clear, rotation);
                    PublicFunctions.setRotation(delete, rotation);
                    PublicFunctions.setRotation(use, rotation);
                    mLastRotation = orientation;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the superclass, so the screen is left through its own buttons,
        // each of which decides in done whether the picture is kept or deleted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
