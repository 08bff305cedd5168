/*
 * Stand-in for the phone around the app, which Robolectric lacks: it registers the media library
 * (MediaLibraryProvider) and fills it from a folder, gives the stand-in player (ShadowMediaPlayer)
 * each listed file, runs the services that the app starts and binds, places a home-screen widget,
 * serves the artist web API (ArtistServer) and lets looper and background work settle. The start
 * command, the tests and any run share it.
 */
package com.example.apple.rplayer.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.example.apple.rplayer.MainActivity;
import com.example.apple.rplayer.MusicList;
import com.example.apple.rplayer.MusicService;
import com.example.apple.rplayer.MyAppWidgetProvider;
import com.example.apple.rplayer.NowPlaying;
import com.example.apple.rplayer.R;
import com.example.apple.rplayer.ServiceGenerator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Phone {

    public final Application app = RuntimeEnvironment.getApplication();
    public final File library;
    private final ArtistServer artistServer;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    public int widgetId;
    public ActivityController<MainActivity> home;

    /** A phone whose media library holds the songs of this folder's index.tsv. */
    public Phone(File library) throws IOException {
        this.library = library;
        freshProcess();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        for (String line : Files.readAllLines(new File(library, "index.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                addSong(line.split("\t", -1));
            }
        }
        artistServer = new ArtistServer(new File(library, "artists"));
        ServiceGenerator.BASE_URL = artistServer.baseUrl();
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyAppWidgetProvider.class, R.layout.appwidget);
    }

    /** The app's process-wide state as a new process has it. */
    private static void freshProcess() {
        ReflectionHelpers.setStaticField(MusicList.class, "list", null);
        MainActivity.PLAYING = false;
        NowPlaying.isConnected = false;
        NowPlaying.LOOK_UP = 121;
        ReflectionHelpers.setStaticField(NowPlaying.class, "status", NowPlaying.PLAYING);
        ReflectionHelpers.setStaticField(NowPlaying.class, "color", 444);
        MusicService.status = 111;
        ShadowController.reset();
    }

    /** file, title, artist, album, duration (ms), is_music, year, art file. */
    private void addSong(String[] tags) {
        File file = new File(library, tags[0]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.TITLE, tags[1]);
        values.put(MediaStore.Audio.Media.ARTIST, tags[2]);
        values.put(MediaStore.Audio.Media.ALBUM, tags[3]);
        values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(tags[4]));
        values.put(MediaStore.Audio.Media.IS_MUSIC, Integer.parseInt(tags[5]));
        values.put(MediaStore.Audio.Media.YEAR, Integer.parseInt(tags[6]));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        if (!tags[7].isEmpty()) {
            values.put(MediaStore.Audio.Albums.ALBUM_ART, new File(library, tags[7]).getAbsolutePath());
        }
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        if (file.isFile()) {
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(Integer.parseInt(tags[4]), 0));
        } else {
            ShadowMediaPlayer.addException(source, new IOException("No such file " + file));
        }
    }

    /** Starts the app as the launcher does. */
    public MainActivity launch() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return home.get();
    }

    /** Opens the activity that the app started last, as the system does. */
    public <T extends Activity> T follow(Class<T> type) {
        return open(type).get();
    }

    /** As follow, with the activity's lifecycle kept, for a test to recreate or close it. */
    public <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("No " + type.getSimpleName() + " was started");
            }
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Clicks a view and lets what follows settle. */
    public void click(View view) {
        view.performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Runs looper and background work (services, RxJava io, Picasso, the web API) until it rests. */
    public void settle() {
        int quiet = 0;
        for (int round = 0; round < 200 && quiet < 4; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = runServices();
            if (busy || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Creates and starts each service the app started, hands its binder on, destroys stopped ones. */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean busy = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            busy = true;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), controller.get().onBind(intent));
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            busy = true;
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        return busy;
    }

    /** The placed widget as the home screen shows it. */
    public View widget() {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    public void shutdown() {
        artistServer.stop();
    }
}
