// Stand-in for im.delight's SoundManager (im.delight.android:audio), which no registry serves: a
// small replacement over android.media.SoundPool that plays raw sound resources. start() makes it
// alive (again after cancel()) and loads every sound asked for; load(rawId) loads one; play(rawId)
// plays it once it has loaded (loading it first if needed) and is ignored while not alive; cancel()
// stops all sounds and releases the pool.
package im.delight.android.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.LinkedHashSet;
import java.util.Set;

public class SoundManager {
    private final Context context;
    private final int maxStreams;
    private final Set<Integer> requested = new LinkedHashSet<>();
    private final SparseIntArray soundIds = new SparseIntArray();
    private final SparseBooleanArray loaded = new SparseBooleanArray();
    private final SparseBooleanArray playWhenLoaded = new SparseBooleanArray();
    private SoundPool soundPool;

    public SoundManager(Context context, int maxStreams) {
        this.context = context;
        this.maxStreams = maxStreams;
    }

    public void start() {
        if (soundPool != null) return;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int soundId, int status) {
                if (pool != soundPool || status != 0) return;
                loaded.put(soundId, true);
                if (playWhenLoaded.get(soundId)) {
                    playWhenLoaded.delete(soundId);
                    playLoaded(soundId);
                }
            }
        });
        for (int rawId : requested) loadIntoPool(rawId);
    }

    public boolean isAlive() {
        return soundPool != null;
    }

    public void load(int rawId) {
        requested.add(rawId);
        if (soundPool != null && soundIds.indexOfKey(rawId) < 0) loadIntoPool(rawId);
    }

    public void play(int rawId) {
        if (soundPool == null) return;
        if (soundIds.indexOfKey(rawId) < 0) load(rawId);
        int soundId = soundIds.get(rawId);
        if (loaded.get(soundId)) playLoaded(soundId);
        else playWhenLoaded.put(soundId, true);
    }

    public void cancel() {
        if (soundPool == null) return;
        soundPool.release();
        soundPool = null;
        soundIds.clear();
        loaded.clear();
        playWhenLoaded.clear();
    }

    private void loadIntoPool(int rawId) {
        soundIds.put(rawId, soundPool.load(context, rawId, 1));
    }

    private void playLoaded(int soundId) {
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}
