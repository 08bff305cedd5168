/*
 * Robolectric tests that drive the player's playlist features through its own screens: the
 * now-playing bottom bar, the long-press song menu, the starred list and user playlists, plus
 * DBManager's storage underneath. Each test starts from the home activity setUp launches, taps its
 * way through, and checks both the views and what landed in SQLite, shared preferences or the
 * MusicList singleton. Swipe deletions follow one order: a first swipe is left to time out
 * (letGo), then a second is confirmed on the snackbar (confirm).
 */
package com.example.apple.rplayer;

import static com.example.apple.rplayer.Rows.column;
import static com.example.apple.rplayer.Rows.row;
import static com.example.apple.rplayer.Rows.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest extends OnPhone {

    /**
     * Song schema with one %s slot for the table name, e.g. String.format(SONG_TABLE, Star.STAR);
     * tests that only read back a table already created pass an empty schema instead.
     */
    private static final String SONG_TABLE = "create table %s (mId INTEGER PRIMARY KEY AUTOINCREMENT,mArtistId INTEGER,"
            + "mAlbumId INTEGER,mTitle VARCHAR(100),mTitleKey VARCHAR(100),mArtist VARCHAR(100),mArtistKey VARCHAR(100),"
            + "mAlbum VARCHAR(100),mAlbumKey VARCHAR(100),mAlbumArt VARCHAR(100),mDisplayName VARCHAR(100),mPath VARCHAR(100))";
    private MainActivity home;

    @Before
    public void setUp() {
        home = phone.launch();
    }

    /**
     * Returns the first fragment of the type in the activity's support fragment manager; none
     * gives an AssertionError, so a menu or bar that never opened fails here with its class name.
     */
    private static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    private void confirm(View list) {
        // Moving the main looper's clock one second ahead lets delayed posts run, so the
        // snackbar's action button can be found under the list's root view and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone.settle();
        View root = list.getRootView();
        phone.click(root.findViewById(android.support.design.R.id.snackbar_action));
    }

    /** The snackbar times out without Yes: the swiped row is back in its place. */
    private void letGo(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        phone.settle();
        View row = row(list, 0);
        // Drawing the list gives draw-time code the chance to move the row, so the translation is
        // read as the screen would show it; 320 by 2000 matches the size Rows.row lays the list
        // out at.
        list.draw(new Canvas(Bitmap.createBitmap(320, 2000, Bitmap.Config.ARGB_8888)));
        assertEquals(0f, row.getTranslationX(), 0f);
    }

    /**
     * Taps more on the now-playing screen, then looks the bar up among that activity's fragments.
     */
    private BottomBarFragment bottomBar(NowPlaying nowPlaying) {
        phone.click(nowPlaying.more);
        return fragment(nowPlaying, BottomBarFragment.class);
    }

    @Test
    public void theBottomBarStarsTheSongCyclesThePlayModeSharesAndCloses() {
        NowPlaying nowPlaying = play(1);
        BottomBarFragment bar = bottomBar(nowPlaying);
        phone.click(bar.star);
        // getCreatedFromResId names the drawable resource the background was loaded from, so the
        // check pins the exact icon.
        assertEquals(R.drawable.starred, shadowOf(bar.star.getBackground()).getCreatedFromResId());
        phone.click(bar.go);
        assertFalse(bar.isAdded());
        // Reopening after go closed the bar shows the star is read back for the song, not just
        // left in the old view.
        bar = bottomBar(nowPlaying);
        assertEquals(R.drawable.starred, shadowOf(bar.star.getBackground()).getCreatedFromResId());
        // The star is stored by song id in the Star.STAR table; here for the song at index 1 of
        // the shared MusicList.
        assertTrue(new DBManager(phone.app, Star.STAR, String.format(SONG_TABLE, Star.STAR)).isStar(MusicList.getInstance().getBeanList().get(1).getmId()));
        phone.click(bar.playMode);
        assertEquals("single", bar.playModeText.getText().toString());
        // The mode is kept in the PLAYMODE preferences under mode; getInt's 0 is only the fallback
        // when nothing is stored.
        assertEquals(MusicService.SINGLE, phone.app.getSharedPreferences("PLAYMODE", Context.MODE_PRIVATE).getInt("mode", 0));
        phone.click(nowPlaying.forward);
        assertEquals("Blue River", MusicList.getInstance().getBeanList().get(MusicList.getInstance().getPosition()).getmTitle());
        // Each tap moves one step: single, then random, then in order, with the label following.
        phone.click(bar.playMode);
        assertEquals("random", bar.playModeText.getText().toString());
        phone.click(bar.playMode);
        assertEquals("in order", bar.playModeText.getText().toString());
        phone.click(bar.star);
        assertEquals(R.drawable.star, shadowOf(bar.star.getBackground()).getCreatedFromResId());
        phone.click(bar.share);
        // Share starts a chooser; the ACTION_SEND intent it wraps travels in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(phone.app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("正在聆听"));
    }

    @Test
    public void theSongMenuQueuesASongAndAddsItToAPlaylist() {
        // The playlist road is set up in two places: its name in the PLAYLIST_NAME table and its
        // own song table, made by opening DBManager with the song schema.
        new DBManager(phone.app, "PLAYLIST_NAME", Playlist.playlist_name_table).addPlaylist("road");
        new DBManager(phone.app, "road", String.format(SONG_TABLE, "road"));
        phone.click(home.allMusic);
        AllMusic allMusic = phone.follow(AllMusic.class);
        // A long press on row 4, Night Drive per the checks below, opens SecondMenuFragment for
        // that song.
        row(allMusic.recyclerView, 4).performLongClick();
        phone.settle();
        SecondMenuFragment menu = fragment(allMusic, SecondMenuFragment.class);
        phone.click(menu.playNext);
        assertEquals("Night Drive", MusicList.getInstance().getPlay_next_bean().getmTitle());
        assertEquals("play next  Night Drive", ShadowToast.getTextOfLatestToast());
        row(allMusic.recyclerView, 4).performLongClick();
        phone.settle();
        menu = fragment(allMusic, SecondMenuFragment.class);
        ListView names = menu.playList;
        assertEquals("road", names.getAdapter().getItem(0));
        // performItemClick(0) picks the first playlist name, road, which adds the pressed song to
        // that playlist's table.
        shadowOf(names).performItemClick(0);
        phone.settle();
        assertEquals("added to road", ShadowToast.getTextOfLatestToast());
        assertEquals("Night Drive", new DBManager(phone.app, "road", "").getPlaylist().get(0).getmTitle());
    }

    @Test
    public void starredSongsPlayAndASwipeRemovesOne() {
        phone.click(home.folders);
        Star star = phone.follow(Star.class);
        assertEquals(View.VISIBLE, star.StarNone.getVisibility());
        // Songs are starred straight into the database, with ids 3 then 1.
        DBManager starred = new DBManager(phone.app, Star.STAR, String.format(SONG_TABLE, Star.STAR));
        MusicBean first = new MusicBean();
        first.setmId(3);
        first.setmTitle("Blue Stone");
        first.setmPath(new File("samples/library/cold.wav").getAbsolutePath());
        starred.add(first);
        MusicBean second = new MusicBean();
        second.setmId(1);
        second.setmTitle("Morning Light");
        second.setmPath(new File("samples/library/morning.wav").getAbsolutePath());
        starred.add(second);
        // Finishing and reopening the star screen makes it load the rows just written.
        star.finish();
        phone.click(home.folders);
        star = phone.follow(Star.class);
        // Morning Light (id 1) comes before Blue Stone (id 3) though it was added second, so the
        // list does not follow insert order.
        assertEquals(List.of("Morning Light", "Blue Stone"), column(star.recyclerView, R.id.star_recycler_songName));
        row(star.recyclerView, 0).performLongClick();
        phone.settle();
        fragment(star, SecondMenuFragment.class).dismiss();
        row(star.recyclerView, 1).performClick();
        phone.follow(NowPlaying.class);
        // The first swipe times out and the row returns; the second is confirmed and deletes
        // Morning Light, position 0, which also leaves the star table.
        swipe(star.recyclerView, 0);
        letGo(star.recyclerView);
        swipe(star.recyclerView, 0);
        confirm(star.recyclerView);
        assertEquals(List.of("Blue Stone"), column(star.recyclerView, R.id.star_recycler_songName));
        assertFalse(starred.isStar(1));
        // The playing queue keeps the song: home and now playing still show Blue Stone.
        phone.home.pause().resume();
        phone.click(phone.home.get().nowPlaying);
        assertEquals("Blue Stone", phone.follow(NowPlaying.class).SongName.getText().toString());
        // Tapping the remaining row plays it, and the queue then holds just that one song.
        row(star.recyclerView, 0).performClick();
        NowPlaying nowPlaying = phone.follow(NowPlaying.class);
        assertEquals("Blue Stone", nowPlaying.SongName.getText().toString());
        assertEquals(1, MusicList.getInstance().getBeanList().size());
    }

    /**
     * Taps plus, types the name into the dialog's first EditText and presses the positive button;
     * returns the same Playlist so calls can chain.
     */
    private Playlist newPlaylist(Playlist playlist, String name) {
        phone.click(playlist.plus);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name);
        phone.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return playlist;
    }

    /**
     * Depth-first search in child order: the view itself if it matches, else the first matching
     * descendant, else null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPlaylistIsCreatedFilledPlayedAndDeletedForGood() {
        phone.click(home.playlist);
        // An empty name creates nothing, so the empty-state view stays visible and only my mix is
        // listed below.
        Playlist playlist = newPlaylist(phone.follow(Playlist.class), "");
        assertEquals(View.VISIBLE, playlist.noPlaylist.getVisibility());
        newPlaylist(playlist, "my mix");
        assertEquals(List.of("my mix"), column(playlist.recyclerView, R.id.playlistRecyclerText));
        DBManager mix = new DBManager(phone.app, "my mix", "");
        MusicBean song = new MusicBean();
        song.setmId(2);
        song.setmTitle("Blue River");
        song.setmPath(new File("samples/library/blue.wav").getAbsolutePath());
        mix.add(song);
        // The same bean is changed and added again, so seeing both rows later relies on add
        // storing its fields as they are at the call.
        song.setmId(4);
        song.setmTitle("Amber Sky");
        song.setmPath(new File("samples/library/amber.wav").getAbsolutePath());
        mix.add(song);
        row(playlist.recyclerView, 0).performClick();
        PlaylistInfo info = phone.follow(PlaylistInfo.class);
        assertEquals("my mix", info.title.getText().toString());
        assertEquals(List.of("Blue River", "Amber Sky"), column(info.recyclerView, R.id.star_recycler_songName));
        swipe(info.recyclerView, 0);
        letGo(info.recyclerView);
        swipe(info.recyclerView, 0);
        confirm(info.recyclerView);
        assertEquals(List.of("Amber Sky"), column(info.recyclerView, R.id.star_recycler_songName));
        row(info.recyclerView, 0).performClick();
        assertEquals("Amber Sky", phone.follow(NowPlaying.class).SongName.getText().toString());
        // The same time-out-then-confirm swipe deletes the playlist itself from its list.
        swipe(playlist.recyclerView, 0);
        letGo(playlist.recyclerView);
        swipe(playlist.recyclerView, 0);
        confirm(playlist.recyclerView);
        assertEquals(0, playlist.recyclerView.getAdapter().getItemCount());
        // Recreating a playlist of the same name shows no songs, so the deletion also emptied its
        // song table.
        newPlaylist(playlist, "my mix");
        row(playlist.recyclerView, 0).performClick();
        info = phone.follow(PlaylistInfo.class);
        assertEquals(View.VISIBLE, info.noMusic.getVisibility());
    }

    @Test
    public void dbManagerKeepsSongsAndPlaylistNamesWithSpacesAndQuotes() {
        DBManager starred = new DBManager(phone.app, Star.STAR, String.format(SONG_TABLE, Star.STAR));
        MusicBean song = new MusicBean();
        song.setmId(7);
        // Quotes and an apostrophe in a title, and below in playlist names that name tables, must
        // come back unchanged.
        song.setmTitle("It's \"here\"");
        starred.add(song);
        assertTrue(starred.isStar(7));
        // An id never added reads as not starred.
        assertFalse(starred.isStar(8));
        assertEquals("It's \"here\"", starred.getPlaylist().get(0).getmTitle());
        starred.delete(song);
        assertFalse(starred.isStar(7));
        DBManager names = new DBManager(phone.app, "PLAYLIST_NAME", Playlist.playlist_name_table);
        names.addPlaylist("night drive");
        names.addPlaylist("Bob's \"best\"");
        // Names come back in the order they were added.
        assertEquals(List.of("night drive", "Bob's \"best\""), names.getPlaylistName());
        names.deletePlaylist("night drive");
        assertEquals(List.of("Bob's \"best\""), names.getPlaylistName());
        phone.click(home.playlist);
        Playlist playlist = newPlaylist(phone.follow(Playlist.class), "Bob's \"best\"");
        DBManager best = new DBManager(phone.app, "Bob's \"best\"", "");
        best.add(song);
        assertEquals(1, best.getPlaylist().size());
        row(playlist.recyclerView, 0).performClick();
        assertEquals(List.of("It's \"here\""), column(phone.follow(PlaylistInfo.class).recyclerView, R.id.star_recycler_songName));
    }
}
