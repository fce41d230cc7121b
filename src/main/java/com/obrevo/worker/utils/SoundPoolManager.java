/*
 * Plays alert sounds for work-order events through one shared SoundPool. getInstance creates the
 * singleton, and playRinging maps an event code to a raw resource and loads it. play then installs
 * a load listener, which starts the sound once loading finishes. The pending-id set links these
 * steps: stopRinging empties it so late loads are unloaded instead of played, and each successful
 * play unloads the previous sample. release frees the pool and clears the singleton, so the next
 * getInstance builds a fresh manager.
 */
package com.obrevo.worker.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import com.obrevo.worker.R;

public class SoundPoolManager {
    private static SoundPoolManager instance;
    private SoundPool soundPool;
    private Context mContext;
    private int ordernormalId;
    private int orderseriousId;
    private int overtimeId;
    private int beforeovertimeId;
    private int arrive_overtimeId;
    private int beforearriveovertimeId;
    private int otherorderId;
    /**
     * Stream id returned by the last SoundPool.play, used by stopRinging to stop that sound.
     */
    private int ringingStreamId;
    private AudioManager audioManager;
    private float volume;
    private float maxVolume;
    private float actualVolume;
    private boolean playing = false;
    private boolean loaded = false;
    private int outgoingSoundId;
    /**
     * Sample ids whose load is still awaited and should play on completion. The listener removes
     * an id when its load completes, and stopRinging clears the set.
     */
    private final Set<Integer> pendingSampleIds = new HashSet<>();
    /**
     * Sample that played most recently. It is unloaded once the next sample starts, so finished
     * sounds do not pile up in the pool. 0 means nothing has played yet.
     */
    private int lastSampleId;

