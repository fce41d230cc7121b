/*
 * Shows a grid of square photo tiles in which some rows are add tiles rather than photos.
 * createViewHolder builds a bare SquareImageView, and bindDataForView either paints an add tile
 * from an inflated camera layout, turned into a bitmap by getViewBitmap, or loads the row's
 * unlockFile with Glide. Each DisplayData works out unlockFile when it is constructed, writing an
 * unlocked copy of the file first for locked urls. Taps on add tiles go to the inherited
 * item-click listener and taps on photos open the row's url. A confirmed long press on a photo
 * reports its position to the OnDeleteListener, and getRealItemCount gives the count without add
 * tiles.
 */
package com.talvifen.equipment.widget.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvifen.equipment.R;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class RcvEquipPhotoAdapter extends RecyclerBaseAdapter<RcvEquipPhotoAdapter.DisplayData> {

    /**
     * Single delete callback that addOnDeleteListener replaces; while it is null, long presses are
     * not consumed.
     */
    private OnDeleteListener OnDeleteListener;

    public RcvEquipPhotoAdapter(@NonNull Context mContext,
                                @NonNull List<DisplayData> mDataList) {
        super(mContext, mDataList);
    }

    public void addOnDeleteListener(OnDeleteListener listener) {
        this.OnDeleteListener = listener;
    }

    @Override
    protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // The tile is built in code with no layout file, and SquareImageView.onMeasure forces its
        // height to its width.
        SquareImageView imageView = new SquareImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(imageView);
        return viewHolder;
    }

    @Override
    protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData rowData,
                                   int rowIndex) {
        SquareImageView imageView = (SquareImageView) holder.itemView;
        if (rowData.isAdd) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.equip_view_camera_bg, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_cb_type);
            // Picks the add tile's label from addType 0 to 4; any other value leaves the label
            // text that comes from the layout.
            switch (rowData.addType) {
                case 0:
                    textView.setText(R.string.equip_inspect);
                    break;
                case 1:
                    textView.setText(R.string.equip_maintain_before);
                    break;
                case 2:
                    textView.setText(R.string.equip_maintain_ing);
                    break;
                case 3:
                    textView.setText(R.string.equip_maintain_after);
                    break;
                case 4:
                    textView.setText(R.string.equip_picture);
                    break;
            }
            // The inflated layout is never attached to the list, so it is rendered to a bitmap and
            // shown as the tile's image.
            imageView.setImageBitmap(getViewBitmap(view));
        } else {
            LogUtil.i("pic : " + rowData.unlockFile);
            // Loads unlockFile, which is the unlocked copy when one was made, while tapping the
            // tile opens url instead.
            Glide.with(getContext()).load(rowData.unlockFile).into(imageView);
        }
        // Listeners are set again on each bind so the lambdas capture the current rowData, and the
        // position is read from the holder at click time so moves since binding are reflected.
        imageView.setOnClickListener(v -> {
            if (OnRcvViewListener != null && rowData.isAdd) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    OnRcvViewListener.onItemClick(holder.itemView, position);
                }
            }
            if (!rowData.isAdd) {
                ProgressDialog progressDialog = PublicFunctions.showProgressDialog(getContext(), -1,
                        R.string.please_wait_for_a_sec, true, false, null);
                PublicFunctions.doOpenFile(rowData.url, getContext(), progressDialog);
            }
        });
        imageView.setOnLongClickListener(v -> {
            if (OnDeleteListener != null && !rowData.isAdd) {
                AlertDialog.Builder check = new AlertDialog.Builder(getContext());
                check.setMessage("确定删除吗？");
                check.setPositiveButton(R.string.ok, (dialog1, which) -> {
                    dialog1.dismiss();
                    // The position is read when deletion is confirmed, not when the dialog opened,
                    // and nothing is reported if the row has already left the layout.
                    int position = holder.getLayoutPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        OnDeleteListener.onDelete(position);
                    }
                });
                check.setNegativeButton(R.string.cancel, (dialog12, which) -> dialog12.dismiss());
                AlertDialog dialog = check.create();
                dialog.setCancelable(false);
                dialog.show();
                return true;
            }
            // Returning false for add tiles, or when no delete listener is set, leaves the long
            // press unconsumed.
            return false;
        });
    }

    private class SquareImageView extends AppCompatImageView {

        public SquareImageView(Context context) {
            super(context);
        }

        public SquareImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Measures the default size, then measures again with the measured width as an exact spec
         * for both dimensions, so a 200 px wide cell gives a 200 by 200 tile.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int childWidthSize = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    /**
     * Renders a detached view to a new bitmap by measuring it at its natural size, laying it out
     * and copying its drawing cache; it returns null if no cache could be built.
     */
    private Bitmap getViewBitmap(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.clearFocus();
        v.setPressed(false);

        // The view's caching flag and cache background color are saved here and restored after the
        // copy.
        final boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        final int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-zero background color is discarded so that the new one is drawn
        // with background color 0.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // The cache is copied because destroyDrawingCache below frees the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Subtracts one from the base item count for each add tile, so a base count of 4 with one add
     * tile gives 3.
     */
    public int getRealItemCount() {
        int count = super.getItemCount();
        for (DisplayData data : getDataList()) {
            if (data.isAdd) {
                count--;
            }
        }
        return count;
    }

    public static class DisplayData {
        public String url;

        public String unlockFile;

        public boolean isAdd;

        public int addType;

        public DisplayData(String url, boolean isAdd, int addType) {
            this.url = url;
            this.isAdd = isAdd;
            this.addType = addType;
            // An empty or null url returns here and leaves unlockFile null.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            int positionOfDot = url.lastIndexOf('.');
            // For a url that isFileLock accepts, an unlocked copy is written to a new name under
            // QPIConstants.FILE_DIR and unlockFile points at it; any other url is used as it is.
            if (PublicFunctions.isFileLock(url)) {
                String ext = url.substring(positionOfDot);
                if (!ext.contains(".")) {
                    ext = "." + ext;
                }
                // The extension is taken from the last '.' in url with its dot, and '_lock' is
                // removed, so '.jpg_lock' becomes '.jpg'.
                ext = ext.replace("_lock", "");
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String timeInfo = format.format(new Date());
                LogUtil.i("pic : " + timeInfo);
                // The timestamp plus a random UUID gives every construction a new file name,
                // shaped like FILE_DIR/yyyyMMdd_HHmmss_uuid_unlock.jpg.
                String attachment = QPIConstants.FILE_DIR + "/" + timeInfo + "_" + UUID.randomUUID().toString() + "_" + "unlock" + ext;
                PublicFunctions.unlockFile(url, attachment, "talvifen");
                url = attachment;
            }
            unlockFile = url;
            LogUtil.i("pic : " + unlockFile);
        }
    }

    /**
     * Receives the adapter position of the photo whose deletion was confirmed.
     */
    public interface OnDeleteListener {
        void onDelete(int what);
    }

}
