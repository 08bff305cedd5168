package com.example.apple.rplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import com.example.apple.rplayer.stubs.Phone;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(new File("samples/library"));
    }

    @After
    public void tearDown() {
        phone.shutdown();
    }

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
        MainActivity home = phone.launch();
        phone.click(home.allMusic);
        AllMusic allMusic = phone.follow(AllMusic.class);
        allMusic.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        NowPlaying nowPlaying = phone.follow(NowPlaying.class);
        ShadowMediaPlayer player = shadowOf(MusicService.player);
        assertTrue(MusicService.player.isPlaying());
        assertEquals(DataSource.toDataSource(new File("samples/library/blue.wav").getAbsolutePath()), player.getDataSource());
        assertEquals("Blue River", nowPlaying.SongName.getText().toString());
    }
}
