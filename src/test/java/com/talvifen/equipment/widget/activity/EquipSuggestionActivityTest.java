/*
 * Fills in and sends the suggestion form. The type comes from the type chooser's result, the text
 * is typed into the content field, and the title's right button submits. The result is checked in
 * the toast, the finishing activity and the written requests.
 */
package com.talvifen.equipment.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Suggestions (Eq(15)): the worker picks a type, writes the suggestion and sends it. */
@RunWith(RobolectricTestRunner.class)
public class EquipSuggestionActivityTest {

    /**
     * The user field is expected to be filled in with the signed-in worker's name before anything
     * is typed.
     */
    @Test
    public void suggestionWithTypeAndTextIsSent() throws Exception {
        EquipSuggestionActivity suggestion = TestSupport.open(EquipSuggestionActivity.class,
                TestSupport.function(15, null), 2);
        assertEquals("王伟", ((EditText) suggestion.findViewById(R.id.et_s_user)).getText().toString());

        suggestion.findViewById(R.id.ll_s_suggestion_type).performClick();
        // The type row must start EquipSuggestionTypeActivity; its answer is then injected under
        // PARAM_SUGGESTION_TYPE.
        Intent chooser = Shadows.shadowOf(suggestion).getNextStartedActivity();
        assertEquals(EquipSuggestionTypeActivity.class.getName(), chooser.getComponent().getClassName());
        Shadows.shadowOf(suggestion).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(EquipSuggestionTypeActivity.PARAM_SUGGESTION_TYPE, "功能建议"));
        ((EditText) suggestion.findViewById(R.id.et_s_content)).setText("巡检任务希望能按楼栋筛选");
        ((com.talvifen.equipment.widget.view.CommonTitle) suggestion.findViewById(R.id.ct_s_title)).getRlRight().performClick();
        // The submit runs in the background, so the test settles before reading the toast.
        TestSupport.settle(4);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(suggestion.isFinishing());
        // The typed text must reach the server request, not only the screen.
        assertTrue(TestSupport.writes().contains("巡检任务希望能按楼栋筛选"));
    }
}
