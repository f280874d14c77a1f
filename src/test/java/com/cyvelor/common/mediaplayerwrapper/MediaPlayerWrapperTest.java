/*
 * Drives MediaPlayerWrapper against Robolectric's ShadowMediaPlayer, with media info registered
 * for each path. Commands run on the wrapper's own player thread and callbacks arrive on the main
 * thread, so each step idles the player looper first and the main looper second. Both tests end
 * with quitOnDestroy followed by the same two idles.
 */
package com.cyvelor.common.mediaplayerwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerWrapperTest
{
    @Test
    public void playsOnItsOwnThreadAndReportsToTheCallback()
    {
        String sound = "/sdcard/beep.ogg";
        // MediaInfo(500, 0) gives 500 ms of playback and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<String> events = new ArrayList<>();
        MediaPlayerWrapper player = new MediaPlayerWrapper(RuntimeEnvironment.getApplication(), new MediaPlayerWrapper.Callback()
        {
            @Override
            public void playCompleted()
            {
                events.add("completed");
            }

            @Override
            public void audioInitialized()
            {
                events.add("initialized");
            }

            @Override
            public void updatePlayerState()
            {
            }
        });
        // mPlayerThread and mPlayerHandler are read directly to reach the player's looper and its
        // MediaPlayer.
        Looper playerLooper = player.mPlayerThread.getLooper();
        assertTrue(playerLooper != Looper.getMainLooper());

        player.initAudio(sound);
        shadowOf(playerLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.playerReady());
        assertEquals(500, player.duration());

        player.play();
        shadowOf(playerLooper).idle();
        assertTrue(player.isPlaying());
        // 600 ms of virtual time passes the 500 ms length, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(player.isPlaying());
        assertEquals("[initialized, completed]", events.toString());

        // a file the player cannot open ends at once, flagged as an error
        player.play("/sdcard/missing.ogg");
        shadowOf(playerLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.errorHappened());
        // No media info is registered for this path. The failed play still reports completed, now
        // a second time.
        assertEquals("[initialized, completed, completed]", events.toString());

        player.quitOnDestroy();
        shadowOf(playerLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reloadsAndReplaysAfterStop()
    {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.ogg"), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.ogg"), new ShadowMediaPlayer.MediaInfo(800, 0));
        // A null callback is accepted.
        MediaPlayerWrapper player = new MediaPlayerWrapper(RuntimeEnvironment.getApplication(), null);
        Looper playerLooper = player.mPlayerThread.getLooper();
        // EMULATE makes calls made in a wrong state act as they would on a device instead of
        // throwing.
        shadowOf(player.mPlayerHandler.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        player.initAudio("/sdcard/a.ogg");
        // Both loads are queued before the looper runs; the later one wins, giving 800 ms.
        player.initAudio("/sdcard/b.ogg");
        shadowOf(playerLooper).idle();
        assertFalse(player.errorHappened());
        assertEquals(800, player.duration());

        player.play();
        player.stop();
        player.play();
        shadowOf(playerLooper).idle();
        // After stop, a MediaPlayer must be prepared again before it can start, so ending in
        // STARTED shows that the last play reloaded the source.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mPlayerHandler.mediaPlayer).getState());

        player.quitOnDestroy();
        shadowOf(playerLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
