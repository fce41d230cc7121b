package com.talvifen.maintain.ui;

import android.app.Activity;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.QPIConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The repair orders from the QPI home (run inside build/netns.sh against the stand-in): the orders the home's
 * sync downloaded (101 to accept, 102 in progress, 103 done), one list per state in the order screen's side bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainOrdersTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /**
     * The home's repair entry opens the pending orders; the side bar switches to the done and the to-accept lists,
     * and to the other workers' lists, whose sync button downloads them again.
     */
    @Test
    public void myOrdersShowOneListPerState() throws Exception {
        QPIMaintainActivity orders = openMyOrders();
        String pending = TestSupport.texts(orders.getWindow().getDecorView());
        assertTrue(pending, pending.contains("待处理工单(1)") && pending.contains("空调不制冷"));
        assertTrue("the in-progress order's actions", pending.contains("完成") && pending.contains("回访"));
        assertFalse(pending.contains("门锁损坏") || pending.contains("水龙头漏水"));
        android.view.View row = orders.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView);
        assertTrue("a repair row has no 合格 / 整改", row.findViewById(R.id.btn_task_list_item_qualified).getVisibility() == android.view.View.GONE
                && row.findViewById(R.id.btn_task_list_item_rectification).getVisibility() == android.view.View.GONE);

        String done = side(orders, R.id.done_task_layout);
        assertTrue(done, done.contains("门锁损坏") && !done.contains("空调不制冷"));
        String toAccept = side(orders, R.id.to_be_expected_layout);
        assertTrue(toAccept, toAccept.contains("水龙头漏水") && toAccept.contains("接单") && toAccept.contains("退单"));
        // the orders other workers repaired come down by their own type and leave the user's own lists as they were
        assertTrue(TestSupport.await(20, () -> side(orders, R.id.done_repair_other_layout).contains("楼道窗户破损")));
        String again = side(orders, R.id.to_be_expected_layout);
        assertTrue(again, again.contains("水龙头漏水") && !again.contains("楼道窗户破损"));
        // the other workers' lists (repaired, to handle, sent out) download their orders again from their sync button
        int[][] others = {{R.id.done_repair_other_layout, 2}, {R.id.dispose_order_other_layout, 3}, {R.id.task_send_out_layout, 1}};
        for (int[] other : others) {
            String byType = "downloadReceiptsListByStateTI.do@type=" + other[1];
            int opened = TestSupport.requests(byType);
            side(orders, other[0]);
            assertTrue("the list syncs when shown", TestSupport.await(20, () -> TestSupport.requests(byType) > opened));
            TestSupport.settle(1);
            int asked = TestSupport.requests(byType);
            android.widget.Button sync = orders.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btnRight);
            assertTrue(sync.isShown());
            assertEquals("同步", sync.getText().toString());
            sync.performClick();
            assertTrue(byType, TestSupport.await(20, () -> TestSupport.requests(byType) > asked));
        }
    }

    /**
     * Accepting an order: the to-accept list's row opens its detail with the flow step's actions (its sync button
     * downloads the order again); accepting opens the processing form, whose submit moves the order on to in
     * progress and sends the record to the stand-in.
     */
    @Test
    public void anOrderIsAcceptedFromItsDetail() throws Exception {
        QPIMaintainActivity orders = openMyOrders();
        side(orders, R.id.to_be_expected_layout);
        Activity toAccept = orders.getLocalActivityManager().getCurrentActivity();
        ListView list = ((PullToRefreshListView) toAccept.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(list, 1)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderDetailActivity detail = TestSupport.open(OrderDetailActivity.class, TestSupport.next(orders, 3), 3);
        String shown = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("水龙头漏水") && shown.contains("退单"));
        // the title bar's sync downloads the order again
        int synced = TestSupport.requests("downloadReceiptDetailTI");
        detail.findViewById(R.id.btnRight).performClick();
        assertTrue("the order's sync", TestSupport.await(20, () -> TestSupport.requests("downloadReceiptDetailTI") > synced));
        assertTrue(TestSupport.await(30, () -> !QPIApplication.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", true)));
        TestSupport.syncsEnd();

        TestSupport.tap(detail.getWindow().getDecorView(), "接单");
        AutoFormActivity form = TestSupport.open(AutoFormActivity.class, TestSupport.next(detail, 3), 2);
        long sentBefore = acceptances();
        form.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the accepted order is in progress", TestSupport.await(10, () -> TestSupport.count(
                QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='101' AND receiptState='2'") == 1));
        assertTrue("the form closes", TestSupport.await(10, form::isFinishing));
        assertTrue("the acceptance is sent", TestSupport.await(10, () -> acceptances() > sentBefore));
    }

    /**
     * Finishing the in-progress order: its detail's finish action opens the finish form, whose helpers are picked
     * among the project's other repairmen; submitted without a service done it names the missing service, stays
     * open and sends nothing.
     */
    @Test
    public void finishingWithoutAServiceNamesIt() throws Exception {
        OrderFinishActivity finish = openFinish();
        // the helpers offered are the project's other repairmen, not the user himself
        finish.findViewById(R.id.view_staff_add).performClick();
        AddPeopleActivity people = TestSupport.open(AddPeopleActivity.class, TestSupport.next(finish, 3), 2);
        ListView helpers = ((PullToRefreshListView) people.findViewById(R.id.listChoosen)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(helpers, 2)));
        assertTrue(TestSupport.texts(helpers), TestSupport.texts(helpers).contains("李四") && !TestSupport.texts(helpers).contains("王伟"));

        int sentBefore = TestSupport.requests("uploadReceiptsRecordTI");
        finish.findViewById(R.id.btnTextRight).performClick();
        TestSupport.settle(2);
        assertEquals(finish.getString(R.string.service) + finish.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(finish.isFinishing());
        assertEquals(sentBefore, TestSupport.requests("uploadReceiptsRecordTI"));
        assertEquals("the order stays in progress", 1, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI,
                "repairOrderId='102' AND receiptState='2'"));
    }

    /** The finish form's helper picker finds a repairman by his name: searching 张伟 leaves only him listed. */
    @Test
    public void aHelperIsFoundByName() throws Exception {
        OrderFinishActivity finish = openFinish();
        finish.findViewById(R.id.view_staff_add).performClick();
        AddPeopleActivity people = TestSupport.open(AddPeopleActivity.class, TestSupport.next(finish, 3), 2);
        ListView helpers = ((PullToRefreshListView) people.findViewById(R.id.listChoosen)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(helpers, 2)));
        ((android.widget.EditText) people.findViewById(R.id.etSearch)).setText("张伟");
        people.findViewById(R.id.tvSearch).performClick();
        assertTrue(TestSupport.texts(helpers), TestSupport.await(20, () -> TestSupport.shows(helpers, 1)
                && TestSupport.texts(helpers).contains("张伟") && !TestSupport.texts(helpers).contains("李四")));
    }

    /**
     * Finishing the in-progress order with a service: the finish form's service picker lists the project's
     * categories (air conditioning, its split units, their cleaning); the picked service is counted in the form;
     * the customer's rating is picked among the satisfaction levels and sent with the finished order.
     */
    @Test
    public void anOrderIsFinishedWithAService() throws Exception {
        OrderFinishActivity finish = openFinish();
        pickService(finish);
        TestSupport.layout(finish);
        String shown = TestSupport.texts(finish.getWindow().getDecorView());
        assertTrue("the cleaning's hour and costs", shown.contains("\n1.0\n") && shown.contains("人工费10.00元") && shown.contains("30.00元"));

        finish.findViewById(R.id.view_satisfaction).performClick();
        android.content.Intent toRating = TestSupport.next(finish, 3);
        SatisfactionActivity rating = TestSupport.open(SatisfactionActivity.class, toRating, 2);
        ListView levels = rating.findViewById(R.id.listView);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(levels, 1)));
        levels.performItemClick(levels.getChildAt(0), 0, 0);
        Shadows.shadowOf(finish).receiveResult(toRating, Activity.RESULT_OK, Shadows.shadowOf(rating).getResultIntent());
        assertEquals("普通", ((android.widget.TextView) finish.findViewById(R.id.tvSatisfaction)).getText().toString());

        finish.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the finished order is sent with its service and rating", TestSupport.await(15, () -> java.util.Arrays.stream(
                TestSupport.writes().split("\n")).anyMatch(line -> line.contains("uploadReceiptsRecordTI") && line.contains(
                "\"receiptsId\":\"102\"") && line.contains("\"thirdCateId\":\"211\"") && line.contains("\"receiptState\":\"4\"")
                && line.contains("\"satisfaction\":\"101\""))));
        assertTrue("the form closes", TestSupport.await(15, finish::isFinishing));
    }

    /**
     * The service picker's clear button on a category's list of services unticks the ticked service, and back hands
     * the picker nothing chosen, so the category's row shows no mark.
     */
    @Test
    public void clearingTheServicesUnticksThem() throws Exception {
        OrderFinishActivity finish = openFinish();
        finish.findViewById(R.id.view_service_add).performClick();
        ChooseCateActivity cates = TestSupport.open(ChooseCateActivity.class, TestSupport.parcelled(TestSupport.next(finish, 3)), 3);
        TestSupport.layout(cates);
        assertTrue(TestSupport.tap(TestSupport.withText(cates.getWindow().getDecorView(), "分体空调")));
        android.content.Intent toThird = TestSupport.next(cates, 3);
        ChooseCateActivity third = TestSupport.open(ChooseCateActivity.class, TestSupport.parcelled(toThird), 3);
        ListView services = third.findViewById(R.id.secondList);
        assertTrue(TestSupport.tap(TestSupport.withText(services, "空调清洗")));
        android.widget.CheckBox ticked = TestSupport.rowWith(services, "空调清洗").findViewById(R.id.chkbox_filter_option);
        assertTrue(ticked.isChecked());
        third.findViewById(R.id.btnTextRight).performClick();
        TestSupport.layout(third);
        assertFalse("the cleaning is unticked", ((android.widget.CheckBox) TestSupport.rowWith(services, "空调清洗")
                .findViewById(R.id.chkbox_filter_option)).isChecked());
        third.onBackPressed();
        TestSupport.settle(2);
        assertTrue("nothing is handed back", Shadows.shadowOf(third).getResultIntent().getStringArrayListExtra("thirdOptions").isEmpty());
        Shadows.shadowOf(cates).receiveResult(toThird, Activity.RESULT_OK, Shadows.shadowOf(third).getResultIntent());
        TestSupport.layout(cates);
        android.view.View row = TestSupport.rowWith(cates.findViewById(R.id.secondList), "分体空调");
        assertEquals("the category's row is not marked", android.view.View.INVISIBLE, row.findViewById(R.id.iv_flag).getVisibility());
    }

    /**
     * Finishing with store materials and the customer's signature: the detail's material row takes goods from a
     * store (store, material category, goods) and its confirm has the stores take them out of stock
     * (changeGoodsOrder); the finish form counts them, the signature drawn is handed back, and the submit sends
     * the goods order again with the finished order and its signature.
     */
    @Test
    public void anOrderIsFinishedWithMaterialsAndSignature() throws Exception {
        OrderDetailActivity detail = openInProgress();
        stockStore();
        takeMaterials(detail, FAUCET);
        detail.findViewById(R.id.view_repair_material_confirm).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue("the stores took the goods out of stock", TestSupport.await(20, () -> TestSupport.count(
                QPIPhoneProvider.STORE_GOOD_ORDER_URI, "taskId='102' AND isSyncStatus='1'") == 1));

        TestSupport.settle(2);
        OrderFinishActivity finish = finish(detail);
        pickService(finish);
        TestSupport.layout(finish);
        String shown = TestSupport.texts(finish.getWindow().getDecorView());
        assertTrue("the faucet taken counts in the costs", shown.contains("材料费25.00元"));

        finish.findViewById(R.id.view_sign).performClick();
        android.content.Intent toSign = TestSupport.next(finish, 3);
        com.talvifen.sign.SignActivity sign = TestSupport.open(com.talvifen.sign.SignActivity.class, toSign, 1);
        TestSupport.layout(sign);
        android.view.View pad = sign.findViewById(R.id.sketchpad);
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 200, 60, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 300, 40, 0));
        sign.findViewById(R.id.btnTextRight).performClick();
        android.content.Intent signed = Shadows.shadowOf(sign).getResultIntent();
        android.graphics.Bitmap drawn = android.graphics.BitmapFactory.decodeFile(signed.getStringExtra("path"));
        assertTrue("the signature's stroke is in the picture", drawn.getPixel(200, 60) != android.graphics.Color.WHITE);
        Shadows.shadowOf(finish).receiveResult(toSign, Activity.RESULT_OK, signed);
        assertEquals("the signature's thumbnail", 1, ((android.view.ViewGroup) finish.findViewById(R.id.customerSignatureLayout)).getChildCount());

        int signsBefore = TestSupport.requests("uploadMtainSignFileInfoTI");
        finish.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the form closes", TestSupport.await(20, finish::isFinishing));
        String sent = TestSupport.writes();
        assertTrue("the goods taken out of the store", java.util.Arrays.stream(sent.split("\n")).anyMatch(line ->
                line.contains("changeGoodsOrderTI") && line.contains("\\\"goodId\\\":\\\"701\\\"")
                        && line.contains("\\\"number\\\":1") && line.contains("\\\"houseId\\\":\\\"801\\\"")));
        assertTrue(java.util.Arrays.stream(sent.split("\n")).anyMatch(line -> line.contains("uploadReceiptsRecordTI")
                && line.contains("\"receiptsId\":\"102\"") && line.contains("\"receiptState\":\"4\"")));
        assertTrue("the signature is sent with the record", TestSupport.await(20,
                () -> TestSupport.requests("uploadMtainSignFileInfoTI") > signsBefore));
    }

    /**
     * The user's store goods as the store download would leave them in the provider (no step of the program's
     * sync downloads them): a faucet in store 801 of project 302, under plumbing material's faucet parts.
     */
    private static void stockStore() {
        TestSupport.store(QPIPhoneProvider.STORE_INVENTORY_CATE_URI, "categoryId", "71", "categoryName", "水暖材料");
        TestSupport.store(QPIPhoneProvider.STORE_INVENTORY_CATE_URI, "categoryId", "72", "categoryName", "龙头配件",
                "parentId", "71");
        TestSupport.store(QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, "goodId", "701", "goodNo", "SN-701",
                "goodName", "水龙头", "categoryId", "72", "categoryName", "龙头配件", "standard", "DN15", "unit", "个",
                "price", "25.00");
        TestSupport.store(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, "userId", "1001", "srgId", "901",
                "projectId", "302", "projectName", "阳光里小区", "goodId", "701", "price", "25.00",
                "storeId", "801", "storeName", "一号仓库", "number", "10");
    }

    /**
     * Materials found by search: the material category screen's search lists the store's goods whose name or
     * standard holds the words typed; the good ticked there is the one the detail takes.
     */
    @Test
    public void materialsAreFoundBySearch() throws Exception {
        OrderDetailActivity detail = openInProgress();
        stockStore();
        takeMaterials(detail, cates -> {
            cates.findViewById(R.id.btnTextMid).performClick();
            android.content.Intent toSearch = TestSupport.next(cates, 3);
            ChooseMaterialWithSearchActivity search = TestSupport.open(ChooseMaterialWithSearchActivity.class,
                    TestSupport.parcelled(toSearch), 3);
            ListView found = search.findViewById(R.id.secondList);
            assertTrue("the search bar's icon", TestSupport.tap(search.findViewById(R.id.ivSearchSelect)));
            android.widget.EditText words = search.findViewById(R.id.etSearch);
            words.setText("阀门");
            TestSupport.settle(1);
            assertEquals(0, found.getAdapter().getCount());
            TestSupport.tap(search.getWindow().getDecorView(), "取消"); // the search's cancel shows the store's goods again
            assertTrue(TestSupport.await(10, () -> "".contentEquals(words.getText()) && TestSupport.shows(found, 1)));
            words.setText("DN15");
            TestSupport.settle(1);
            assertTrue(TestSupport.await(20, () -> TestSupport.shows(found, 1)));
            assertTrue(TestSupport.tap(TestSupport.withText(found, "水龙头DN15（¥25.00）")));
            search.findViewById(R.id.btnTextRight).performClick();
            Shadows.shadowOf(cates).receiveResult(toSearch, Activity.RESULT_OK, Shadows.shadowOf(search).getResultIntent());
            TestSupport.settle(2);
        });
        TestSupport.layout(detail);
        String shown = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("水龙头DN15") && shown.contains("1件"));
    }

    /**
     * A material's count typed over in the detail: the field emptied on the way to the new number keeps the row,
     * and the goods order keeps the number typed.
     */
    @Test
    public void aMaterialCountIsTypedOver() throws Exception {
        OrderDetailActivity detail = openInProgress();
        stockStore();
        takeMaterials(detail, FAUCET);
        ListView materials = detail.findViewById(R.id.list_material);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(materials, 1)));
        android.widget.EditText number = materials.getChildAt(0).findViewById(R.id.et_number);
        number.setText("");
        number.setText("3");
        TestSupport.settle(1);
        assertEquals("the faucet stays", 1, materials.getAdapter().getCount());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.STORE_GOOD_ORDER_URI,
                "taskId='102' AND goodsInfo LIKE '%\"srgId\":\"901\"%' AND goodsInfo LIKE '%\"number\":3%'"));
    }

    /**
     * The return visit hands the order on: the in-progress order's return visit opens the processing form, whose
     * follow-up person is picked among the project's repairmen and which asks the visit's rating (the first
     * satisfaction level once the visit is ticked); the submit hands the order to the colleague and sends the
     * record with the rating.
     */
    @Test
    public void anOrderIsSentOutToAColleague() throws Exception {
        OrderDetailActivity detail = openInProgress();
        TestSupport.tap(detail.getWindow().getDecorView(), "回访");
        AutoFormActivity form = TestSupport.open(AutoFormActivity.class, TestSupport.next(detail, 3), 2);
        form.findViewById(R.id.llIsFollow).performClick();
        android.content.Intent toFollow = TestSupport.next(form, 3);
        FollowActivity follow = TestSupport.open(FollowActivity.class, TestSupport.parcelled(toFollow), 2);
        ListView people = follow.findViewById(R.id.followList);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(people, 1)));
        assertTrue(TestSupport.texts(people), TestSupport.texts(people).contains("李四"));
        assertTrue(TestSupport.tap(follow.findViewById(R.id.ivSearchSelect)));
        assertEquals("the search opens", android.view.View.VISIBLE, follow.findViewById(R.id.qpi_list_serach_layout).getVisibility());
        ((android.widget.EditText) follow.findViewById(R.id.etSearch)).setText("王五");
        assertTrue("no one of that name", TestSupport.await(10, () -> people.getAdapter().getCount() == 0));
        TestSupport.tap(follow.findViewById(R.id.qpi_list_serach_layout), "取消");
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(people, 1)));
        people.performItemClick(people.getChildAt(0), 0, 0);
        Shadows.shadowOf(form).receiveResult(toFollow, Activity.RESULT_OK, Shadows.shadowOf(follow).getResultIntent());
        assertEquals("李四", ((android.widget.TextView) form.findViewById(R.id.tvContent)).getText().toString());
        form.findViewById(R.id.btnTextRight).performClick();
        TestSupport.settle(1);
        assertEquals("the return visit asks its rating", "请选择满意度", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) form.findViewById(R.id.cb_pay_a_visit)).setChecked(true);
        TestSupport.settle(2);
        form.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the colleague follows the order up", TestSupport.await(20, () -> TestSupport.count(
                QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='102' AND currId='1002' AND receiptState='3'") == 1));
        assertTrue("the return visit is sent with the rating", TestSupport.await(20, () -> java.util.Arrays.stream(TestSupport.writes().split("\n"))
                .anyMatch(line -> line.contains("uploadReceiptsRecordTI") && line.contains("\"receiptsId\":\"102\"")
                        && line.contains("\"followId\":\"1002\"") && line.contains("\"satisfaction\":\"101\""))));
    }

    /** A device's code scanned from an order's detail (扫一扫) opens the device's record for the order. */
    @Test
    public void aDeviceScannedFromAnOrderOpensItsRecord() throws Exception {
        OrderDetailActivity detail = openInProgress();
        android.content.Intent record = TestSupport.scan(detail, TestSupport.withText(detail.getWindow().getDecorView(), "扫一扫"),
                "http://m.devicecode.example/?sn=SN-7001");
        assertEquals(com.talvifen.equipment.record.asserts.ui.AssertRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("SN-7001", record.getStringExtra("qr_code"));
        assertEquals("102", record.getStringExtra("MAINTAIN_ID"));
    }

    /**
     * The customer confirms the finish: the in-progress order's completion confirm (its detail's fourth action, in
     * the fourth slot as the step has four) opens the processing form, whose sign button hands the record to the
     * customer confirm; its submit stores the record with the customer's words, finishes the order and sends the
     * record to the stand-in.
     */
    @Test
    public void theCustomerConfirmsTheFinish() throws Exception {
        OrderDetailActivity detail = openInProgress();
        // 查看详情 opens the order's start record
        TestSupport.tap(TestSupport.withText(detail.getWindow().getDecorView(), detail.getString(R.string.lbl_llCheckDetail)));
        RecordDetailActivity record = TestSupport.open(RecordDetailActivity.class, TestSupport.next(detail, 3), 1);
        String started = TestSupport.texts(record.getWindow().getDecorView());
        assertTrue(started, started.contains("接单\n") && started.contains("王伟"));
        assertEquals("完工确认", ((android.widget.TextView) detail.findViewById(R.id.tvOper4)).getText().toString());
        detail.findViewById(R.id.tvOper4).performClick();
        AutoFormActivity form = TestSupport.open(AutoFormActivity.class, TestSupport.next(detail, 3), 2);
        android.view.View timeout = TestSupport.withText(form.getWindow().getDecorView(), "超时");
        assertTrue(TestSupport.tap(timeout));
        form.findViewById(R.id.btnTextRight).performClick();
        TestSupport.settle(1);
        assertEquals("a finish marked late wants a photo", form.getString(R.string.must_take_photo_for_timeout),
                ShadowToast.getTextOfLatestToast());
        assertTrue("untick", TestSupport.tap(timeout) && !timeout.isSelected());
        form.findViewById(R.id.signLayout).performClick();
        CustomerConfirmActivity confirm = TestSupport.open(CustomerConfirmActivity.class, TestSupport.parcelled(TestSupport.next(form, 3)), 2);
        ((android.widget.EditText) confirm.findViewById(R.id.etGuidance)).setText("师傅很专业");
        confirm.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the form closes", TestSupport.await(20, confirm::isFinishing));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.REPAIR_RECORD_URI,
                "repairOrderId='102' AND actionId='7' AND guidance='师傅很专业'"));
        assertEquals("the order is finished", 1, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI,
                "repairOrderId='102' AND receiptState='4'"));
        assertTrue("the confirm is sent", java.util.Arrays.stream(TestSupport.writes().split("\n")).anyMatch(line ->
                line.contains("uploadReceiptsRecordTI") && line.contains("\"receiptsId\":\"102\"")
                        && line.contains("\"subActionId\":\"7\"") && line.contains("\"guidance\":\"师傅很专业\"")));
    }

    /**
     * The order list's filter narrows it: the pending list's bottom filter picks emergency degrees; a degree
     * other than the order's empties the list, adding the order's own brings the order back.
     */
    @Test
    public void theFilterNarrowsMyOrders() throws Exception {
        QPIMaintainActivity orders = openMyOrders();
        Activity pending = orders.getLocalActivityManager().getCurrentActivity();
        ListView list = ((PullToRefreshListView) pending.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(list, 1)));
        assertEquals("special urgent only", 0, filter(orders, pending, "特急"));
        assertEquals("ordinary (the order's degree) only", 1, filter(orders, pending, "一般"));
    }

    /** Opens the list's filter, picks the one emergency degree and commits; the rows the list holds then. */
    private static int filter(QPIMaintainActivity orders, Activity list, String degree) throws Exception {
        list.findViewById(R.id.bottomMenuBar).findViewById(R.id.imgbtn_filter).performClick();
        TestSupport.settle(1);
        com.talvifen.ui.customviews.MaintainFilterPopup popup = orders.getBottomMenuPopup();
        android.view.View menu = popup.getMenuView();
        assertTrue(TestSupport.tap(TestSupport.withText(popup.getRdgpCategory(), "紧急程度")));
        ListView options = popup.getLstvFilterOption();
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(options, 3)));
        assertTrue(TestSupport.tap(TestSupport.withText(options, degree)));
        menu.findViewById(R.id.btn_filter_commit).performClick();
        TestSupport.settle(2);
        return ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView().getAdapter().getCount();
    }

    /** How a test picks goods on the material category screen, handing them back to it. */
    private interface Pick {
        void pick(ChooseMaterialActivity cates) throws Exception;
    }

    /** Picks the faucet of the 龙头配件 category on the category screen. */
    private static final Pick FAUCET = cates -> {
        assertTrue(TestSupport.tap(TestSupport.withText(cates.getWindow().getDecorView(), "龙头配件")));
        android.content.Intent toGoods = TestSupport.next(cates, 3);
        ChooseMaterialActivity goods = TestSupport.open(ChooseMaterialActivity.class, TestSupport.parcelled(toGoods), 3);
        TestSupport.layout(goods);
        assertTrue(TestSupport.tap(TestSupport.withText(goods.getWindow().getDecorView(), "水龙头DN15（¥25.00）")));
        goods.onBackPressed();
        Shadows.shadowOf(cates).receiveResult(toGoods, Activity.RESULT_OK, Shadows.shadowOf(goods).getResultIntent());
    };

    /**
     * Takes materials for the detail's order as its material row does: store pick-up, the store, then the goods the
     * pick chooses on the category screen; the choice goes back through the category and store screens.
     */
    private static void takeMaterials(OrderDetailActivity detail, Pick pick) throws Exception {
        detail.findViewById(R.id.repairMaterialLayout).performClick();
        ListView choices = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("仓库领料", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        android.content.Intent toStores = TestSupport.next(detail, 3);
        ChooseMaterialStoreActivity stores = TestSupport.open(ChooseMaterialStoreActivity.class, TestSupport.parcelled(toStores), 3);
        ListView storeList = stores.findViewById(R.id.secondList);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(storeList, 1)));
        assertTrue(TestSupport.texts(storeList).contains("一号仓库"));
        storeList.performItemClick(storeList.getChildAt(0), 0, 0);
        android.content.Intent toCates = TestSupport.next(stores, 3);
        ChooseMaterialActivity cates = TestSupport.open(ChooseMaterialActivity.class, TestSupport.parcelled(toCates), 3);
        TestSupport.layout(cates);
        String shown = TestSupport.texts(cates.getWindow().getDecorView());
        assertTrue(shown, shown.contains("水暖材料") && shown.contains("龙头配件"));
        assertTrue("the search bar's icon", TestSupport.tap(cates.findViewById(R.id.ivSearchSelect)));
        pick.pick(cates);
        cates.findViewById(R.id.btnTextRight).performClick();
        Shadows.shadowOf(stores).receiveResult(toCates, Activity.RESULT_OK, Shadows.shadowOf(cates).getResultIntent());
        stores.findViewById(R.id.btnTextRight).performClick();
        Shadows.shadowOf(detail).receiveResult(toStores, Activity.RESULT_OK, Shadows.shadowOf(stores).getResultIntent());
        TestSupport.settle(2);
    }

    /** Picks the cleaning of split air conditioners in the finish form's service picker, as the user taps it. */
    private static void pickService(OrderFinishActivity finish) throws Exception {
        finish.findViewById(R.id.view_service_add).performClick();
        android.content.Intent toCates = TestSupport.next(finish, 3);
        ChooseCateActivity cates = TestSupport.open(ChooseCateActivity.class, TestSupport.parcelled(toCates), 3);
        TestSupport.layout(cates);
        String shown = TestSupport.texts(cates.getWindow().getDecorView());
        assertTrue(shown, shown.contains("空调维修") && shown.contains("分体空调"));
        assertTrue(TestSupport.tap(TestSupport.withText(cates.getWindow().getDecorView(), "分体空调")));
        android.content.Intent toThird = TestSupport.next(cates, 3);
        ChooseCateActivity third = TestSupport.open(ChooseCateActivity.class, toThird, 3);
        TestSupport.layout(third);
        assertTrue("the search bar's icon", TestSupport.tap(third.findViewById(R.id.ivSearchSelect)));
        assertTrue(TestSupport.tap(TestSupport.withText(third.getWindow().getDecorView(), "空调清洗")));
        third.onBackPressed();
        TestSupport.settle(2);
        Shadows.shadowOf(cates).receiveResult(toThird, Activity.RESULT_OK, Shadows.shadowOf(third).getResultIntent());
        cates.findViewById(R.id.btn_confirm).performClick();
        TestSupport.settle(2);
        Shadows.shadowOf(finish).receiveResult(toCates, Activity.RESULT_OK, Shadows.shadowOf(cates).getResultIntent());
    }

    private static OrderFinishActivity openFinish() throws Exception {
        return finish(openInProgress());
    }

    /** The detail of the in-progress order 102, from the pending list. */
    private static OrderDetailActivity openInProgress() throws Exception {
        QPIMaintainActivity orders = openMyOrders();
        Activity pending = orders.getLocalActivityManager().getCurrentActivity();
        ListView list = ((PullToRefreshListView) pending.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(list, 1)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        return TestSupport.open(OrderDetailActivity.class, TestSupport.next(orders, 3), 3);
    }

    /** The detail's finish action opens the finish form. */
    private static OrderFinishActivity finish(OrderDetailActivity detail) throws Exception {
        TestSupport.tap(detail.getWindow().getDecorView(), "完成");
        return TestSupport.open(OrderFinishActivity.class, TestSupport.next(detail, 3), 2);
    }

    static QPIMaintainActivity openMyOrders() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        assertTrue("the home's repair sync ends", TestSupport.await(120,
                () -> QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false)));
        home.findViewById(R.id.rl_maintainProblemTrack).performClick();
        return TestSupport.open(QPIMaintainActivity.class, TestSupport.next(home, 5), 5);
    }

    /** The records the stand-in kept that accept order 101. */
    private static long acceptances() throws java.io.IOException {
        return java.util.Arrays.stream(TestSupport.writes().split("\n")).filter(line -> line.contains("uploadReceiptsRecordTI")
                && line.contains("\"receiptsId\":\"101\"") && line.contains("\"subActionId\":\"1\"")).count();
    }

    private static String side(QPIMaintainActivity orders, int item) throws InterruptedException {
        orders.findViewById(item).performClick();
        TestSupport.settle(3);
        TestSupport.layout(orders);
        return TestSupport.texts(orders.getWindow().getDecorView());
    }
}
