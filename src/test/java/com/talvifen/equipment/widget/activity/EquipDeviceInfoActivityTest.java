package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A scanned device code (home QR scan, Eq(14)) opens the device card, which leads to its standards, records, documents and repairs. */
@RunWith(RobolectricTestRunner.class)
public class EquipDeviceInfoActivityTest {

    @Test
    public void scannedCodeShowsTheDeviceAndItsRepairs() throws Exception {
        Intent scanned = TestSupport.function(14, "10");
        assertEquals("10", scanned.getStringExtra(EquipDeviceInfoActivity.PARAM_DEVICE_SCAN));
        EquipDeviceInfoActivity info = TestSupport.open(EquipDeviceInfoActivity.class, scanned, 6);
        String shown = TestSupport.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("1号电梯") && shown.contains("品牌名称：奥的斯"));
        // every device the stand-in holds has its card: the fire pump of number 30
        EquipDeviceInfoActivity pump = TestSupport.open(EquipDeviceInfoActivity.class, TestSupport.function(14, "30"), 6);
        String pumpShown = TestSupport.texts(pump.getWindow().getDecorView());
        assertTrue(pumpShown, pumpShown.contains("1号消防泵") && pumpShown.contains("品牌名称：格兰富"));

        info.findViewById(R.id.ll_di_inspect).performClick(); // the device's last patrol record
        EquipCheckRecordActivity patrol = TestSupport.open(EquipCheckRecordActivity.class,
                Shadows.shadowOf(info).getNextStartedActivity(), 5);
        assertTrue(TestSupport.await(10, () -> "1号电梯".contentEquals(((TextView) patrol.findViewById(R.id.tv_cr_name)).getText())));
        assertEquals("a device with its record shows no 暂无数据", View.GONE, patrol.findViewById(R.id.vw_none_data).getVisibility());
        // the card's parts are the device's own, of the kind asked: its inspection standard, its maintenance record,
        // its operating instructions and its drawing, a file the stand-in serves
        android.support.v7.widget.RecyclerView entries = info.findViewById(R.id.rcv_di_entry);
        entries.getChildAt(0).performClick();
        EquipStandardActivity standard = TestSupport.open(EquipStandardActivity.class, TestSupport.next(info, 3), 5);
        String norms = TestSupport.texts(standard.getWindow().getDecorView());
        assertTrue(norms, norms.contains("曳引机声音") && !norms.contains("导轨润滑") && !norms.contains("出水压力"));
        info.findViewById(R.id.ll_di_maintain).performClick();
        EquipMaintainCheckRecordActivity maintained = TestSupport.open(EquipMaintainCheckRecordActivity.class, TestSupport.next(info, 3), 5);
        String record = TestSupport.texts(maintained.getWindow().getDecorView());
        assertTrue(record, record.contains("导轨润滑") && !record.contains("门锁回路"));
        while (Shadows.shadowOf(info).getNextStartedActivity() != null) {
            // drop what the card started on its own (the permission request)
        }
        entries.getChildAt(3).performClick();
        String guide = TestSupport.next(info, 5).getStringExtra(EquipWebViewActivity.PARAM_CONTENT);
        assertTrue(guide, guide.contains("平层"));
        entries.getChildAt(4).performClick();
        assertEquals("http://203.0.113.10:5905/qpi/files/drawings/DT-101-shaft.png", TestSupport.next(info, 5).getDataString());

        info.findViewById(R.id.ll_di_repair).performClick();
        Intent repairs = Shadows.shadowOf(info).getNextStartedActivity();
        EquipRepairListActivity list = TestSupport.open(EquipRepairListActivity.class, repairs, 5);
        android.support.v7.widget.RecyclerView cards = list.findViewById(R.id.rcv_rl_cards);
        assertEquals("the device's repair orders", 2, cards.getAdapter().getItemCount());
        assertTrue(TestSupport.row(cards, 0), TestSupport.row(cards, 0).contains("待验收") && TestSupport.row(cards, 0).contains("1号电梯轿厢门异响"));
    }

    @Test
    public void aNewDeviceWithoutRulesOrRepairsShowsItsRecordLines() throws Exception {
        // a device put in lately: the stand-in's number 80 has no patrol or maintenance rule and no work order yet
        EquipDeviceInfoActivity info = TestSupport.open(EquipDeviceInfoActivity.class, TestSupport.function(14, "80"), 6);
        String shown = TestSupport.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("1号生活水泵") && shown.contains("上次巡检时间：") && shown.contains("上次维保时间：")
                && shown.contains("上次维修时间："));
    }
}