    private SoundPoolManager(Context context) {
        try {
            mContext = context;
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume fraction from the music stream, read once here; for example 6 of 15 gives
            // 0.4.
            volume = actualVolume / maxVolume;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both branches allow one stream at a time, so only one alert sound plays at once.
                soundPool = new SoundPool.Builder().setMaxStreams(1).build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }

            //设置声音池加载完毕监听器
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    loaded = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 得到instance 并赋值上下文
     */
    public static SoundPoolManager getInstance(Context context) {
        // The context from the first call is kept for the singleton's life; later calls ignore
        // their argument until release clears the instance.
        if (instance == null)
            instance = new SoundPoolManager(context);

        return instance;
    }

    /**
     * 根据传入的类型播放对应的提示音
     *
     * @param soundId 提示音类型
     */
    public void playRinging(int soundId) {
        //根据soundId 来播放对应的不同的提示音
        switch (soundId) {
            //正常紧急度的单子进来的提示音
            case 1:
                ordernormalId = soundPool.load(mContext, R.raw.ordernormal, 1);
                play(ordernormalId);
                break;
            //非常紧急的单子进来的提示音
            case 2:
                orderseriousId = soundPool.load(mContext, R.raw.orderserious, 1);
                play(orderseriousId);
                break;
            //工单已过期的提示音
            case 3:
                overtimeId = soundPool.load(mContext, R.raw.overtime, 1);
                play(overtimeId);
                break;
            //工单即将过期的提示音（没有接单时的）
            case 4:
                beforeovertimeId = soundPool.load(mContext, R.raw.beforeovertime, 1);
                play(beforeovertimeId);
                break;
            //其他工单状态的操作
            case 5:
                otherorderId = soundPool.load(mContext, R.raw.otherorder, 1);
                play(otherorderId);
                break;
            //接单未签到提示音（工单即将过期）
            case 6:
                beforearriveovertimeId = soundPool.load(mContext, R.raw.beforearriveovertime, 1);
                play(beforearriveovertimeId);
                break;
            //到址未开始服务提示音（工单已过期）
            case 7:
                arrive_overtimeId = soundPool.load(mContext, R.raw.arrive_overtime, 1);
                play(arrive_overtimeId);
                break;
            // Several codes share a resource: 13, 25, 28 and 31 all load worktaskdeal; 23 and 29
            // load work_order_roll_back; 24 and 30 load work_order_urge.
            case 999:
                overtimeId = soundPool.load(mContext, R.raw.pingjianew, 1);
                play(overtimeId);
                break;
            case 13:
                overtimeId = soundPool.load(mContext, R.raw.worktaskdeal, 1);
                play(overtimeId);
                break;
            case 14:
                overtimeId = soundPool.load(mContext, R.raw.worktaskovertime, 1);
                play(overtimeId);
                break;
            case 15:
                overtimeId = soundPool.load(mContext, R.raw.jjxj_new_order, 1);
                play(overtimeId);
                break;
            case 16:
                overtimeId = soundPool.load(mContext, R.raw.jjxj_will_overtime, 1);
                play(overtimeId);
                break;
            case 17:
                overtimeId = soundPool.load(mContext, R.raw.jjxj_daichuli, 1);
                play(overtimeId);
                break;
            case 18:
                overtimeId = soundPool.load(mContext, R.raw.jjxj_overtime, 1);
                play(overtimeId);
                break;
            case 19:
                overtimeId = soundPool.load(mContext, R.raw.rcxj_new_order, 1);
                play(overtimeId);
                break;
            case 20:
                overtimeId = soundPool.load(mContext, R.raw.rcxj_will_overtime, 1);
                play(overtimeId);
                break;
            case 21:
                overtimeId = soundPool.load(mContext, R.raw.rcxj_daichuli, 1);
                play(overtimeId);
                break;
            case 22:
                overtimeId = soundPool.load(mContext, R.raw.rcxj_overtime, 1);
                play(overtimeId);
                break;
            case 23:
                overtimeId = soundPool.load(mContext, R.raw.work_order_roll_back, 1);
                play(overtimeId);
                break;
            case 24:
                overtimeId = soundPool.load(mContext, R.raw.work_order_urge, 1);
                play(overtimeId);
                break;
            case 25:
                overtimeId = soundPool.load(mContext, R.raw.worktaskdeal, 1);
                play(overtimeId);
                break;
            case 28:
                overtimeId = soundPool.load(mContext, R.raw.worktaskdeal, 1);
                play(overtimeId);
                break;
            case 29:
                overtimeId = soundPool.load(mContext, R.raw.work_order_roll_back, 1);
                play(overtimeId);
                break;
            case 30:
                overtimeId = soundPool.load(mContext, R.raw.work_order_urge, 1);
                play(overtimeId);
                break;
            case 31:
                overtimeId = soundPool.load(mContext, R.raw.worktaskdeal, 1);
                play(overtimeId);
                break;
            case 32:
                overtimeId = soundPool.load(mContext, R.raw.ordercancel, 1);
                play(overtimeId);
                break;

            case 37:
                overtimeId = soundPool.load(mContext, R.raw.ybwb_new_xj_task_atonce_deal_with, 1);
                play(overtimeId);
                break;
            case 39:
                overtimeId = soundPool.load(mContext, R.raw.ybwb_new_xj_task_atonce_receipt, 1);
                play(overtimeId);
                break;
            case 40:
                overtimeId = soundPool.load(mContext, R.raw.ybwb_new_task, 1);
                play(overtimeId);
                break;
            case 42:
                overtimeId = soundPool.load(mContext, R.raw.ybwb_new_wb_task, 1);
                play(overtimeId);
                break;
            case 43:
                overtimeId = soundPool.load(mContext, R.raw.ybwb_taskwillover, 1);
                play(overtimeId);
                break;
            case 44:
                overtimeId = soundPool.load(mContext, R.raw.ybwb_wb_taskwillover, 1);
                play(overtimeId);
                break;
            case 45:
                overtimeId = soundPool.load(mContext, R.raw.ybwb_new_shenhe_task, 1);
                play(overtimeId);
                break;
            case 46:
                overtimeId = soundPool.load(mContext, R.raw.ybwb_shenhe_taskwillover, 1);
                play(overtimeId);
                break;

        }
    }

    private void play(int ringingSoundId) {
        try {
            // The id is marked as wanted before the listener is set. SoundPool loads
            // asynchronously and calls the listener once the load completes.
            pendingSampleIds.add(ringingSoundId);
            //声音资源加载完毕后播放
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // remove returns false for ids cleared by stopRinging or never requested. Such
                    // samples, and any whose load status is not 0 (failure), are unloaded and
                    // never played.
                    boolean wanted = pendingSampleIds.remove(sampleId);
                    if (!wanted || status != 0) {
                        soundPool.unload(sampleId);
                        return;
                    }
                    LogUtil.e("---------------SharedPerferenceUtil.getBigVolumeState(mContext):" + SharedPerferenceUtil.getBigVolumeState(mContext));
                    // When the stored big-volume preference is on, the music stream is raised to
                    // its maximum with no volume UI (flags 0) before playing.
                    if (SharedPerferenceUtil.getBigVolumeState(mContext)) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) maxVolume, 0);
                    }
                    //播放ringingSoundId的声音资源
                    ringingStreamId = soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    playing = true;
                    // Unloading only after the new sound has started keeps the previous sample
                    // until it is replaced.
                    if (lastSampleId != 0) {
                        soundPool.unload(lastSampleId);
                    }
                    lastSampleId = sampleId;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放声音资源
     */
    public void stopRinging() {
        // Clearing the pending set first means loads still in flight are unloaded when they finish
        // instead of starting after the stop.
        pendingSampleIds.clear();
        if (playing) {
            soundPool.stop(ringingStreamId);
            playing = false;
        }
    }

    /**
     * Safe to call twice, since the pool is nulled after release. Any later call through an old
     * reference to playRinging would find soundPool null.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        instance = null;
    }

}
