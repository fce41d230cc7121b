/*
 * Drives the inspection order's return screen. The picture grid starts with only its add cell,
 * which opens the image picker for a result; the picked paths are fed back as that result, and the
 * submit button sends the reason with the pictures. Submission is judged by the screen finishing
 * and by what the server was sent, which must hold the reason and the upload path prefix. A
 * picture deleted after picking is left out without stopping the return. A missing reason or
 * picture is refused by toast, with the reason checked first.
 */
package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Returning an inspection work order (the "退单" of its detail): a reason and pictures from the image picker;
 * the pictures go to OSS, then the return names them (run inside build/netns.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerOrderbackspaceReasonActivityTest {

    @Test
    public void returnSendsItsReasonWithThePicturesUploaded() throws Exception {
        TestSupport.logIn();
        WorkerOrderbackspaceReasonActivity screen = Robolectric.buildActivity(WorkerOrderbackspaceReasonActivity.class,
                new Intent().putExtra("orderId", "1001")).setup().get();
        // The grid's count is the pictures plus its add cell, so one before anything is picked and
        // two after one picture.
        GridView grid = screen.findViewById(R.id.ahgv_worker_order_backspace_reason);
        assertEquals("only the add cell", 1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The add cell starts the picker for a result; the request is kept so the answer below
        // goes back to the same request.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the add cell opens the picker", picker);
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        ArrayList<String> picked = new ArrayList<>();
        picked.add(TestSupport.photo("return-photo.jpg").getPath());
        // receiveResult delivers the picked paths as the picker would, through the screen's
        // onActivityResult.
        Shadows.shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, picked));
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.et_worker_order_backspace_reason)).setText("业主不在家，无法入户");
        screen.findViewById(R.id.btn_worker_order_backspace_reason).performClick();
        // Sending runs asynchronously, uploads before the return, and the screen finishes only
        // once the return is taken, so this waits on finishing.
        assertTrue("the return is taken and the screen closes", TestSupport.await(15, screen::isFinishing));
        String sent = TestSupport.writes();
        // The recorded writes must hold both the reason and the upload path prefix, showing the
        // picture was uploaded and named in the return.
        assertTrue(sent.contains("业主不在家，无法入户") && sent.contains("midaojia/user/"));
    }

    /** A picture that cannot be compressed (gone before the submit) is left out: the return goes with the other one. */
    @Test
    public void whenOnePictureCannotBeCompressedTheReturnIsSentWithTheOther() throws Exception {
        TestSupport.logIn();
        WorkerOrderbackspaceReasonActivity screen = Robolectric.buildActivity(WorkerOrderbackspaceReasonActivity.class,
                new Intent().putExtra("orderId", "1001")).setup().get();
        java.io.File gone = TestSupport.photo("return-gone.jpg");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(TestSupport.photo("return-kept.jpg").getPath());
        picked.add(gone.getPath());
        // onActivityResult is called directly with request code 2, skipping the picker round trip
        // of the first case.
        screen.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, picked));
        // The file is deleted after it is picked but before submit, so only this picture fails to
        // compress.
        assertTrue(gone.delete());
        ((EditText) screen.findViewById(R.id.et_worker_order_backspace_reason)).setText("业主不在家，无法入户");
        screen.findViewById(R.id.btn_worker_order_backspace_reason).performClick();
        assertTrue("the return is taken and the screen closes", TestSupport.await(15, screen::isFinishing));
    }

    /** No reason, or no picture, is refused with the screen's message before anything is sent. */
    @Test
    public void reasonAndPictureAreRequired() throws Exception {
        // No login here, as both refusals come before any request.
        WorkerOrderbackspaceReasonActivity screen = Robolectric.buildActivity(WorkerOrderbackspaceReasonActivity.class,
                new Intent().putExtra("orderId", "1001")).setup().get();
        // With neither field filled, the reason is checked first, so its toast shows.
        screen.findViewById(R.id.btn_worker_order_backspace_reason).performClick();
        assertEquals("请填写回退原因", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_worker_order_backspace_reason)).setText("业主不在家，无法入户");
        screen.findViewById(R.id.btn_worker_order_backspace_reason).performClick();
        // With a reason but no picture, the picture check refuses next.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
    }

}
