/*
 * Shows a photo scaled to fit the screen, lets the user draw freehand strokes on a mutable copy of
 * it, and saves the result with a watermark as a JPEG. setBitmapPath loads the file in the
 * background into originalBitmap and newBitmap, then sizes the view's layout params to the image's
 * aspect ratio. Touch events record the finger position and invalidate; onDraw calls HandWriting,
 * which draws the segment from the previous point into newBitmap, and then copies newBitmap into
 * viewRect. saveBitmap reloads the source file, stretches the stroked bitmap over it, adds the
 * drawWatermark overlay and writes the file; after a successful save both bitmaps are recycled and
 * nulled, so the view draws nothing until setBitmapPath is called again.
 */
package com.talvifen.ui.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class HandWrite extends View {
    Paint paint = null;
    private Bitmap originalBitmap = null;
    private Bitmap newBitmap = null;
    private Context mContext;
    private float clickX = 0;
    private float clickY = 0;
    /**
     * -1 in startX/startY means there is no previous point; HandWriting draws a segment only when
     * both differ from -1, so a new stroke never joins the last one.
     */
    private float startX = -1;
    private float startY = -1;
    /**
     * True only between an ACTION_MOVE and the next DOWN or UP; HandWriting draws nothing while it
     * is false.
     */
    private boolean isMove = false;
    private int color = Color.RED;
    private float strokeWidth = 4;
    private String picPath = null;
    /**
     * viewRect is the on-screen target, sized in onPostExecute to the layout width and height;
     * imageRect is the source area inside newBitmap, and onDraw compares the two sizes to decide
     * whether newBitmap must be rebuilt.
     */
    private Rect viewRect = null;
    private Rect imageRect = null;
    Paint photoPaint = null;
    /**
     * Set once any segment has been drawn; clear() rebuilds only when it is set, and saveBitmap
     * then writes to a new file name and deletes the old file.
     */
    private boolean doModified = false;
    /**
     * Set by clear() and consumed by the next onDraw, which fires onClear and resets it.
     */
    private boolean isClear;
    private OnModifyListener mModifyListener;
    private ProgressDialog progressDialog = null;
    private int screenWidth;
    private int screenHeight;

    public void setOnModifyListener(OnModifyListener onModifyListener) {
        mModifyListener = onModifyListener;
    }

    public interface OnModifyListener {

        void onModify();
        void onClear();
    }

    public HandWrite(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewRect = new Rect();
        photoPaint = new Paint();
        photoPaint.setDither(true);
        photoPaint.setFilterBitmap(true);
        mContext = context;
        // The constructor casts the context to Activity, so the view must be inflated inside an
        // Activity; the screen size is read once here and reused for every later fit.
        screenWidth = PublicFunctions.getScreenSize((Activity) context).width;
        screenHeight = PublicFunctions.getScreenSize((Activity) context).height;
    }

    public int getPictureWidth() {
        return originalBitmap.getWidth();
    }

    public int getPictureHeight() {
        return originalBitmap.getHeight();
    }

    /**
     * Nothing is drawn until the load finishes, because onDraw returns early while imageRect is
     * still null.
     */
    public void setBitmapPath(String path) {
        picPath = path;
        new LoadBitmapTask().execute();
    }

    private class LoadBitmapTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = PublicFunctions.showProgressDialog(getContext(),
                    -1, R.string.please_wait_for_a_sec, false, false,
                    progressDialog);
            System.gc();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // An empty path or a file that fails to decode both return 0 with originalBitmap still
            // null, which onPostExecute reports as a missing picture; only an OutOfMemoryError
            // returns 1.
            if(!PublicFunctions.isStringNullOrEmpty(picPath)) {
                try {
                    originalBitmap = BitmapFactory.decodeFile(picPath);
                    if (originalBitmap != null) {
                        // The ARGB_8888 mutable copy is needed so a Canvas can draw strokes into
                        // it, while originalBitmap stays untouched for clear() and rescaling.
                        newBitmap = Bitmap.createBitmap(originalBitmap).copy(
                                Bitmap.Config.ARGB_8888, true);
                    }
                }catch (OutOfMemoryError e) {
                    UserActionLog.out("ATTH", "Storage", "handWrite OutOfMemoryError");
                    return 1;
                }
            }else{
                return 0;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            PublicFunctions.dismissDialog(progressDialog);
            // Without a bitmap the hosting Activity is closed after a toast; result 1 selects the
            // memory message, anything else the not-found message.
            if (null == originalBitmap) {
                Activity action = (Activity) getContext();
                if (1 == result) {
                    Toast.makeText(getContext(), "内存溢出,请清理内存!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "未找到图片!", Toast.LENGTH_LONG).show();
                }
                action.finish();
                return;
            }
            if (newBitmap != null) {
                int bw = newBitmap.getWidth();
                int bh = newBitmap.getHeight();
                imageRect = new Rect(0, 0, bw, bh);
            }
            int width = screenWidth;
            int height = screenHeight;
            int bw = originalBitmap.getWidth();
            int bh = originalBitmap.getHeight();
            // The cast requires the view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // Fits the image inside the screen by comparing aspect ratios through
            // cross-multiplication. For a 1080x1920 screen and a 1000x3000 image, 1080*3000 =
            // 3,240,000 exceeds 1920*1000 = 1,920,000, so the height is capped: width =
            // 1000*1920/3000 = 640, height = 1920. A 4000x3000 image takes the other branch: width
            // 1080, height 3000*1080/4000 = 810. Integer division truncates.
            if (width * bh > height * bw) {
                lp.width = (bw * height) / bh;
                lp.height = height;
            } else {
                lp.width = width;
                lp.height = (bh * width) / bw;
            }
            // viewRect mirrors the new layout size; onDraw compares it with imageRect to decide
            // whether to rescale.
            viewRect.left = 0;
            viewRect.top = 0;
            viewRect.right = lp.width;
            viewRect.bottom = lp.height;
            setLayoutParams(lp);
            invalidate();
        }
    }

    /**
     * Discards all strokes by rebuilding newBitmap at full resolution from originalBitmap; the
     * next onDraw finds its size differs from viewRect and scales it down again. isClear is set
     * even when nothing was modified, but the view is only invalidated here when strokes existed.
     */
    public void clear() {
        isClear = true;
        if(doModified) {
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
                newBitmap = null;
            }
            System.gc();
            newBitmap = Bitmap.createBitmap(originalBitmap).copy(
                    Bitmap.Config.ARGB_8888, true);
            int width = newBitmap.getWidth();
            int height = newBitmap.getHeight();
            imageRect = new Rect(0, 0, width, height);
            invalidate();
            doModified = false;
        }
    }

    /**
     * Same effect as setStrokeWidth; because HandWriting builds a new Paint on every call, the
     * width applies to the next segment drawn.
     */
    public void setstyle(float StrokeWidth) {
        strokeWidth = StrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(imageRect==null)
            return;
        // Runs before the blit so the segment for the current touch position appears in this
        // frame.
        HandWriting();
        if(originalBitmap == null)
            return;
        // 二次采样.
        int width = viewRect.width();
        int height = viewRect.height();
        int bw = originalBitmap.getWidth();
        int bh = originalBitmap.getHeight();

        // Rebuilds when newBitmap is missing or its size differs from viewRect. On the first draw
        // after loading, a 4000x3000 newBitmap in a 1080x810 view is replaced by a 1080x810 scaled
        // copy of the photo, so touch coordinates then map 1:1 onto bitmap pixels. A rebuild
        // starts from originalBitmap, so strokes already in newBitmap are not carried over.
        if (newBitmap == null || viewRect.height() != imageRect.height()
                || viewRect.width() != imageRect.width()) {

            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
                newBitmap = null;
                System.gc();
            }

            try {
                newBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.error_hanppen,
                        Toast.LENGTH_SHORT).show();
                ((Activity) getContext()).finish();
                return;
            }

            Canvas bitmapCanvas = new Canvas(newBitmap);
            Rect srcRect = new Rect(0, 0, bw, bh);
            Rect dstRect = new Rect(0, 0, width, height);
            bitmapCanvas.drawBitmap(originalBitmap, srcRect, dstRect, photoPaint);

            // imageRect is made to cover the whole rebuilt bitmap, so the drawBitmap below copies
            // it unscaled into viewRect.
            imageRect.top = 0;
            imageRect.bottom = imageRect.top + newBitmap.getHeight();
            imageRect.left = 0;
            imageRect.right = imageRect.left + newBitmap.getWidth();
        }
        canvas.drawBitmap(newBitmap, imageRect, viewRect, null);
        // onClear fires only after a frame has actually been drawn following clear().
        if (isClear && mModifyListener != null) {
            mModifyListener.onClear();
            isClear = false;
        }
    }

    /**
     * 根据起点和终点坐标画线
     */
    public void HandWriting() {
        // Each call rebuilds the Paint from the current color and strokeWidth, so setColor and
        // setStrokeWidth take effect on the next segment.
        if(newBitmap==null){
            return;
        }
        Canvas canvas = new Canvas(newBitmap);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        // Draws from the previous point to the current one; because start is moved to the current
        // point afterwards, successive MOVE events chain into one continuous stroke. onModify is
        // fired for every segment drawn, not just the first.
        if (isMove) {
            if (-1 != startX && -1 != startY) {
                canvas.drawLine(startX, startY, clickX, clickY, paint);
                if (!doModified) {
                    doModified = true;
                }
                if (doModified && mModifyListener != null) {
                    mModifyListener.onModify();
                }
            }
        }
        // Also runs when no line is drawn, so after ACTION_DOWN the start stays on the touch-down
        // point.
        startX = clickX;
        startY = clickY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN records the starting point without drawing, MOVE turns on isMove and invalidates so
        // onDraw draws a segment, and UP resets every coordinate to -1 so the next stroke starts
        // fresh. Returning true for DOWN is what keeps the later MOVE events coming.
        clickX = event.getX();
        clickY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = clickX;
                startY = clickY;
                isMove = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                isMove = false;
                startX = -1;
                startY = -1;
                clickX = -1;
                clickY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Returns the path written, or null when storage is unavailable, no path is set, or writing
     * fails.
     */
    public String saveBitmap(String orderCode, String address, String gps) {
        if (!PublicFunctions.isSdcardAvailable()) {
            Toast.makeText(getContext(), R.string.sdcard_error,
                    Toast.LENGTH_LONG).show();
            return null;
        }
        if (PublicFunctions.isStringNullOrEmpty(picPath)) {
            Toast.makeText(getContext(), R.string.error_hanppen,
                    Toast.LENGTH_LONG).show();
            return null;
        }

        String oldPath = null;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Reloads the photo scaled to fit 1/1.2 of the screen metrics (for 1080x1920, within
        // 900x1600), so the saved image is smaller than the source file.
        originalBitmap = ImageUtil.scaleBitmap(BitmapUtil.compressImageFromFile(picPath), width / 1.2, height / 1.2);

        // If the view was never drawn, the reloaded photo itself is used as the stroke layer.
        if (newBitmap == null) {
            newBitmap = Bitmap.createBitmap(originalBitmap).copy(
                    Bitmap.Config.ARGB_8888, true);
        }

        int bw = originalBitmap.getWidth();
        int bh = originalBitmap.getHeight();
        Bitmap mapofmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mapofmap);
        Rect rect = new Rect(0, 0, bw, bh);
        // newBitmap already holds the photo plus strokes at view size; stretching it to the
        // reloaded size scales the strokes along with the photo.
        canvas.drawBitmap(newBitmap, null, rect, photoPaint);

        drawWatermark(canvas, orderCode, address, gps);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        if (newBitmap!=null&&!newBitmap.isRecycled()) {
            newBitmap.recycle();
            newBitmap = null;
        }
        String newPath = picPath;
        // An unmodified photo overwrites its own path; a modified one is written to a new
        // time-stamped name under FILE_DIR.
        if(doModified) {
            oldPath = picPath;
            newPath = QPIConstants.FILE_DIR +"/self_modified_"
                    + new Date().getTime() + ".jpeg";

        }
        File file = new File(newPath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            mapofmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            // The old file is deleted only after the new one has been written and closed, so it
            // survives if the write throws.
            picPath = newPath;
            if(!PublicFunctions.isStringNullOrEmpty(oldPath)) {
                File oldFile = new File(oldPath);
                if(oldFile.exists()) {
                    oldFile.delete();
                }
            }
            if (mapofmap!=null && !mapofmap.isRecycled()) {
                mapofmap.recycle();
            }

            if (originalBitmap!=null&&!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            System.gc();
            return picPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Builds the watermark from the inflated view_watermark layout: user name, date, project,
	 * address, order code and a time in the DS-DIGIB asset font. It renders the layout to a
	 * bitmap, scales it by 0.6 and draws it in the bottom-right corner. Optional fields become
	 * visible only when non-empty. Any Exception or OutOfMemoryError is logged, and the image is
	 * then saved without the overlay.
	 */
	@SuppressLint("NewApi")
    private void drawWatermark(Canvas canvas, String orderCode, String address,
                               String gps) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 参考水印的大小位置
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // 图片的高、宽
        int bw = originalBitmap.getWidth();
        int bh = originalBitmap.getHeight();
        QPIApplication.sharedPreferences.getInt("PICTURE_SIZE_SETTING", 258);
        float scale = 0.6f;

        Matrix matrix = new Matrix();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_watermark, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        LinearLayout lllocationLayout = (LinearLayout) view.findViewById(R.id.lllocationLayout);
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        TextView tvProject = (TextView)view.findViewById(R.id.tvProject);
        TextView tvLocation = (TextView)view.findViewById(R.id.tvLocation);
        TextView tvGPS = (TextView)view.findViewById(R.id.tvGPS);
        TextView tvOrder = (TextView)view.findViewById(R.id.tvOrder);
        TextView tvTime = (TextView)view.findViewById(R.id.tvTime);

        tvName.setText(QPIApplication.getString("userName", ""));

        tvDate.setText(PublicFunctions.getCurrentTime("yyyy/MM/dd"));

        //获取项目名称
        String projectName = "";
        // Takes the project name from the first row matched for the current account; when none is
        // found it stays empty and tvProject keeps its layout visibility.
        String where = "userAccount = '" + QPIApplication.getString("userAccount", "") + "'";
        Cursor cursor = getContext().getContentResolver().query(QPIPhoneProvider.SIGN_URI, null, where, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                projectName = cursor.getString(cursor.getColumnIndex("signProjectName"));
            }
            cursor.close();
        }
        if (!PublicFunctions.isStringNullOrEmpty(projectName)) {
            tvProject.setVisibility(View.VISIBLE);
            tvProject.setText(projectName);
        }

        if(!PublicFunctions.isStringNullOrEmpty(address)){
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(address);
        }

        if (!PublicFunctions.isStringNullOrEmpty(orderCode)) {
            tvOrder.setVisibility(View.VISIBLE);
            tvOrder.setText(orderCode);
        }

        tvTime.setText(PublicFunctions.getCurrentTime("HH:mm:ss"));
        Typeface tt = Typeface.createFromAsset(getContext().getAssets(), "fonts/DS-DIGIB.TTF");
        tvTime.setTypeface(tt);

        try {
            Paint cameraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap viewBitmap = convertViewToBitmap(view);
            matrix.setScale(scale, scale);
            Bitmap newb = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), matrix, true);
            // The offsets place the overlay in the bottom-right corner: with a 900x675 photo and a
            // 500x200 layout scaled to 300x120, it is drawn at (600, 555).
            canvas.drawBitmap(newb, Math.abs(bw - newb.getWidth()), Math.abs(bh - newb.getHeight()), cameraPaint);
            if (newb!= null && !newb.isRecycled()) {
                newb.recycle();
            }
            System.gc();
        } catch (Exception | OutOfMemoryError e) {
            UserActionLog.out("ATTH", "Storage", "drawWatermark OutOfMemoryError");
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural content size, lays it out at
     * that size, then returns its drawing cache as the bitmap.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 获取颜色
     *
     * @return int
     */
    public int getColor() {
        return color;
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 获取宽度
     *
     * @return float
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * 设置宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Repaints after a bounds change so onDraw can re-check the viewRect and imageRect sizes.
        if(changed) {
            invalidate();
        }
    }
}
