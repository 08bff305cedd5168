package com.example.apple.rplayer;

import static com.example.apple.rplayer.Rows.row;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.apple.rplayer.stubs.Phone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Test helper: each test runs the app on a phone with the sample library. */
abstract class OnPhone {

    Phone phone;

    @Before
    public void startPhone() throws Exception {
        phone = new Phone(new File("samples/library"));
    }

    @After
    public void stopPhone() {
        phone.shutdown();
    }

    /** Home, all music, tap the song at this position: NowPlaying plays it. */
    NowPlaying play(int position) {
        MainActivity home = phone.home == null ? phone.launch() : phone.home.get();
        phone.click(home.allMusic);
        AllMusic allMusic = phone.follow(AllMusic.class);
        row(allMusic.recyclerView, position).performClick();
        return phone.follow(NowPlaying.class);
    }

    static DataSource file(String name) {
        return DataSource.toDataSource(new File("samples/library", name).getAbsolutePath());
    }

    /** The file the player is playing. */
    static DataSource playing() {
        assertTrue(MusicService.player.isPlaying());
        return shadowOf(MusicService.player).getDataSource();
    }
}
