/*
 * Builds a share sheet dialog in one of three layouts picked by an integer tag. Tag 1 shows only
 * the bottom icon grid, tag 2 adds a poster with product image, title, price and QR code, and any
 * other tag hides both and shows a large scan QR code instead. The Builder constructor inflates
 * the layout, sets up the window and finds the views that mode needs. setAdapterData must come
 * next, because it fills the grid and the mode's content using the views found for the same tag.
 * create() then wires the clicks and returns the dialog for the caller to show.
 */
package com.obrevo.worker.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ShareCommonDialogAdapter;
import com.obrevo.worker.entity.ShareCommonDialogEntity;
import com.obrevo.worker.entity.ShareEntity;

import java.util.List;

public class ShareCommonDialog extends Dialog {
    private Context mContext;
    public static int WEIXIN = 1;
    public ShareCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * Each Builder makes its one dialog in the constructor, so calling create() twice returns the
     * same instance with its listeners attached again.
     */
    public static class Builder {
        private ShareCommonDialog mDialog;
        private View mLayout;
        private ItemOnClickInterface itemOnClickInterface;
        private ShareCommonDialogAdapter adapter;
        private RecyclerView mDialogCommonRcy;
        private LinearLayout mLlCloseDialog;
        private RelativeLayout mDialogShareScroll;
        /**
         * Layout mode from the constructor, read again by setAdapterData to decide which content
         * to fill.
         */
        private int tags;
        private TextView mTvCloseDialog, mTvProductTitle, mTvProductPrice;
        private RelativeLayout mRlBottomShared, mDialogRlScan;
        private ImageView mShareQRCode, mIvShare, mImgCommonScan;


        @SuppressLint("ResourceAsColor")
        public Builder(Context context, int tag) {

            mDialog = new ShareCommonDialog(
                    context, R.style.ActionSheetDialogStyle);
            mLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_common_dialog, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // create() later sets this back to false, so the dialog it returns does not close on
            // outside touches.
            mDialog.setCanceledOnTouchOutside(true);
            Window window = mDialog.getWindow();

            // Only tag 3 centers the window; tags 1, 2 and any other value anchor it to the bottom
            // edge.
            if (tag == 3) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM);
            }

            // y is an offset relative to the gravity chosen above, so it moves the window 10
            // pixels from that anchor.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = 10; // 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.transparent);
            // Applied again after setAttributes so the window spans the full width while its
            // height follows the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mDialogCommonRcy = (RecyclerView) mLayout.findViewById(R.id.share_common_dialog_rcy);
            mLlCloseDialog = (LinearLayout) mLayout.findViewById(R.id.share_common_dialog_ll_close);
            mDialogShareScroll = (RelativeLayout) mLayout.findViewById(R.id.share_scrollview);
            mTvCloseDialog = (TextView) mLayout.findViewById(R.id.act_shared_close_tv);
            mRlBottomShared = (RelativeLayout) mLayout.findViewById(R.id.act_rl_bottom_shared);
            mTvProductTitle = (TextView) mLayout.findViewById(R.id.act_shared_tv_product_name);
            mTvProductPrice = (TextView) mLayout.findViewById(R.id.act_share_common_tv_price);
            // The poster image and QR views are looked up only for tag 2 and the scan views only
            // for other tags, so setAdapterData must be called on a Builder of the matching tag or
            // those fields stay null.
            if (tag == 1) {
                mRlBottomShared.setVisibility(View.VISIBLE);
                mDialogShareScroll.setVisibility(View.GONE);
            } else if (tag == 2) {
                mRlBottomShared.setVisibility(View.VISIBLE);
                mDialogShareScroll.setVisibility(View.VISIBLE);
                mShareQRCode = (ImageView) mLayout.findViewById(R.id.share_qrcode_iv);
                mIvShare = (ImageView) mLayout.findViewById(R.id.share_iv_img);
            } else {
                mRlBottomShared.setVisibility(View.GONE);
                mDialogShareScroll.setVisibility(View.GONE);
                mDialogRlScan = (RelativeLayout) mLayout.findViewById(R.id.act_shared_common_dialog);
                mImgCommonScan = (ImageView) mLayout.findViewById(R.id.shared_common_pop_img);
                mDialogRlScan.setVisibility(View.VISIBLE);
            }

