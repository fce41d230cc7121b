// Stand-in for the JPush SDK's PushMessage (cn.jpush.android.data), written from its callers in the
// tree's cn.jpush.android.ui classes: the message handed to the push screens as an intent extra.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String messageId;
    /** 0 shows the message in the push screen; other modes go to MessageDispatcher. */
    public int showMode;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{messageId=" + messageId + ", showMode=" + showMode + "}";
    }
}
