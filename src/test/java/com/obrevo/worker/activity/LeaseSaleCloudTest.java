package com.obrevo.worker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.web.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The lease/sale cloud and the H5 modules: a home tile (or a push / scanned cloud link) gets a
 * token for the worker's OA account from the stand-in server and opens the page with it in the web
 * container. Run inside build/netns.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaseSaleCloudTest {

    @Test
    public void leaseSaleTileOpensTheCloudPageWithItsToken() throws Exception {
        SelectActivity home = TestSupport.home();
        home.onContentItemClick(19, 19, "租售云平台");
        Intent page = next(home, 3);
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/index.html?zushoutoken=stand-in-lease-token", page.getStringExtra("url"));
        assertEquals("stand-in-lease-token", page.getStringExtra("isNeedToken"));

        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, page).setup().get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.act_common_webview_rl_title).getVisibility());
        assertEquals("租售云平台", ((TextView) web.findViewById(R.id.act_common_tv_title)).getText().toString());
    }

    /**
     * A pushed cloud link gets the token appended to its own query; a link to another host than the
     * cloud's is refused, so the token never leaves for it.
     */
    @Test
    public void pushedLinkKeepsItsQueryAndOtherHostsGetNoToken() throws Exception {
        Intent pushed = TestSupport.logIn().putExtra("zushou", "2")
                .putExtra("zushouUrl", "https://h5.example/index.html?type=1&resourceId=9").putExtra("zushouName", "房源");
        SelectActivity home = Robolectric.buildActivity(SelectActivity.class, pushed).setup().get();
        Intent page = webPage(home, 5);
        assertEquals("https://h5.example/index.html?type=1&resourceId=9&zushoutoken=stand-in-lease-token", page.getStringExtra("url"));
        assertEquals("房源", page.getStringExtra("title"));

        Intent other = new Intent(pushed).putExtra("zushouUrl", "https://elsewhere.example/steal?type=1");
        home.onNewIntent(other);
        TestSupport.settle(3);
        assertEquals("链接错误", ShadowToast.getTextOfLatestToast());
        assertNull("no page opened for another host", webPage(home, 0));
    }

    /** The OA tile opens the OA page with the worker's account, without a token request. */
    @Test
    public void oaTileOpensTheOaPageForTheAccount() throws Exception {
        SelectActivity home = TestSupport.home();
        home.onContentItemClick(22, 22, "OA办公");
        Intent page = next(home, 1);
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://203.0.113.10:2690/#/home?auth=wangshifu", page.getStringExtra("url"));
        assertEquals(false, page.getBooleanExtra("isShowLoading", true));
    }

    /** The next web container the home opened (the home's start opens other screens too); null if none. */
    private static Intent webPage(SelectActivity home, int seconds) throws InterruptedException {
        Intent started = next(home, seconds);
        while (started != null && (started.getComponent() == null
                || !CommonActivity.class.getName().equals(started.getComponent().getClassName()))) {
            started = next(home, seconds);
        }
        return started;
    }
}
