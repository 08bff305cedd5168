/*
 * Robolectric tests of the settings screen and the home screen's back key. The theme switch and a
 * quick second back press end the process through System.exit, so setUp installs a SecurityManager
 * that turns that call into an Exit exception and tearDown removes it; exits and the last try
 * block catch it as the expected outcome. The theme test then reruns the application's onCreate
 * and relaunches home to check the stored choice is applied.
 */
package com.example.apple.rplayer;

import static com.example.apple.rplayer.Rows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends OnPhone {

    /** Stops System.exit, which would end the JVM that runs the tests, at the call. */
    static class Exit extends SecurityException {
    }

    private MainActivity home;

    @Before
    @SuppressWarnings("removal")
    public void setUp() {
        home = phone.launch();
        // Only exit is blocked; the empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        // Removing the manager after each test gives back a normal System.exit for the rest of the
        // run.
        System.setSecurityManager(null);
    }

    /**
     * Passes only if the click reaches System.exit; returning normally fails the test, and the
     * thrown Exit is where the app's code stops.
     */
    private void exits(View view) {
        try {
            view.performClick();
            fail("The process was not ended");
        } catch (Exit expected) {
            phone.settle();
        }
    }

    private Settings settings() {
        phone.click(home.setting);
        return phone.follow(Settings.class);
    }

    @Test
    public void theBrightThemeIsStoredTheAppRestartsAndEveryScreenTakesIt() {
        Settings settings = settings();
        // Dark is checked before any choice is stored.
        assertTrue(settings.Dark.isChecked());
        assertEquals(Color.WHITE, settings.Bright.getCurrentTextColor());
        exits(settings.Bright);
        assertEquals(MyApplication.LIGHT, phone.app.getSharedPreferences("THEME", Context.MODE_PRIVATE).getInt("THEME", 0));
        // The switch schedules an alarm whose PendingIntent starts MainActivity, which brings the
        // app back after it exits.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(phone.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The next start.
        phone.app.onCreate();
        assertFalse(MyApplication.isDark);
        home = phone.launch();
        assertEquals(R.drawable.settings_dark, shadowOf(home.setting.getBackground()).getCreatedFromResId());
        assertEquals(Color.GRAY, home.getWindow().getStatusBarColor());
        assertEquals(Color.BLACK, home.allMusic.getCurrentTextColor());
        phone.click(home.allMusic);
        row(phone.follow(AllMusic.class).recyclerView, 0).performClick();
        NowPlaying nowPlaying = phone.follow(NowPlaying.class);
        assertEquals(R.drawable.next_black, shadowOf(nowPlaying.forward.getBackground()).getCreatedFromResId());
        settings = settings();
        assertTrue(settings.Bright.isChecked());
        assertEquals(Color.BLACK, settings.Bright.getCurrentTextColor());
        exits(settings.Dark);
        assertEquals(MyApplication.DARK, phone.app.getSharedPreferences("THEME", Context.MODE_PRIVATE).getInt("THEME", 0));
    }

    @Test
    public void anUnknownStoredThemeGivesDark() {
        // commit writes synchronously, so the onCreate run next reads this value.
        phone.app.getSharedPreferences("THEME", Context.MODE_PRIVATE).edit().putInt("THEME", 1).commit();
        phone.app.onCreate();
        assertTrue(MyApplication.isDark);
    }

    @Test
    public void aLanguageSwitchReopensTheHomeScreenInThatLanguage() {
        Settings settings = settings();
        phone.click(settings.Chinese);
        // The language switch finishes settings and opens a new home activity whose label shows
        // the chosen language.
        assertTrue(settings.isFinishing());
        assertEquals("全部音乐", phone.follow(MainActivity.class).allMusic.getText().toString());
        settings = settings();
        phone.click(settings.English);
        assertEquals("all music", phone.follow(MainActivity.class).allMusic.getText().toString());
    }

    @Test
    public void theLinksOpenTheirAddresses() {
        Settings settings = settings();
        phone.click(settings.github);
        Intent github = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, github.getAction());
        assertEquals("https://github.com/sampleuser", github.getDataString());
        phone.click(settings.weibo);
        assertEquals("http://weibo.com/sampleuser", shadowOf(phone.app).getNextStartedActivity().getDataString());
    }

    private boolean back() {
        // Sends a back key-down straight to the home activity's onKeyDown; true means the activity
        // consumed it.
        return home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theBackKeyTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        // The first press only warns with a toast.
        assertTrue(back());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The app reads the wall clock.
        Thread.sleep(2100);
        // Clearing recorded toasts means the next check sees a toast from the second press, which,
        // once the window has passed, warns again instead of leaving.
        ShadowToast.reset();
        assertTrue(back());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        try {
            // A press within two seconds of the last one ends the process, caught as Exit, with
            // home finishing.
            back();
            fail("The process was not ended");
        } catch (Exit expected) {
            assertTrue(home.isFinishing());
        }
    }
}
