// Stand-in for the Udesk customer-service SDK's UdeskSDKManager (cn.udesk), written from the app's
// callers. The Udesk service can't be reached here: the customer and the product asked about are kept
// in memory for the chat until logout.
package cn.udesk;

import android.content.Context;
import android.util.Log;

public class UdeskSDKManager {

    private static final String TAG = "UdeskSDKManager";
    private static UdeskSDKManager instance;

    private String customerToken;
    private String commodityTitle;

    private UdeskSDKManager() {
    }

    public static synchronized UdeskSDKManager getInstance() {
        if (instance == null) {
            instance = new UdeskSDKManager();
        }
        return instance;
    }

    /** Signs the app in to its Udesk account (uuid, with the server-made sign and its time). */
    public synchronized void init(Context context, String uuid, String sign, String time) {
        Log.d(TAG, "init uuid=" + uuid + " time=" + time);
    }

    /** The customer the chats are opened for: a token (the worker id) and a display name. */
    public synchronized void setCustomerInfo(String token, String name) {
        this.customerToken = token;
    }

    /** The product the next chat asks about: title, subtitle, thumbnail and page. */
    public synchronized void setCommodity(String title, String subTitle, String thumbUrl, String url) {
        this.commodityTitle = title;
    }

    /** Would open the chat with the merchant's service group; the service is not here, so it only logs. */
    public synchronized void entryChat(Context context, String merchantId) {
        Log.d(TAG, "entryChat merchant=" + merchantId + " customer=" + customerToken + " product=" + commodityTitle
                + " (customer service not available)");
    }

    /** Forgets the customer. */
    public synchronized void logout() {
        customerToken = null;
    }
}
