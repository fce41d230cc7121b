/*
 * Drives a two-step share flow on top of ShareCommonDialog and the Umeng share library.
 * cusTomShare opens a grid of four targets. The two chat targets go straight to the caller's
 * DialogItemOnClickInterface, the poster target opens a second dialog with a poster and a save
 * option, and the scan target opens a QR dialog. initShare and initPermission render a View into a
 * screen-sized bitmap and either pass it to WxBitmapShare or save it to the gallery. Each WeChat
 * path through the dialogs and initShare first checks isWeixinAvilible and shows a toast instead
 * when the app is missing.
 */
package com.obrevo.worker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.obrevo.worker.R;
import com.obrevo.worker.entity.ShareCommonDialogEntity;
import com.obrevo.worker.entity.ShareEntity;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    private DialogItemOnClickInterface itemOnClickInterface;

    /**
     * The share tags 1 to 4 on the entries are what the dialog reports back on a click. info is
     * only forwarded, since the tag-1 dialog does not read it.
     */
    public static void cusTomShare(Context context, ShareEntity info, DialogItemOnClickInterface dialogItemOnClickInterface) {
        List<ShareCommonDialogEntity> mShareCommonDialogEntities=new ArrayList<>();
        ShareCommonDialogEntity shareCommonDialogEntity_wx=new ShareCommonDialogEntity("微信",R.mipmap.share_wechat,1);
        ShareCommonDialogEntity shareCommonDialogEntity_wx_circle=new ShareCommonDialogEntity("朋友圈",R.mipmap.share_wechat_moments,2);
        ShareCommonDialogEntity shareCommonDialogEntity_second=new ShareCommonDialogEntity("海报分享",R.mipmap.share_poster,3);
        ShareCommonDialogEntity shareCommonDialogEntity_qr_code=new ShareCommonDialogEntity("当面扫码",R.mipmap.share_face_scan,4);
        mShareCommonDialogEntities.add(shareCommonDialogEntity_wx);
        mShareCommonDialogEntities.add(shareCommonDialogEntity_wx_circle);
        mShareCommonDialogEntities.add(shareCommonDialogEntity_second);
        mShareCommonDialogEntities.add(shareCommonDialogEntity_qr_code);
        ShareCommonDialog.Builder builder = new ShareCommonDialog.Builder(context,1);
        builder.setAdapterData(context, mShareCommonDialogEntities, info);
        builder.setItemOnClickInterface(new ShareCommonDialog.Builder.ItemOnClickInterface() {
            @Override
            public void onItemClick(View view, int position, int tag) {
                // Chat and moments taps pass info with a null view and type 1, which marks the
                // first dialog.
                if(tag==1){
                    if (isWeixinAvilible(context)) {
                        if (dialogItemOnClickInterface != null) {
                            dialogItemOnClickInterface.onItemClick(info, null, 1, 1);
                        }
                    } else {
                        ToastUtil.show("请下载微信后重试");
                    }

                } else if (tag ==2) {
                    if (isWeixinAvilible(context)) {
                        if (dialogItemOnClickInterface != null) {
                            dialogItemOnClickInterface.onItemClick(info, null, 2, 1);
                        }
                    } else {
                        ToastUtil.show("请下载微信后重试");
                    }

                } else if (tag ==3) {
                    // Removes scan, then poster, leaving the two chat entries for the second
                    // dialog. Order matters: from [chat, moments, poster, scan], removing index 2
                    // first would leave three items and remove(3) would throw. The list is still
                    // the first dialog's adapter data, which no longer shows because that dialog
                    // was dismissed before this callback ran.
                    mShareCommonDialogEntities.remove(3);
                    mShareCommonDialogEntities.remove(2);
                    showSecondDialog(context, mShareCommonDialogEntities, info, dialogItemOnClickInterface);

                }else if(tag==4){

                    // The scan dialog has no listener and no entries; it only displays the QR code
                    // of info's URL.
                    showQRCodeScanning(context,info);

                }

            }
        });
        builder.create().show();
    }

    /**
     * 当面扫码弹框
     */
    private static void showQRCodeScanning(Context context, ShareEntity info) {
        // Tag 3 gives the centered QR layout, and a null list is passed because there are no
        // entries here.
        ShareCommonDialog.Builder builderTwo = new ShareCommonDialog.Builder(context,3);
        builderTwo.setAdapterData(context, null, info);
        builderTwo.create().show();
    }


    /**
     * 第二个分享弹框
     */
    private static void showSecondDialog(Context context, List<ShareCommonDialogEntity> mShareCommonDialogEntities, ShareEntity info, DialogItemOnClickInterface dialogItemOnClickInterface) {
        // Appends save as share tag 5 after the two chat entries left by cusTomShare, giving
        // [chat, moments, save] in the tag-2 poster dialog.
        ShareCommonDialogEntity shareCommonDialogEntity_save_imgae=new ShareCommonDialogEntity("保存图片",R.mipmap.share_save_picture,5);
        mShareCommonDialogEntities.add(shareCommonDialogEntity_save_imgae);
        ShareCommonDialog.Builder builderTwo = new ShareCommonDialog.Builder(context,2);
        builderTwo.setAdapterData(context, mShareCommonDialogEntities, info);
        builderTwo.setItemOnClickInterface(new ShareCommonDialog.Builder.ItemOnClickInterface() {
            @Override
            public void onItemClick(View view, int position, int tag) {
                // Second-dialog clicks carry a null entity and the poster view, with type 2 so the
                // listener can tell them from first-dialog clicks.
                if (tag == 2) {
                    if (isWeixinAvilible(context)) {
                        if (dialogItemOnClickInterface != null) {
                            dialogItemOnClickInterface.onItemClick(null, view, 2, 2);
                        }
                    } else {
                        ToastUtil.show("请下载微信后重试");
                    }

                } else if (tag == 5) {
                    // Saving skips the WeChat check because it only writes to the gallery.
                    if (dialogItemOnClickInterface != null) {
                        dialogItemOnClickInterface.onItemClick(null, view, 5, 2);
                    }
                } else {

                    // Any other tag here is the chat entry, tag 1.
                    if (isWeixinAvilible(context)) {
                        if (dialogItemOnClickInterface != null) {
                            dialogItemOnClickInterface.onItemClick(null, view, 1, 2);
                        }
                    } else {
                        ToastUtil.show("请下载微信后重试");
                    }

                }

            }
        });
        builderTwo.create().show();
    }


    /**
     * @param type 1 分享微信 2 保存相册 3 分享朋友圈
     */
    public static void initShare(Context context, int type, View view, ShareEntity data) {
        // The view is laid out at the full screen width and at most the screen height before it is
        // rendered. For example, on a 1080 by 1920 screen, a view wanting 1500 pixels of height
        // gets 1080 by 1500, and one wanting 2500 is capped at 1920.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        //获取屏幕信息
        wm.getDefaultDisplay().getMetrics(metrics);
        int  width = metrics.widthPixels;
        int  height = metrics.heightPixels;
        layoutView(view, width, height);
        Bitmap viewBitmap = SaveShareImgUtils.createViewBitmap(view);
        // type uses its own numbering (1 chat, 2 save, 3 moments), unlike the listener tags, where
        // 2 means moments and 5 means save; any other value does nothing. Both shares use
        // WxBitmapShare style 2, an image share, so data is not read.
        if (type == 1 || type == 3) {
            if (isWeixinAvilible(context)) {
                if (type == 1) {
                    WxBitmapShare(context, null, viewBitmap, SHARE_MEDIA.WEIXIN, 2);
                } else {
                    WxBitmapShare(context, null, viewBitmap, SHARE_MEDIA.WEIXIN_CIRCLE, 2);
                }
            } else {
                ToastUtil.show("请下载微信后重试");
            }
        } else if (type == 2) {
            // The toast depends only on the boolean that SaveShareImgUtils returns.
            if (SaveShareImgUtils.saveImgToGallery(context, viewBitmap)) {
                ToastUtil.show(context,"保存成功");
            } else {
                ToastUtil.show(context,"保存失败");
            }
        }
    }

    /**
     * 设置长图的宽高
     */
    public static void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        // Width is forced to exactly the given width, while height may shrink to the content up to
        // the given height; the first layout call gives the view a frame before measuring.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。
         * 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。
         */
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * 分享网页链接或单张图片
     *
     * @param type  分享平台
     * @param style 1 分享网页链接 其他 分享图片
     */
    public static void WxBitmapShare(final Context context, ShareEntity info, Bitmap bitmap, SHARE_MEDIA type, int style) {

        // Style 1 shares a web link built from info, so info must be non-null and bitmap is
        // ignored; any other style shares bitmap as an image and ignores info. Both paths cast
        // context to Activity, so any other context throws ClassCastException.
        if (style == 1) {

            UMWeb web = new UMWeb(info.getUrl());
            web.setTitle(info.getTitle());//标题
            web.setDescription(info.getDescription());//描述
            UMImage thumpImage = new UMImage(context,info.getThumb());
            web.setThumb(thumpImage);  //缩略图
            // The link-share callbacks are empty, so this style shows the user no result toast.
            new ShareAction((Activity) context).withMedia(web)
                    .setPlatform(type)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }
                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    })
                    .share();
        } else {
            UMImage umImage = new UMImage(context, bitmap);//bitmap
            // The image serves as its own thumbnail.
            umImage.setThumb(umImage);//缩略图

            new ShareAction((Activity) context).withText("哈哈")
                    .setPlatform(type)
                    .withMedia(umImage)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtil.show("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (throwable != null) {
                                // Error details go only to the debug log; the user sees just a
                                // generic failure toast.
                                Log.d("throw", "throw:" + throwable.getMessage());
                            }
                            ToastUtil.show("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtil.show("分享取消");
                        }
                    }).share();
        }
    }

    public static void initPermission(Context context, View view) {
        try {
            // The storage permission is checked at runtime only on API 23 and up; older versions
            // save directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                List<String> mPermissionList = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(permission);
                    }
                }
                // Sized to the count of missing permissions so that toArray fills it in place.
                String[] permissionList = new String[mPermissionList.size()];
                // If the permission is missing, a request with code 1253 is made and nothing is
                // saved in this call; otherwise the view is saved through initShare type 2.
                if (!mPermissionList.isEmpty()) {
                    ActivityCompat.requestPermissions((Activity) context, mPermissionList.toArray(permissionList), 1253);
                } else {
                    initShare(context, 2, view, null);
                }
            } else {
                initShare(context, 2, view, null);
            }

        } catch (Exception e) {
            // Any exception, including a failed Activity cast, is printed and swallowed, so the
            // caller gets no sign of failure.
            e.printStackTrace();
        }


    }



    public void setItemOnClickInterface(DialogItemOnClickInterface itemOnClickInterface) {
        this.itemOnClickInterface = itemOnClickInterface;
    }

    /**
     * tag follows the dialog entry numbering, and type tells which dialog the click came from.
     * First-dialog clicks carry the entity and a null view; second-dialog clicks carry a null
     * entity and the poster view.
     */
    public interface DialogItemOnClickInterface {

        /**
         * @param tag  1 微信 2 朋友圈 5 保存图片
         * @param type 1 第一次分享 2 第二次分享
         */
        void onItemClick(ShareEntity data, View view, int tag, int type);
    }

    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the client's package name; a null list or no match
        // returns false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
