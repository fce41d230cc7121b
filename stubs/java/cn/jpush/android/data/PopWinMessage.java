// Stand-in for the JPush SDK's PopWinMessage (cn.jpush.android.data), written from its callers in
// the tree's cn.jpush.android.ui classes: a rich push message shown as a web page.
package cn.jpush.android.data;

public class PopWinMessage extends PushMessage {

    private static final long serialVersionUID = 1L;

    /** The page to show. */
    public String url;
    /** A cached copy of the page, used by the full-screen view when present. */
    public String cachePath;
    /** A local copy of the page, used by the pop-up window when present. */
    public String localPath;
    /** 1 brings the app up when the push screen closes and was the task's only screen. */
    public int closeMode;
    public boolean fullScreen;
    /** 0 is the web page template; the push screen shows no other. */
    public int templateType;
}
