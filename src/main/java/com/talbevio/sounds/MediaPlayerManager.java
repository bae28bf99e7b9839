package com.talbevio.sounds;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the app's short sounds. A sound that cannot play is only logged: it never stops the
 * screen that asked for it.
 */
public class MediaPlayerManager {

    public static void playSound(Context context, SoundsType type) {
        try {
            MediaPlayer player = MediaPlayer.create(context, type.resId);
            if (player == null) {
                Log.w("MediaPlayerManager", "cannot play " + type);
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (RuntimeException e) {
            Log.w("MediaPlayerManager", "cannot play " + type, e);
        }
    }
}
