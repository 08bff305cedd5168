/*
 * Checks start-up on the simulated phone. The stored dark theme is in effect before any screen
 * opens, the home menu gets its text and typeface, and the music service is running. A tap in the
 * all-music list then reaches the player.
 */
package com.example.apple.rplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;




import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends OnPhone {

    @Test
    public void startsWithTheStoredThemeBindsTheMenuAndStartsTheService() {
        assertTrue(phone.app instanceof MyApplication);
        assertTrue(MyApplication.isDark);
        MainActivity activity = phone.launch();
        assertEquals("all music", activity.allMusic.getText().toString());
        assertNotNull(activity.allMusic.getTypeface());
        assertNotNull(phone.service(MusicService.class));
    }

    @Test
    public void aSongTappedInAllMusicPlaysThroughTheSessionAndThePlayer() {
        // Row 1 in title order is Blue River, and its file is blue.wav.
        NowPlaying nowPlaying = play(1);
        assertEquals(file("blue.wav"), playing());
        assertEquals("Blue River", nowPlaying.SongName.getText().toString());
    }
}