            this.tags = tag;


        }

        /**
         * 设置数据
         *
         * @param list 商品展示数据
         * @param info 用于二维码或者H5分享的参数
         */
        public Builder setAdapterData(Context context, List<ShareCommonDialogEntity> list, ShareEntity info) {
            // The list is shown as a five-column grid. For tag 1, info is not read and may be
            // null; tags 2 and 3 read it and need it non-null.
            adapter = new ShareCommonDialogAdapter(R.layout.share_common_dialog_item, list);
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            manager.setAutoMeasureEnabled(true);
            manager.setSmoothScrollbarEnabled(true);
            mDialogCommonRcy.setLayoutManager(manager);
            mDialogCommonRcy.setAdapter(adapter);
            // Tag 2 fills the poster with the title, the thumbnail (with a fallback icon), an 80
            // by 80 QR code of the share URL built with the logo bitmap, and the price with a yuan
            // sign in front.
            if (tags == 2) {
                mTvProductTitle.setText(info.getTitle());
                String thumb=info.getThumb();
                String url=info.getUrl();
                ImageUtils.loadShowNormalImage(mIvShare, thumb, R.mipmap.default_icon_big,"share_img");
                Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.rice_logo);
                Bitmap mBitmapdialog = EncodingUtils.createQRCode(url, 80, 80, mBitmap);
                mShareQRCode.setImageBitmap(mBitmapdialog);
                mTvProductPrice.setText("¥"+MoneyFormatUtil.dobCoverTwoDecimal(info.getPrice()));
            }
            // Tag 3 encodes the same URL with a different generator, at 610 by 610, into the large
            // scan image.
            if (tags == 3) {
                String url=info.getUrl();
                Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.rice_logo);
                int dip = 610;
                Bitmap mBitmapdialog = QrCodeGenerator.generateBitmap(url, dip, dip, true, mBitmap);
                mImgCommonScan.setImageBitmap(mBitmapdialog);
            }

            return this;
        }

        public ShareCommonDialog create() {
            // The grid gets a click handler only when setAdapterData has run; without it, only the
            // close controls respond.
            if (adapter != null) {
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // With no listener set, a cell tap neither dismisses nor forwards
                        // anything. Otherwise the dialog closes first. The listener then receives
                        // the poster container rather than the tapped cell, together with the
                        // position and the entry's share tag, so callers branch on the tag.
                        if (itemOnClickInterface != null) {
                            mDialog.dismiss();
                            ShareCommonDialogEntity bean = (ShareCommonDialogEntity) adapter.getData().get(position);
                            if (bean.getShareTag() == 5) {
                                itemOnClickInterface.onItemClick(mDialogShareScroll, position, bean.getShareTag());
                            } else {
                                itemOnClickInterface.onItemClick(mDialogShareScroll, position, bean.getShareTag());
                            }

                        }

                    }


                });

            }
            // Both the close row and the close text dismiss the dialog without telling the
            // listener.
            mLlCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mTvCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });


            // This swaps in the same inflated layout with default params. Outside touches no
            // longer close the dialog, so only the close controls, the back key or an item tap do.
            mDialog.setContentView(mLayout);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

        public Builder setItemOnClickInterface(ItemOnClickInterface itemOnClickInterface) {
            this.itemOnClickInterface = itemOnClickInterface;
            return this;
        }

        /**
         * Receives the poster container view, the tapped position and the tapped entry's share
         * tag.
         */
        public interface ItemOnClickInterface {
            void onItemClick(View view, int position, int tag);
        }


        public Builder setTitle(@NonNull String title) {


            return this;
        }

        public Builder setMessage(@NonNull String message) {

            return this;
        }

        public Builder setIcon(int drawableId) {

            return this;
        }

        public Builder setIcon(Bitmap bitmap) {


            return this;
        }
    }

}
