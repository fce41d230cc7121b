/*
 * Robolectric test that opens the check-object activity twice for task 101, once as a corrective
 * record and once as a satisfied request, and fills its form with text, taps and clicks. Both
 * screens come from one helper that puts the task id and type in the intent. Results are checked
 * through field visibility, the latest toast and rows in the task-detail provider, which is polled
 * after the final submit.
 */
package com.talvifen.ui.checkobject;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The check-object record, as the check-object task list (a screen nothing in the program starts) opens it for
 * a task: a corrective record asks for its opinion; a satisfied request has none to give, but asks how it was
 * validated.
 */
@RunWith(RobolectricTestRunner.class)
public class QPICheckObjectRequestSatisfiedActivityTest {

    @Test
    public void aCorrectiveRecordNeedsItsOpinionWhileASatisfiedRequestHidesIt() throws Exception {
        QPICheckObjectRequestSatisfiedActivity corrective = open(QPICheckObjectRequestSatisfiedActivity.ACTIVITY_TYPE_CORRECTIVE);
        assertEquals(View.VISIBLE, corrective.findViewById(R.id.etCorrectiveSuggestion).getVisibility());
        ((EditText) corrective.findViewById(R.id.etRecord)).setText("大堂地面有污渍");
        ((EditText) corrective.findViewById(R.id.etConclusion)).setText("需整改");
        // The suggestion field stays empty, so submitting must fail with the required-field toast
        // and write no row for task 101.
        corrective.findViewById(R.id.btnRight).performClick();
        assertEquals(corrective.getString(R.string.field_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.count(QPIPhoneProvider.TASK_DETAIL_URI, "serverTaskId='101'"));

        // Clearing toasts keeps the corrective screen's toast from satisfying the next toast
        // check.
        ShadowToast.reset();
        QPICheckObjectRequestSatisfiedActivity satisfied = open(QPICheckObjectRequestSatisfiedActivity.ACTIVITY_TYPE_SATISFIED);
        // A satisfied request hides the suggestion field and prefills the conclusion with the
        // request-satisfied text.
        assertEquals(View.GONE, satisfied.findViewById(R.id.etCorrectiveSuggestion).getVisibility());
        assertEquals(satisfied.getString(R.string.request_satisfied),
                ((EditText) satisfied.findViewById(R.id.etConclusion)).getText().toString());
        ((EditText) satisfied.findViewById(R.id.etRecord)).setText("大堂地面整洁");
        View submit = satisfied.findViewById(R.id.btnRight);
        submit.performClick();
        // With record and conclusion filled, the missing validation choice alone must cause the
        // refusal.
        assertEquals("no way of validation chosen", satisfied.getString(R.string.field_required), ShadowToast.getTextOfLatestToast());
        View screen = satisfied.getWindow().getDecorView();
        TestSupport.tap(TestSupport.withText(screen, "现场验证"));
        TestSupport.tap(TestSupport.withText(screen, "访谈验证"));
        // The second tap on the same option unselects it, so the saved checkType must contain only
        // the first option.
        TestSupport.tap(TestSupport.withText(screen, "访谈验证")); // chosen, then unchosen
        submit.performClick();
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.TASK_DETAIL_URI,
                "serverTaskId='101' AND status='3' AND checkType LIKE '%现场验证%' AND checkType NOT LIKE '%访谈验证%'") == 1));
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist when the
     * test reads them.
     */
    private static QPICheckObjectRequestSatisfiedActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPICheckObjectRequestSatisfiedActivity.class);
        intent.putExtra("QPI TASK ID EXTRA NAME", "101");
        intent.putExtra("QPI ACTIVITY TYPE EXTRA NAME", type);
        return Robolectric.buildActivity(QPICheckObjectRequestSatisfiedActivity.class, intent).setup().get();
    }
}
