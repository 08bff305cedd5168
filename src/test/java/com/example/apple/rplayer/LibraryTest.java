/*
 * Drives the library screens on a simulated phone loaded with the sample library. The all-music
 * list, artists, albums and search are each checked for which rows appear and in what order. A tap
 * must open NowPlaying with the chosen group as the queue. OnPhone supplies a fresh phone for each
 * test, and the empty-library case swaps it for one built on a temporary folder. Rows and columns
 * are read by view id through the Rows helpers.
 */
package com.example.apple.rplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.apple.rplayer.Rows.column;
import static com.example.apple.rplayer.Rows.row;
import static com.example.apple.rplayer.Rows.text;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.example.apple.rplayer.stubs.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends OnPhone {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A lone ACTION_DOWN at x 5. SideBar reads only y, and with no ACTION_UP afterwards it keeps
     * the chosen letter set.
     */
    private static void touch(View view, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
    }

    @Test
    public void allMusicListsTheMusicInTitleOrderWithBadgesAndTheSideBar() {
        MainActivity home = phone.launch();
        // The side bar is touched while the list is still loading in the background.
        TestScheduler io = new TestScheduler();
        // The hook is reset in the finally block, so it applies only while AllMusic starts. Work
        // scheduled on IO in that window waits in io until triggerActions.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        AllMusic allMusic;
        try {
            phone.click(home.allMusic);
            allMusic = phone.follow(AllMusic.class);
            // 12.5 / 26 of the height is the middle of the 13th band: (int) 12.5 = 12, which is
            // LETTERS[12], M.
            touch(allMusic.sidebar, allMusic.sidebar.getHeight() * 12.5f / 26);
        } finally {
            RxJavaHooks.reset();
        }
        // Runs the held library load and then lets the main thread deliver it to the list.
        io.triggerActions();
        phone.settle();
        RecyclerView list = allMusic.recyclerView;
        // Ringtone (is_music 0) is left out.
        assertEquals(List.of("Amber Sky", "Blue River", "Blue Stone", "Morning Light", "Night Drive"),
                column(list, R.id.all_music_recycler_songName));
        assertEquals("Basalt", text(list, 0, R.id.all_music_recycler_songArtist));
        // A badge above the first song of each letter only.
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // Row 1, Blue River, is the first B and so gets the badge. Row 2, Blue Stone, shares its
        // letter and gets none.
        assertEquals(75, manager.getTopDecorationHeight(row(list, 1)));
        assertEquals(0, manager.getTopDecorationHeight(row(list, 2)));
        // M is the 13th letter of the side bar.
        touch(allMusic.sidebar, allMusic.sidebar.getHeight() * 12.5f / 26);
        // This repeated touch hits band 12, which SideBar still holds from the touch made during
        // loading, so the listener is not called a second time here.
        assertEquals("M", allMusic.allMusicText.getText().toString());
        // Morning Light sits at index 3 in title order. No title starts with Z, so that lookup
        // gives -1.
        assertEquals(3, ((MyAdapter) list.getAdapter()).getPositionForSection('M'));
        assertEquals(-1, ((MyAdapter) list.getAdapter()).getPositionForSection('Z'));
        // A long press opens the song menu.
        row(list, 0).performLongClick();
        // Lets the fragment transaction started by the long press finish before the fragments are
        // read.
        phone.settle();
        assertTrue(allMusic.getSupportFragmentManager().getFragments().get(0) instanceof SecondMenuFragment);
    }

    @Test
    public void anEmptyLibraryShowsNoneAndHidesTheSideBar() throws Exception {
        // Frees the default phone before a second one is built on a folder whose index.tsv has no
        // rows.
        phone.shutdown();
        folder.newFile("index.tsv");
        phone = new Phone(folder.getRoot());
        phone.click(phone.launch().allMusic);
        AllMusic allMusic = phone.follow(AllMusic.class);
        assertEquals(View.VISIBLE, allMusic.MusicNone.getVisibility());
        // INVISIBLE rather than GONE, so the bar still takes its space.
        assertEquals(View.INVISIBLE, allMusic.sidebar.getVisibility());
    }

    @Test
    public void anArtistShowsItsSongsAndPictureAndPlaysWithItsSongsAsTheQueue() {
        phone.click(phone.launch().artist);
        Artist artists = phone.follow(Artist.class);
        // Artist names are listed alphabetically. Aurora Band is row 0 and Cirrus is row 2.
        assertEquals(List.of("Aurora Band", "Basalt", "Cirrus"), column(artists.recyclerView, R.id.artistName));
        row(artists.recyclerView, 0).performClick();
        ArtistInfo info = phone.follow(ArtistInfo.class);
        assertEquals("Aurora Band", info.RPlayer.getText().toString());
        assertEquals(List.of("Morning Light", "Blue River"), column(info.recyclerView, R.id.artistInfoSongName));
        // The picture from the web API replaces the placeholder.
        assertTrue(info.artistImage.getDrawable() instanceof BitmapDrawable);
        row(info.recyclerView, 1).performClick();
        NowPlaying nowPlaying = phone.follow(NowPlaying.class);
        assertEquals("Blue River", nowPlaying.SongName.getText().toString());
        // The queue is cut down to the artist's two songs, not the whole library.
        assertEquals(2, MusicList.getInstance().getBeanList().size());
    }

    @Test
    public void anArtistTheWebApiDoesNotKnowKeepsThePlaceholder() {
        phone.click(phone.launch().artist);
        Artist artists = phone.follow(Artist.class);
        row(artists.recyclerView, 2).performClick();
        ArtistInfo info = phone.follow(ArtistInfo.class);
        assertEquals("Cirrus", info.RPlayer.getText().toString());
        assertEquals(List.of("Night Drive"), column(info.recyclerView, R.id.artistInfoSongName));
        // Cirrus is not known to the web API, so the dark-theme placeholder stays in place.
        assertEquals(R.drawable.artist_dark, shadowOf(info.artistImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void albumsShowTheirArtAndPlayWithTheirTracksAsTheQueue() {
        phone.click(phone.launch().album);
        Album albums = phone.follow(Album.class);
        RecyclerView grid = albums.recyclerView;
        // Albums are laid out two to a row.
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Clouds", "Dawn", "Granite"), column(grid, R.id.albumName));
        ImageView noArt = (ImageView) row(grid, 0).findViewById(R.id.albumArt);
        // Clouds has no album art and shows the player drawable instead.
        assertEquals(R.drawable.player, shadowOf(noArt.getDrawable()).getCreatedFromResId());
        ImageView art = (ImageView) row(grid, 1).findViewById(R.id.albumArt);
        assertTrue(art.getDrawable() instanceof BitmapDrawable);
        row(grid, 2).performClick();
        AlbumInfo info = phone.follow(AlbumInfo.class);
        assertEquals("Granite", info.albumTitle.getText().toString());
        assertEquals("Basalt", info.albumArtist.getText().toString());
        assertTrue(info.albumInfoArt.getDrawable() instanceof BitmapDrawable);
        assertEquals(List.of("Blue Stone", "Amber Sky"), column(info.recyclerView, R.id.albumInfoSongName));
        row(info.recyclerView, 1).performClick();
        NowPlaying nowPlaying = phone.follow(NowPlaying.class);
        assertEquals("Amber Sky", nowPlaying.SongName.getText().toString());
        assertEquals(2, MusicList.getInstance().getBeanList().size());
    }

    @Test
    public void searchListsTheSongsWhoseTitleHoldsTheKeyAndPlaysOne() {
        phone.click(phone.launch().search);
        Search search = phone.follow(Search.class);
        search.editText.setText("Blue");
        search.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.settle();
        // Only titles containing "Blue" are listed, in title order.
        assertEquals(List.of("Blue River", "Blue Stone"), column(search.recyclerView, R.id.searchInfoSongName));
        row(search.recyclerView, 1).performClick();
        NowPlaying nowPlaying = phone.follow(NowPlaying.class);
        assertEquals("Blue Stone", nowPlaying.SongName.getText().toString());
        search.editText.setText("Nothing like it");
        search.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.settle();
        // A key that matches no title leaves the list empty.
        assertEquals(0, search.recyclerView.getAdapter().getItemCount());
    }
}
