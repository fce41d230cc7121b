package com.talvifen.util;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note (AMR) to a file and reports the input level while recording.
 */
public class SoundMeter {

    private static final String TAG = "SoundMeter";
    private static final double EMA_FILTER = 0.6;

    private MediaRecorder mRecorder = null;
    private double mEMA = 0.0;

    /** Starts recording into dir + name; does nothing when already recording. */
    public void start(String dir, String name) {
        if (mRecorder != null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(new File(folder, name).getPath());
            mRecorder.prepare();
            mRecorder.start();
            mEMA = 0.0;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "start: " + e.getMessage());
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start throws; the file is then empty
            Log.w(TAG, "stop: " + e.getMessage());
        }
        mRecorder.release();
        mRecorder = null;
    }

    /** The current level, 0 to about 13 (max amplitude / 2700). */
    public double getAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        try {
            return mRecorder.getMaxAmplitude() / 2700.0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The level smoothed over the last readings. */
    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }
}
