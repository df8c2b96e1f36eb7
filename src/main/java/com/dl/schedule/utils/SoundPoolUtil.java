/*
 * Plays short UI sounds from a single SoundPool, built on the first getInstance call and kept for
 * the life of the process. The constructor loads both raw resources, and mSounds maps the caller's
 * number to the id that SoundPool returned. At most two sounds play at the same time.
 */
package com.dl.schedule.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.dl.schedule.R;

/**
 *    desc   : 排班提示音：1 为排班，2 为删除
 */
public class SoundPoolUtil {

    private static SoundPoolUtil sInstance;

    private final SoundPool mSoundPool;
    /** 提示音编号 → SoundPool 里的 sound id */
    private final SparseIntArray mSounds = new SparseIntArray();

    private SoundPoolUtil(Context context) {
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // load is asynchronous, so a play call made right after the first getInstance may stay
        // silent until loading finishes.
        mSounds.put(1, mSoundPool.load(context, R.raw.sound_schedule, 1));
        mSounds.put(2, mSoundPool.load(context, R.raw.sound_delete, 1));
    }

    /**
     * 取得唯一实例，第一次调用时加载提示音
     */
    public static synchronized SoundPoolUtil getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // Activity.
            sInstance = new SoundPoolUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 播放提示音，未知的编号不播放
     */
    public void play(int number) {
        int soundId = mSounds.get(number);
        // SparseIntArray.get returns 0 for a missing key, which is why 0 means unknown; play then
        // uses full volume on both channels, priority 0, no loop and normal rate.
        if (soundId != 0) {
            mSoundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
