/*
 * Exercises playback end to end through the shared MusicList and the static MusicService.player.
 * This covers the NowPlaying pages and their timer, skips and seeks, play modes, the queued next
 * song, the notification, media keys, the home panel and the widget. Most steps click or broadcast
 * and then call settle, so the service's answer has landed before the player or the views are
 * read. The sample songs in title order are Amber Sky, Blue River, Blue Stone, Morning Light and
 * Night Drive, rows 0 to 4.
 */
package com.example.apple.rplayer;

import static com.example.apple.rplayer.Rows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends OnPhone {

    /**
     * Advances the main looper's clock by the duration and runs the tasks that come due, then lets
     * the phone settle.
     */
    private void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        phone.settle();
    }

    private NowPlayingAlbumFragment albumPage(NowPlaying nowPlaying) {
        // Fragment 0 is the album page and fragment 1 is the lyric page.
        return (NowPlayingAlbumFragment) nowPlaying.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void nowPlayingShowsTheSongItsArtColourAndTimeAndPausesAndResumes() throws Exception {
        // Times are lengths, whatever the phone's time zone.
        TimeZone zone = TimeZone.getDefault();
        // India's offset is five and a half hours. If the time text were shifted by the zone, 30 s
        // would read 30:30 instead of 00:30. The default zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            showsTheSongItsArtColourAndTimeAndPausesAndResumes();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void showsTheSongItsArtColourAndTimeAndPausesAndResumes() throws Exception {
        NowPlaying nowPlaying = play(1);
        assertEquals("Blue River", nowPlaying.SongName.getText().toString());
        assertEquals("Aurora Band", nowPlaying.SongArtist.getText().toString());
        NowPlayingAlbumFragment album = albumPage(nowPlaying);
        assertTrue(album.albumImage.getDrawable() instanceof BitmapDrawable);
        int colour = ((ColorDrawable) nowPlaying.nowPlayingLayout.getBackground()).getColor();
        // Blue River has art, so the colour is taken from it and is not the black fallback.
        assertNotEquals(Color.BLACK, colour);
        assertEquals(MusicList.getInstance().getColor(), colour);
        assertEquals(colour, nowPlaying.getWindow().getStatusBarColor());
        // The progress starts a second after the page, then moves with the player.
        Thread.sleep(1500);
        // Real time is let pass first, and then the looper clock is advanced 30 s.
        wait(Duration.ofSeconds(30));
        assertEquals("03:21", album.totalTime.getText().toString());
        assertEquals("00:30", album.playedTime.getText().toString());
        // The seek bar is a percentage of 201000 ms (03:21) plus one. At 30000 ms that is 3000000
        // / 201000 = 14, plus 1, giving 15.
        assertEquals(MusicService.player.getCurrentPosition() * 100 / 201000 + 1, album.seekBar.getProgress());
        phone.click(nowPlaying.pause);
        assertFalse(MusicService.player.isPlaying());
        assertEquals(R.drawable.play, shadowOf(nowPlaying.pause.getBackground()).getCreatedFromResId());
        phone.click(nowPlaying.pause);
        assertEquals(file("blue.wav"), playing());
        assertEquals(R.drawable.pause, shadowOf(nowPlaying.pause.getBackground()).getCreatedFromResId());
        // Opened again while paused, the page's time moves once the song plays.
        phone.click(nowPlaying.pause);
        // The song is paused before NowPlaying is reopened from the home panel.
        phone.click(phone.home.get().nowPlaying);
        NowPlaying again = phone.follow(NowPlaying.class);
        Thread.sleep(1500);
        phone.click(again.pause);
        wait(Duration.ofSeconds(30));
        // About 30 s had played before the pause, and 30 s more after resuming gives a time from
        // 01:00 to 01:09.
        assertTrue(albumPage(again).playedTime.getText().toString().startsWith("01:0"));
    }

    @Test
    public void nowPlayingComesBackAfterARecreateAndItsPageStopsTickingWhenClosed() throws Exception {
        MainActivity home = phone.launch();
        phone.click(home.allMusic);
        row(phone.follow(AllMusic.class).recyclerView, 1).performClick();
        // A controller is kept so that this screen can be recreated and then taken through its end
        // of life.
        ActivityController<NowPlaying> screen = phone.open(NowPlaying.class);
        wait(Duration.ofSeconds(20));
        screen.recreate();
        phone.settle();
        NowPlaying nowPlaying = screen.get();
        assertEquals("Blue River", nowPlaying.SongName.getText().toString());
        NowPlayingAlbumFragment album = albumPage(nowPlaying);
        assertTrue(album.albumImage.getDrawable() instanceof BitmapDrawable);
        // The song goes on where it was.
        assertTrue(MusicService.player.getCurrentPosition() >= 20000);
        Thread.sleep(1500);
        phone.settle();
        // While the page is alive, the time updater is posted to the handler. Once the screen is
        // destroyed, nothing may stay queued.
        assertTrue(album.handler.hasCallbacks(album.timeUpdater));
        screen.pause().stop().destroy();
        assertFalse(album.handler.hasCallbacks(album.timeUpdater));
    }

    @Test
    public void aSongWithoutArtTakesThePlaceholderAndTheThemeColour() {
        // Row 4, Night Drive, has no art. Its page shows the placeholder, and the background falls
        // back to black.
        NowPlaying nowPlaying = play(4);
        assertEquals(R.drawable.player, shadowOf(albumPage(nowPlaying).albumImage.getDrawable()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((ColorDrawable) nowPlaying.nowPlayingLayout.getBackground()).getColor());
    }

    @Test
    public void theLyricPageShowsTheLrcTextWithoutTagsOrNoLyrics() {
        NowPlaying nowPlaying = play(2);
        NowPlayingLyricFragment lyric = (NowPlayingLyricFragment) nowPlaying.getSupportFragmentManager().getFragments().get(1);
        TextView text = (TextView) lyric.getView().findViewById(R.id.lyricText);
        // Blue Stone has no .lrc file.
        assertEquals("no lyrics", text.getText().toString());
        phone.click(nowPlaying.forward);
        assertEquals(file("morning.wav"), playing());
        // Morning Light's .lrc file is read with its time tags removed and each line trimmed.
        assertEquals("Morning Light\nThe sun comes up over the hill\nand the river carries the light", text.getText().toString());
    }

    @Test
    public void nextAndBackPlayTheNeighboursWithToastsAtTheEnds() {
        NowPlaying nowPlaying = play(0);
        // At row 0, back keeps the song and shows the toast.
        phone.click(nowPlaying.back);
        assertEquals("this is the first song", ShadowToast.getTextOfLatestToast());
        assertEquals(file("amber.wav"), playing());
        phone.click(nowPlaying.forward);
        assertEquals(file("blue.wav"), playing());
        assertEquals("Blue River", nowPlaying.SongName.getText().toString());
        phone.click(nowPlaying.back);
        assertEquals(file("amber.wav"), playing());
        // The position is moved to the last row by hand, so next hits the end.
        MusicList.getInstance().setPosition(4);
        phone.click(nowPlaying.forward);
        assertEquals("this is the last song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressOnNextOrBackSeeksFiveSecondsWithinTheSong() {
        NowPlaying nowPlaying = play(2);
        longPress(nowPlaying.back);
        // A long press on back at 0 stays at 0 rather than going negative.
        assertEquals(0, MusicService.player.getCurrentPosition());
        longPress(nowPlaying.forward);
        assertEquals(5000, MusicService.player.getCurrentPosition());
        longPress(nowPlaying.forward);
        longPress(nowPlaying.back);
        // Forward then back returns to 5000.
        assertEquals(5000, MusicService.player.getCurrentPosition());
        MusicService.player.seekTo(170000);
        phone.settle();
        longPress(nowPlaying.forward);
        // 170000 + 5000 = 175000 is still inside Blue Stone.
        assertEquals(175000, MusicService.player.getCurrentPosition());
        // Less than 5 s before the end it seeks to the end, and the song moves on.
        longPress(nowPlaying.forward);
        // Another 5 s would pass Blue Stone's end, so the player goes to the end and the next
        // song, Morning Light, starts.
        assertEquals(file("morning.wav"), playing());
    }

    private void longPress(View view) {
        view.performLongClick();
        phone.settle();
    }

    @Test
    public void nowPlayingOpensTheArtistTheAlbumSearchAndTheBottomBar() {
        NowPlaying nowPlaying = play(1);
        phone.click(nowPlaying.SongArtist);
        assertEquals("Aurora Band", phone.follow(ArtistInfo.class).RPlayer.getText().toString());
        phone.click(albumPage(nowPlaying).albumImage);
        assertEquals("Dawn", phone.follow(AlbumInfo.class).albumTitle.getText().toString());
        phone.click(nowPlaying.search);
        phone.follow(Search.class);
        phone.click(nowPlaying.more);
        assertTrue(nowPlaying.getSupportFragmentManager().getFragments().get(2) instanceof BottomBarFragment);
    }

    private void mode(int mode) {
        // commit writes synchronously, so the new mode is stored before the next skip reads it.
        phone.app.getSharedPreferences("PLAYMODE", Context.MODE_PRIVATE).edit().putInt("mode", mode).commit();
    }

    @Test
    public void thePlayModeDecidesTheNextSong() {
        // Row 3 is Morning Light. In SINGLE mode, next replays the same file.
        NowPlaying nowPlaying = play(3);
        mode(MusicService.SINGLE);
        phone.click(nowPlaying.forward);
        assertEquals(file("morning.wav"), playing());
        mode(MusicService.IN_ORDER);
        phone.click(nowPlaying.forward);
        assertEquals(file("night.wav"), playing());
        // At the last song next gives the toast and keeps the song.
        phone.app.sendBroadcast(new Intent(MusicService.FORWARD_ACTION));
        // At row 4, next from a broadcast gives the same toast as the button does.
        phone.settle();
        assertEquals("this is the last song", ShadowToast.getTextOfLatestToast());
        assertEquals(file("night.wav"), playing());
        mode(MusicService.RANDOM);
        phone.app.sendBroadcast(new Intent(MusicService.FORWARD_ACTION));
        phone.settle();
        int position = MusicList.getInstance().getPosition();
        // Whatever position RANDOM picks, the player must be playing that row's file.
        assertEquals(file(new File(MusicList.getInstance().getBeanList().get(position).getmPath()).getName()), playing());
    }

    @Test
    public void aSongThatEndsMovesOnAndAQueuedSongPlaysFirstOnce() {
        NowPlaying nowPlaying = play(0);
        MusicBean queued = MusicList.getInstance().getBeanList().get(4);
        MusicList.getInstance().setPlay_next_bean(queued);
        // 222 s on the looper clock is long enough for Amber Sky to end. The queued Night Drive
        // plays instead of row 1 and is then cleared.
        wait(Duration.ofMillis(222000));
        assertEquals(file("night.wav"), playing());
        assertEquals(null, MusicList.getInstance().getPlay_next_bean());
        phone.click(nowPlaying.forward);
        // Playing the queued song did not move the position, which still points at Amber Sky. Next
        // therefore gives row 1, Blue River.
        assertEquals(file("blue.wav"), playing());
    }

    @Test
    public void leavingTheHomeScreenSendsExitAndStopsTheService() {
        play(0);
        // Destroying the home screen sends EXIT_ACTION. The service then stops and releases the
        // player, whose state becomes END.
        phone.home.pause().stop().destroy();
        phone.settle();
        assertEquals(MusicService.EXIT_ACTION, shadowOf(phone.app).getBroadcastIntents()
                .get(shadowOf(phone.app).getBroadcastIntents().size() - 1).getAction());
        assertEquals(null, phone.service(MusicService.class));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(MusicService.player).getState());
    }

    private static String widgetText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theNotificationShowsTheSongAndItsButtonsReachTheService() throws Exception {
        play(1);
        MusicService service = phone.service(MusicService.class);
        android.app.Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's remote views are inflated so their buttons can be clicked like
        // ordinary views.
        View view = notification.contentView.apply(phone.app, null);
        assertEquals("Blue River", widgetText(view, R.id.appwidget_title));
        assertEquals("Aurora Band", widgetText(view, R.id.appwidget_artist));
        view.findViewById(R.id.appwidget_pause).performClick();
        phone.settle();
        assertFalse(MusicService.player.isPlaying());
        // The notification is rebuilt after the pause, so the fresh views are inflated before the
        // next click.
        view = shadowOf(service).getLastForegroundNotification().contentView.apply(phone.app, null);
        view.findViewById(R.id.appwidget_pause).performClick();
        phone.settle();
        assertEquals(file("blue.wav"), playing());
        view.findViewById(R.id.appwidget_forward).performClick();
        phone.settle();
        // Next from Blue River plays Blue Stone, whose file is cold.wav.
        assertEquals(file("cold.wav"), playing());
        view.findViewById(R.id.appwidget_back).performClick();
        phone.settle();
        assertEquals(file("blue.wav"), playing());
        // After a stop, the button plays again.
        mediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        // The stop key halts the player. The notification's play button must then start the same
        // song again.
        assertFalse(MusicService.player.isPlaying());
        view = shadowOf(service).getLastForegroundNotification().contentView.apply(phone.app, null);
        view.findViewById(R.id.appwidget_pause).performClick();
        phone.settle();
        assertEquals(file("blue.wav"), playing());
    }

    private void mediaKey(int keyCode) {
        // Only a key-down event is sent, packed as the platform sends media buttons.
        phone.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        phone.settle();
    }

    @Test
    public void mediaButtonsReachTheSessionAndAreCarriedOut() {
        play(1);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(MusicService.player.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(file("blue.wav"), playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(file("cold.wav"), playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(file("blue.wav"), playing());
        // One press of the headset button toggles once the double-tap time has passed.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        // A single headset press acts only after the double-tap timeout has passed, here by 1 ms.
        wait(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        assertFalse(MusicService.player.isPlaying());
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        wait(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        assertEquals(file("blue.wav"), playing());
        // Two quick presses skip.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // A second press inside that timeout skips to the next song instead of toggling.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(file("cold.wav"), playing());
    }

    @Test
    public void theHomePanelShowsThePlayingSongAndOpensNowPlayingWithoutRestartingIt() {
        MainActivity home = phone.launch();
        // Before anything plays, the panel's button only shows a toast.
        phone.click(home.nowPlaying);
        assertEquals("nothing is playing", ShadowToast.getTextOfLatestToast());
        play(1);
        home = phone.home.get();
        // Pausing and resuming makes the home screen redraw its panel with the playing song.
        phone.home.pause().resume();
        phone.settle();
        assertEquals("Blue River", home.title.getText().toString());
        assertEquals("Aurora Band", home.artistName.getText().toString());
        assertTrue(home.nowPlaying.getDrawable() instanceof BitmapDrawable);
        assertTrue(home.nowPlayingBackground.getDrawable() instanceof BitmapDrawable);
        MusicService.player.seekTo(60000);
        phone.settle();
        phone.click(home.nowPlaying);
        phone.follow(NowPlaying.class);
        // Opening NowPlaying from the panel keeps the 60 s position instead of restarting the
        // song.
        assertTrue(MusicService.player.getCurrentPosition() >= 60000);
        // A skip from elsewhere reaches the panel through the broadcast.
        phone.app.sendBroadcast(new Intent(MusicService.FORWARD_ACTION));
        // The panel follows a skip made elsewhere, without being resumed.
        phone.settle();
        assertEquals("Blue Stone", home.title.getText().toString());
    }

    @Test
    public void theWidgetShowsTheSongAndItsButtonsReachTheService() {
        // Row 3, Morning Light, has art, and the widget shows the pause icon while it plays.
        NowPlaying nowPlaying = play(3);
        View widget = phone.widget();
        assertEquals("Morning Light", widgetText(widget, R.id.appwidget_title));
        assertTrue(((ImageView) widget.findViewById(R.id.appwidget_iamge)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.pause, shadowOf(((ImageView) widget.findViewById(R.id.appwidget_pause)).getDrawable()).getCreatedFromResId());
        widget.findViewById(R.id.appwidget_forward).performClick();
        phone.settle();
        assertEquals(file("night.wav"), playing());
        widget = phone.widget();
        assertEquals("Night Drive", widgetText(widget, R.id.appwidget_title));
        // Night Drive has no art, so the widget shows the placeholder.
        assertEquals(R.drawable.player, shadowOf(((ImageView) widget.findViewById(R.id.appwidget_iamge)).getDrawable()).getCreatedFromResId());
        widget.findViewById(R.id.appwidget_pause).performClick();
        phone.settle();
        assertFalse(MusicService.player.isPlaying());
        assertEquals(R.drawable.play, shadowOf(((ImageView) phone.widget().findViewById(R.id.appwidget_pause)).getDrawable()).getCreatedFromResId());
        // A tap on the widget body opens the home screen.
        phone.widget().performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
    }
}
