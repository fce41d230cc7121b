package com.talvifen.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The camera as the QPI home's photograph entry opens it. The host's camera is a plain stand-in: once the
 * preview's surface is there it hands an (empty) picture to the shutter; the screen's own saving runs on it.
 */
@RunWith(RobolectricTestRunner.class)
public class QPICameraActivityTest {

    @Test
    public void aPictureTakenIsSavedAndHandedBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera asks for a card
        QPIApplication.putString("logo", "1栋101室");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPICameraActivity.class);
        intent.putExtra("IS_VIDEO", false);
        intent.putExtra("locationName", "一号楼大堂");
        QPICameraActivity camera = Robolectric.buildActivity(QPICameraActivity.class, intent).setup().get();
        QPICameraFragment fragment = (QPICameraFragment) camera.getSupportFragmentManager().findFragmentById(R.id.media_container);
        assertEquals("1栋101室\n一号楼大堂", ((TextView) fragment.getView().findViewById(R.id.textView1)).getText().toString());

        fragment.getView().findViewById(R.id.use).performClick();
        assertEquals(camera.getString(R.string.camera_take_first), ShadowToast.getTextOfLatestToast());

        SurfaceView preview = (SurfaceView) fragment.getView().findViewById(R.id.surfaceView);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        fragment.getView().findViewById(R.id.start).performClick();
        assertEquals("1", ((TextView) fragment.getView().findViewById(R.id.use_count)).getText().toString());
        fragment.getView().findViewById(R.id.use).performClick();

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(camera).getResultCode());
        Intent data = Shadows.shadowOf(camera).getResultIntent();
        assertEquals(QPICameraFragment.FILE_TYPE_PHOTO, data.getIntExtra("fileType", 0));
        ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
        assertEquals(1, photos.size());
        assertTrue(new File(photos.get(0)).isFile());
    }

    /** The attachment screen's video tab records through the video screen; its result is the attachment screen's. */
    @Test
    public void aRecordedVideoIsHandedBackThroughTheAttachmentScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QPIMediaActivity media = Robolectric.buildActivity(QPIMediaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIMediaActivity.class)).setup().get();
        media.findViewById(R.id.tab_video).performClick();
        Intent asked = Shadows.shadowOf(media).getNextStartedActivity();
        VideoActviity video = Robolectric.buildActivity(VideoActviity.class, asked).setup().get();
        SurfaceView preview = (SurfaceView) video.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        video.findViewById(R.id.start).performClick();
        assertEquals(video.getString(R.string.video_recording_doing),
                ((TextView) video.findViewById(R.id.textView1)).getText().toString());
        video.findViewById(R.id.start).performClick();
        video.findViewById(R.id.use).performClick();
        Intent recorded = Shadows.shadowOf(video).getResultIntent();
        assertEquals(VideoActviity.FILE_TYPE_VIDEO, recorded.getIntExtra("fileType", 0));
        assertTrue(recorded.getStringExtra("mediapath").endsWith(".mp4"));

        Shadows.shadowOf(media).receiveResult(asked, Activity.RESULT_OK, recorded);
        assertTrue(media.isFinishing());
        assertEquals(recorded.getStringExtra("mediapath"), Shadows.shadowOf(media).getResultIntent().getStringExtra("mediapath"));
    }
}
