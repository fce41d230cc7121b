package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.fragment.MiLiKeCartFragment;
import com.obrevo.worker.fragment.MiLiKeOdyDealFragment;
import com.obrevo.worker.fragment.MiLiKeShareFragment;
import com.obrevo.worker.fragment.PlannerHomeFragment;
import com.obrevo.worker.fragment.RSArriveShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.obrevo.worker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The MiLiKe shop (home tile 5, for a worker who is a clerk): the shop home with its
 * categories, the H5 cart, the orders and the share records, each a tab of MiLiKeProductActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MiLiKeProductActivityTest {

    /** The tile checks the clerk, opens the shop and the shop lists its categories. */
    @Test
    public void tileChecksTheClerkAndOpensTheShopWithItsCategories() throws Exception {
        Intent toShop = TestSupport.openTile(5, "米粒客");
        assertEquals(MiLiKeProductActivity.class.getName(), toShop.getComponent().getClassName());
        assertEquals("1", toShop.getStringExtra("fromType"));

        MiLiKeProductActivity shop = Robolectric.buildActivity(MiLiKeProductActivity.class, toShop).setup().get();
        PlannerHomeFragment homeTab = only(shop, PlannerHomeFragment.class);
        TabLayout categories = homeTab.getView().findViewById(R.id.frag_destination_ctl_tab_layout);
        for (int i = 0; i < 100 && categories.getTabCount() == 0; i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(categories.getTabCount() >= 2);
        assertNotNull(categories.getTabAt(0).getCustomView());
    }

    /** A worker who is no clerk yet is offered the opening; once opened the shop starts. */
    @Test
    public void workerWhoIsNoClerkOpensTheShopFirst() throws Exception {
        SelectActivity home = Robolectric.buildActivity(SelectActivity.class,
                TestSupport.next(TestSupport.logIn("13800000002", "654321"), 15)).setup().get();
        TestSupport.settle(3);
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own
        }
        Thread.sleep(2100); // the home's tiles refuse a second tap within 2 s
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        home.onContentItemClick(5, 5, "米粒客");
        com.afollestad.materialdialogs.MaterialDialog offer = null;
        for (int i = 0; i < 100 && offer == null; i++) {
            idle();
            Thread.sleep(100);
            if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog) {
                offer = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
        }
        assertEquals("您还不是米粒客,是否立即开通?", offer.getContentView().getText().toString());
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
        offer.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        Intent toShop = TestSupport.next(home, 10);
        assertEquals(MiLiKeProductActivity.class.getName(), toShop.getComponent().getClassName());
        assertEquals("开通成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("13800000002", com.obrevo.worker.utils.SharedPerferenceUtil
                .getLoginWasSuccessfulEntity(home).getClerkPhone());
    }

    /** The cart tab shows the H5 cart. */
    @Test
    public void cartTabLoadsTheH5Cart() throws Exception {
        MiLiKeProductActivity shop = openShop();
        shop.findViewById(R.id.act_milike_ll_product_cart).performClick();
        idle();
        MiLiKeCartFragment cart = only(shop, MiLiKeCartFragment.class);
        assertTrue(cart.isVisible());
        WebView web = cart.getView().findViewById(R.id.act_milike_cart);
        assertEquals("https://mi.shop.example/mifan-new-market/?platForm=2&mdj=1#/mlkcart",
                Shadows.shadowOf(web).getLastLoadedUrl());
        // the page shares a product that has no price: nothing is shared, and the shop stays open
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("WVJBInterface");
        java.lang.reflect.Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, "{\"handlerName\":\"shareInfo\",\"data\":{\"url\":\"https://mi.shop.example/p/1\","
                + "\"title\":\"五常大米\",\"pic\":\"\",\"subTitle\":\"\",\"price\":\"\"}}");
        TestSupport.settle(1);
        assertFalse(shop.isFinishing());
    }

    /** The cart page's selectImages opens the picker; the picked photo goes back to the page as base64. */
    @Test
    public void cartPagesPickedPhotoReachesThePage() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MiLiKeProductActivity shop = openShop();
        shop.findViewById(R.id.act_milike_ll_product_cart).performClick();
        idle();
        WebView web = only(shop, MiLiKeCartFragment.class).getView().findViewById(R.id.act_milike_cart);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("WVJBInterface");
        java.lang.reflect.Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, "{\"handlerName\":\"selectImages\",\"data\":{\"maxCount\":1}}");
        TestSupport.settle(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = Shadows.shadowOf(shop).getNextStartedActivityForResult();
        assertNotNull("selectImages opens the image picker", picker);

        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(TestSupport.photo("cart-photo.jpg").getPath());
        Shadows.shadowOf(shop).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", paths));
        assertTrue("receiveImages was sent to the page", TestSupport.await(20, () ->
                Shadows.shadowOf(web).getLastEvaluatedJavascript() != null
                        && Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("receiveImages")));
        String sent = Shadows.shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("selectedImages") && sent.contains("base64,"));
    }

    /** The orders tab lists the clerk's orders from the mall; 售后/退换 lists the returns, 京东 the JD orders, with their products. */
    @Test
    public void ordersTabListsTheOrders() throws Exception {
        MiLiKeProductActivity shop = openShop();
        shop.findViewById(R.id.act_milike_ll_product_record).performClick();
        idle();
        MiLiKeOdyDealFragment orders = only(shop, MiLiKeOdyDealFragment.class);
        RecyclerView list = orders.getView().findViewById(R.id.ody_oder_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(adapter.getData().size() > 0);
        // only the orders tab is shown
        assertTrue(orders.isVisible());
        assertTrue(only(shop, PlannerHomeFragment.class).isHidden());
        assertTrue("精选 is the marked source, not 京东", orders.getView().findViewById(R.id.frag_tv_select_line).isShown()
                && !orders.getView().findViewById(R.id.frag_tv_jd_line).isShown());
        assertEquals("the JD list waits for its tab", View.GONE, orders.getView().findViewById(R.id.ody_oder_jd_list).getVisibility());
        TestSupport.layout(shop);
        assertTrue("the list fills the page under the status bar: " + list.getHeight(), list.getHeight() > 1920 / 2);
        // the two sources are tabs side by side, and the status strip shows more than 全部
        View picked = orders.getView().findViewById(R.id.frag_milike_rl_select_oder);
        View jdTab = orders.getView().findViewById(R.id.frag_milike_jd_order);
        assertTrue(picked.getTop() == jdTab.getTop() && jdTab.getLeft() >= picked.getRight());
        assertTrue(((RecyclerView) orders.getView().findViewById(R.id.ody_order_status_rcy)).getChildCount() > 2);

        // 确认收货 on NO1002 (待收货): the receipt is kept and the list comes down again with NO1002 已完成
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(list, 2) && rowWith(list, "NO1002") != null));
        rowWith(list, "NO1002").findViewById(R.id.act_ody_tv_confirm_receiving_goods).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(list, 2) && rowWith(list, "NO1002") != null
                && TestSupport.texts(rowWith(list, "NO1002")).contains("已完成")));

        // the status tabs scroll sideways to 售后/退换
        RecyclerView tabs = orders.getView().findViewById(R.id.ody_order_status_rcy);
        tabs.scrollToPosition(4);
        TestSupport.row(tabs, 0);
        assertTrue(TestSupport.tap(TestSupport.withText(tabs, "售后/退换")));
        RecyclerView returns = orders.getView().findViewById(R.id.ody_after_sales_list);
        assertTrue(TestSupport.await(20, () -> !((BaseQuickAdapter<?, ?>) returns.getAdapter()).getData().isEmpty()));
        String first = TestSupport.row(returns, 0);
        assertTrue(first, first.contains("退款中") && first.contains("有机大米5kg") && first.contains("共1件"));
        StringBuilder offered = new StringBuilder(); // an after-sale row offers only its two actions
        for (int id : new int[]{R.id.act_ody_tv_cancel_deal, R.id.act_ody_tv_to_pay_deal, R.id.act_ody_tv_apply_refund,
                R.id.act_ody_tv_confirm_receiving_goods, R.id.act_ody_tv_bug_again, R.id.act_ody_tv_look_after_sales,
                R.id.act_ody_tv_gain_key, R.id.act_ody_tv_customer_service, R.id.act_ody_tv_delete_order}) {
            TextView action = returns.getChildAt(0).findViewById(id);
            offered.append(action.getVisibility() == View.VISIBLE ? action.getText() + " " : "");
        }
        assertEquals("查看售后 联系客服 ", offered.toString());

        // the JD orders list each order's products with their price and count
        orders.getView().findViewById(R.id.frag_milike_jd_order).performClick();
        RecyclerView jd = orders.getView().findViewById(R.id.ody_oder_jd_list);
        assertTrue(TestSupport.await(20, () -> !((BaseQuickAdapter<?, ?>) jd.getAdapter()).getData().isEmpty()));
        String jdFirst = TestSupport.row(jd, 0);
        assertTrue(jdFirst, jdFirst.contains("有机大米5kg") && jdFirst.contains("¥39.90") && jdFirst.contains("共1件"));
    }

    /** The share tab shows the share records of its kind once: the next page holds none of the first's. */
    @Test
    public void shareTabListsTheShareRecords() throws Exception {
        MiLiKeProductActivity shop = openShop();
        shop.findViewById(R.id.act_milike_ll_product_share_history).performClick();
        idle();
        MiLiKeShareFragment share = only(shop, MiLiKeShareFragment.class);
        TabLayout tabs = share.getView().findViewById(R.id.frag_milike_share_tab);
        assertEquals(3, tabs.getTabCount());
        RSArriveShareFragment records = null;
        for (int i = 0; i < 50 && records == null; i++) {
            idle();
            records = find(shop, RSArriveShareFragment.class);
        }
        assertNotNull(records);
        RecyclerView list = records.getView().findViewById(R.id.frag_community_group_rcy);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(adapter.getData().size() > 0);
        // shown, its end asks for page 2
        for (int i = 0; i < 30; i++) {
            TestSupport.row(list, 0);
            idle();
            Thread.sleep(100);
        }
        assertEquals(2, adapter.getData().size());
    }

    /** The shop search's JD tab lists the products of the searched name, each with its postage rule. */
    @Test
    public void searchListsTheJdProductsOfTheNameWithTheirPostage() throws Exception {
        com.obrevo.worker.TestSupport.logIn();
        // as the search box hands the name on
        Intent search = new Intent(RuntimeEnvironment.getApplication(), MilikeSearchResultActivity.class)
                .putExtra("searchProductName", "5kg2");
        int asked = TestSupport.requests("/mdjMall/queryByProductName");
        MilikeSearchResultActivity results = Robolectric.buildActivity(MilikeSearchResultActivity.class, search).setup().get();
        // the name handed on is searched at once
        assertTrue(TestSupport.await(20, () -> TestSupport.requests("/mdjMall/queryByProductName") > asked));
        // the box takes the focus (and hides the results) and opens the keyboard a moment after the screen opens;
        // then the keyboard's search key
        android.widget.EditText box = results.findViewById(R.id.act_milike_search_result_edt);
        android.view.inputmethod.InputMethodManager keyboard = results.getSystemService(android.view.inputmethod.InputMethodManager.class);
        assertTrue(com.obrevo.worker.TestSupport.await(20, () -> box.hasFocus()
                && org.robolectric.Shadows.shadowOf(keyboard).isSoftInputVisible()));
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView[] jdList = new RecyclerView[1];
        assertTrue(com.obrevo.worker.TestSupport.await(20, () -> {
            for (Fragment f : results.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.obrevo.worker.fragment.MiLiKeSearchJDFragment && f.getView() != null) {
                    jdList[0] = f.getView().findViewById(R.id.frag_search_result_community_group_rcy);
                }
            }
            return com.obrevo.worker.TestSupport.shows(jdList[0], 1);
        }));
        RecyclerView jd = jdList[0];
        assertEquals(1, ((BaseQuickAdapter<?, ?>) jd.getAdapter()).getData().size());
        assertEquals("有机大米5kg2\n", com.obrevo.worker.TestSupport.texts(jd.getChildAt(0).findViewById(R.id.search_result_product_title_item)));
        assertEquals("99包邮", ((android.widget.TextView) jd.getChildAt(0).findViewById(R.id.search_act_tv_jd_product_item_how_much_mail)).getText().toString());
    }

    /** The shop's search box opens the search: hot words and history until a search, then its results alone. */
    @Test
    public void searchShowsItsResultsInPlaceOfTheHistory() throws Exception {
        MiLiKeProductActivity shop = openShop();
        only(shop, PlannerHomeFragment.class).getView().findViewById(R.id.act_milike_edt_search).performClick();
        Intent toSearch = TestSupport.next(shop, 1);
        assertEquals(ODYMiLiKeHistoryActivity.class.getName(), toSearch.getComponent().getClassName());
        ODYMiLiKeHistoryActivity search = Robolectric.buildActivity(ODYMiLiKeHistoryActivity.class, toSearch).setup().get();
        android.view.View history = search.findViewById(R.id.act_ody_search_history_fl);
        android.view.View results = search.findViewById(R.id.act_search_result_fl);
        assertTrue(history.isShown());
        assertFalse(results.isShown());

        android.widget.EditText box = search.findViewById(R.id.act_edt_search_product);
        box.setText("大米");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView products = search.findViewById(R.id.act_ody_search_result_rcy);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(products, 1)));
        assertTrue(products.isShown());
        assertFalse(history.isShown());
        assertFalse(search.findViewById(R.id.act_recommended_search_rcy).isShown());

        // the search is kept: opened again, the search's history comes down with 大米
        ODYMiLiKeHistoryActivity again = Robolectric.buildActivity(ODYMiLiKeHistoryActivity.class, toSearch).setup().get();
        assertTrue(TestSupport.await(20, () -> TestSupport.withText(again.findViewById(R.id.act_search_product_foldlayout), "大米") != null));
        // 删除 and 确认 clear it, and it stays gone on the next visit
        again.findViewById(R.id.act_search_product_tv_delete).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.await(20, () -> !again.findViewById(R.id.act_search_history_rl).isShown()));
        int asked = TestSupport.requests("search/historySearch");
        ODYMiLiKeHistoryActivity third = Robolectric.buildActivity(ODYMiLiKeHistoryActivity.class, toSearch).setup().get();
        assertTrue(TestSupport.await(20, () -> TestSupport.requests("search/historySearch") > asked));
        TestSupport.settle(1);
        android.view.View gone = TestSupport.withText(third.findViewById(R.id.act_search_product_foldlayout), "大米");
        assertTrue(gone == null || !gone.isShown());
    }

    /** The JD categories (as the cart opens them): a tap on a category's name on the left asks for its products. */
    @Test
    public void aJdCategoryTappedOnTheLeftAsksForItsProducts() throws Exception {
        com.obrevo.worker.TestSupport.logIn();
        JDClassificationActivity categories = Robolectric.buildActivity(JDClassificationActivity.class).setup().get();
        RecyclerView left = categories.findViewById(R.id.act_jd_left_rcy);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(left, 3) && TestSupport.withText(left, "面粉") != null));
        int before = TestSupport.requests("catId=1002");
        assertTrue(TestSupport.tap(TestSupport.withText(left, "面粉")));
        assertTrue(TestSupport.await(20, () -> TestSupport.requests("catId=1002") > before));
    }

    /** 价格 tapped while the next 最新 page is still on its way: the products listed are the 价格 page's alone. */
    @Test
    public void sortPickedWhileAPageIsOnItsWayListsThatSortsPageAlone() throws Exception {
        TestSupport.logIn();
        // as the shop home's 大宗集采 更多 opens it
        Intent more = new Intent(RuntimeEnvironment.getApplication(), MiLiKeClassificationActivity.class)
                .putExtra("classificationTitle", "大宗集采商品");
        MiLiKeClassificationActivity products = Robolectric.buildActivity(MiLiKeClassificationActivity.class, more).setup().get();
        RecyclerView list = products.findViewById(R.id.act_classification_rcy);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(TestSupport.await(20, () -> rows.getData().size() == 2));
        // the list's end, shown, asks for the next page; 价格 is tapped before that page comes back
        int asked = TestSupport.requests("bulkProductListForMDJ");
        TestSupport.row(list, 0);
        idle();
        products.findViewById(R.id.act_rl_price_level).performClick();
        assertTrue(TestSupport.await(20, () -> TestSupport.requests("bulkProductListForMDJ") >= asked + 2));
        TestSupport.settle(2);
        assertEquals(2, rows.getData().size());
    }

    /** The JD categories: 价格 tapped while the next page of products is still on its way lists the 价格 page alone. */
    @Test
    public void jdSortPickedWhileAPageIsOnItsWayListsThatSortsPageAlone() throws Exception {
        TestSupport.logIn();
        JDClassificationActivity categories = Robolectric.buildActivity(JDClassificationActivity.class).setup().get();
        RecyclerView list = categories.findViewById(R.id.act_rcy_jd_product_list);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(TestSupport.await(20, () -> rows.getData().size() == 2));
        // the list's end, shown, asks for the next page; 价格 is tapped before that page comes back
        int asked = TestSupport.requests("productJd/listPage");
        TestSupport.row(list, 0);
        // only what is due now: the list's posted ask for the next page, not yet its answer
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        categories.findViewById(R.id.act_jd_rl_price).performClick();
        assertTrue(TestSupport.await(20, () -> TestSupport.requests("productJd/listPage") >= asked + 2));
        TestSupport.settle(2);
        assertEquals(2, rows.getData().size());
    }

    /** The row of the list, laid out, that shows the text among its texts; null if none. */
    private static android.view.View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static MiLiKeProductActivity openShop() throws Exception {
        MiLiKeProductActivity shop = Robolectric.buildActivity(MiLiKeProductActivity.class,
                TestSupport.openTile(5, "米粒客")).setup().get();
        idle();
        return shop;
    }

    private static <T extends Fragment> T only(MiLiKeProductActivity shop, Class<T> type) {
        T fragment = find(shop, type);
        assertNotNull(type.getSimpleName(), fragment);
        return fragment;
    }

    private static <T extends Fragment> T find(MiLiKeProductActivity shop, Class<T> type) {
        for (Fragment fragment : shop.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
