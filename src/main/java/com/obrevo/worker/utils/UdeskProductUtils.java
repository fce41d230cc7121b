package com.obrevo.worker.utils;

import android.app.Activity;

import cn.udesk.UdeskSDKManager;

/**
 * Product consultation: opens the customer-service chat of the product's merchant with the
 * product (title, price, picture, link) shown at the top of the conversation.
 */
public class UdeskProductUtils {

    public static void showTopAskProduct(Activity activity, String title, String price, String imageUrl,
                                         String productUrl, String merchantId) {
        if (activity == null || merchantId == null || merchantId.length() == 0) {
            ToastUtil.show("暂时无法联系客服");
            return;
        }
        String subTitle = price == null || price.length() == 0 ? "" : "¥" + price;
        UdeskSDKManager manager = UdeskSDKManager.getInstance();
        manager.setCommodity(title, subTitle, imageUrl, productUrl);
        manager.entryChat(activity, merchantId);
    }
}
