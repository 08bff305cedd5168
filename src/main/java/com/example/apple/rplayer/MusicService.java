/*
 * Plays the song list held by MusicList through one MediaPlayer and publishes it as a media
 * session. Media buttons reach the session through onStartCommand. Notification buttons send
 * broadcasts, which MyReceiver passes to the session's controller. Song completion calls the
 * skip-to-next callback directly. The play, pause, stop and skip callbacks reread the list and
 * position from MusicList, drive the player, and then update the session's playback state and
 * metadata, the static status and the foreground notification. The static status decides whether
 * play resumes the current song or loads one from its path. Bound clients get the session token
 * through MyBinder.
 */
package com.example.apple.rplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * The service and its binder both answer getToken with mediaToken. mediaToken stays null when
 * onCreate skips building the session.
 */
public class MusicService extends Service implements IMusicService{

    public static final String TAG = "MUSIC SERVICE";

    /**
     * Values of the static status. onPlay resumes only from PAUSING, and MyReceiver sends play for
     * PAUSING or NOT_PLAYING and pause for anything else.
     */
    public static final int PLAYING = 222;
    public static final int PAUSING = 333;
    public static final int NOT_PLAYING = 777;

    /**
     * Play modes read in onSkipToNext from the "mode" key of the PLAYMODE preferences. IN_ORDER is
     * used when the key is absent.
     */
    public static final int IN_ORDER = 1111;
    public static final int SINGLE = 2222;
    public static final int RANDOM = 3333;

    /**
     * The starting value 111 matches none of the status constants. So the first onPlay takes the
     * load-from-path branch, and the first play/pause broadcast asks for pause, not play.
     */
    public static int status = 111;
    SharedPreferences preferences;

    /**
     * Actions carried by the notification's back, forward and play/pause buttons. MyReceiver
     * listens for these three.
     */
    public static final String PLAY_AND_PAUSE_ACTION = "com.example.apple.rplayer.action.PLAY_AND_PAUSE_ACTION";
    public static final String BACK_ACTION = "com.example.apple.rplayer.action.BACK_ACTION";
    public static final String FORWARD_ACTION = "com.example.apple.rplayer.action.FORWARD_ACTION";

    public static final String PLAY_ACTION = "com.example.apple.rplayer.action.PLAY_ACTION";
    /**
     * Broadcast at the end of every updateNotification call.
     */
    public static final String NEXT_ACTION = "com.example.apple.rplayer.action.NEXT_ACTION";
    public static final String EXIT_ACTION = "com.example.apple.rplayer.action.EXIT_ACTION";

    /**
     * Controller on this service's own session. Broadcast commands go through it, so they reach
     * the same callbacks as media buttons.
     */
    private MediaControllerCompat controller;

    private PlaybackStateCompat.Builder playStateBuilder;
    private MediaSessionCompat.Callback mediaCallback;
    private MediaSessionCompat mediaSession;

    private MediaSessionCompat.Token mediaToken;

    /**
     * One player for the service's lifetime: created in onCreate and released in onDestroy. Being
     * static, other classes can reach it directly.
     */
    public static MediaPlayer player;
    MyReceiver myReceiver;

    /**
     * Snapshots of MusicList's list and index. Each transport callback reloads them before use, so
     * they can lag behind between calls.
     */
    int position;
    MusicBean currentBean;
    List<MusicBean> beanList;
    /**
     * Cover last drawn in the notification. onDestroy recycles it.
     */
    Bitmap bitmap;

    public static void setStatus(int status) {
        MusicService.status = status;
    }

    public static int getStatus() {
        return status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "ON CREATED!");

        // Created before the session so that every callback and the completion listener below have
        // a player to drive.
        player = new MediaPlayer();

        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BACK_ACTION);
        filter.addAction(FORWARD_ACTION);
        filter.addAction(PLAY_AND_PAUSE_ACTION);
        // Registered here and unregistered in onDestroy, so it receives broadcasts only while the
        // service exists.
        registerReceiver(myReceiver, filter);

        preferences = getSharedPreferences("PLAYMODE", Context.MODE_PRIVATE);

        // Read here and read again inside each callback, because MusicList can change the list or
        // index while the service runs.
        beanList = MusicList.getInstance().getBeanList();
        position = MusicList.getInstance().getPosition();

        // The session, its callback, the token and the controller are built only when
        // NowPlaying.isConnected is false. Otherwise they all stay null.
        if (!NowPlaying.isConnected) {
            mediaSession = new MediaSessionCompat(getApplicationContext(), TAG);
            // A session carries out a media button only for the actions its state lists.
            playStateBuilder = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY
                    | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);

            // Turns each transport command into player calls and then republishes state. Position
            // is always reported with playback speed 1.
            mediaCallback = new MediaSessionCompat.Callback() {

                @Override
                public void onRewind() {
                    super.onRewind();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    Log.e(TAG, "ON STOP");
                    beanList = MusicList.getInstance().getBeanList();
                    position = MusicList.getInstance().getPosition();
                    currentBean = beanList.get(position);
                    player.stop();
                    playStateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, player.getCurrentPosition(), 1);
                    mediaSession.setPlaybackState(playStateBuilder.build());
                    setStatus(NOT_PLAYING);
                    updateNotification(currentBean);

                }

                @Override
                public void onPause() {
                    super.onPause();
                    Log.e(TAG, "ON PAUSE");
                    player.pause();
                    beanList = MusicList.getInstance().getBeanList();
                    position = MusicList.getInstance().getPosition();
                    currentBean = beanList.get(position);
                    playStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, player.getCurrentPosition(), 1);
                    mediaSession.setPlaybackState(playStateBuilder.build());
                    setStatus(PAUSING);
                    updateNotification(currentBean);
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    beanList = MusicList.getInstance().getBeanList();
                    position = MusicList.getInstance().getPosition();
                    currentBean = beanList.get(position);
                    Log.e(TAG, "ON PLAY");
                    // Only a paused player is resumed. Any other status, including NOT_PLAYING
                    // after stop, reloads the current song from its path and starts it at the
                    // beginning.
                    if (getStatus() == PAUSING) {
                        Log.e(TAG, "PLAY");
                        player.start();
                        playStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1);
                        mediaSession.setPlaybackState(playStateBuilder.build());
                        setStatus(PLAYING);
                    } else {
                        Log.e(TAG, "PLAY NEW SONG");
                        // reset returns the player to the idle state, which setDataSource
                        // requires. Calling setDataSource on a prepared or started player throws
                        // IllegalStateException.
                        player.reset();
                        try {
                            player.setDataSource(currentBean.getmPath());
                            // prepare blocks until the file is ready. If it throws IOException,
                            // status and session state keep their old values, but the notification
                            // at the end is still redrawn.
                            player.prepare();
                            player.start();
                            mediaSession.setMetadata(setSessionMetadata(position).build());
                            playStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1);
                            mediaSession.setPlaybackState(playStateBuilder.build());
                            setStatus(PLAYING);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "PLAY FAILED");
                        }
                    }
                    updateNotification(currentBean);
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();

                    beanList = MusicList.getInstance().getBeanList();
                    position = MusicList.getInstance().getPosition();
                    // This value stays only if the stored mode is none of the three constants.
                    int current = position + 1;
                    int playMode = preferences.getInt("mode", IN_ORDER);
                    switch (playMode){
                        // Example with 10 songs at position 4: IN_ORDER gives 5, SINGLE gives 4
                        // (the same song again), and RANDOM gives any index from 0 to 9.
                        case IN_ORDER : current = position + 1;break;
                        case SINGLE:current = position;break;
                        case RANDOM:
                            Random random = new Random();
                            current = random.nextInt(beanList.size());
                            break;
                    }

                    // A song queued via "play next" takes precedence over the play mode
                    if (MusicList.getInstance().getPlay_next_bean() != null) {
                        // The queued song plays without changing MusicList's position, so the skip
                        // after it continues from the index it interrupted.
                        currentBean = MusicList.getInstance().getPlay_next_bean();
                        try {
                            player.reset();
                            player.setDataSource(currentBean.getmPath());
                            player.prepare();
                            player.start();
                            mediaSession.setMetadata(setSessionMetadataByBean(currentBean).build());
                            playStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1);
                            mediaSession.setPlaybackState(playStateBuilder.build());
                            setStatus(PLAYING);
                            updateNotification(currentBean);
                            // The queue is cleared only after start succeeds. On IOException the
                            // song stays queued for the next skip.
                            MusicList.getInstance().setPlay_next_bean(null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Example: with 10 songs at position 9 in IN_ORDER, current is 10. Only a
                        // toast is shown and the player is left as it is, so completion of the
                        // last song ends playback.
                        if (current >= beanList.size()) {
                            Toast.makeText(getApplicationContext(), R.string.toast_last, Toast.LENGTH_SHORT).show();
                        } else {
                            // The new index is stored before loading, so MusicList moves on even
                            // if prepare fails.
                            MusicList.getInstance().setPosition(current);
                            currentBean = beanList.get(current);
                            Log.e(TAG, "SKIP TO NEXT");

                            try {
                                player.reset();
                                player.setDataSource(currentBean.getmPath());
                                player.prepare();
                                player.start();
                                mediaSession.setMetadata(setSessionMetadata(current).build());
                                playStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1);
                                mediaSession.setPlaybackState(playStateBuilder.build());
                                setStatus(PLAYING);
                                updateNotification(currentBean);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                    Log.e(TAG, "SKIP TO PREVIOUS");
                    beanList = MusicList.getInstance().getBeanList();
                    position = MusicList.getInstance().getPosition();
                    int current = position - 1;
                    // At index 0 the computed index is -1, so only a toast is shown and playback
                    // is untouched.
                    if (current == -1) {
                        Toast.makeText(getApplicationContext(), R.string.toast_first, Toast.LENGTH_SHORT).show();
                        mediaCallback.onRewind();
                    } else {
                        MusicList.getInstance().setPosition(current);
                        currentBean = beanList.get(current);

                        try {
                            player.reset();
                            player.setDataSource(currentBean.getmPath());
                            player.prepare();
                            player.start();
                            mediaSession.setMetadata(setSessionMetadata(current).build());
                            playStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1);
                            mediaSession.setPlaybackState(playStateBuilder.build());
                            setStatus(PLAYING);
                            updateNotification(currentBean);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Publishes the first state, which holds only the supported actions, before the
            // session becomes active.
            mediaSession.setPlaybackState(playStateBuilder.build());
            mediaSession.setCallback(mediaCallback);
            // Without these flags the session would receive neither media buttons nor transport
            // controls.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setActive(true);

            mediaToken = mediaSession.getSessionToken();

            try {
                // If this throws RemoteException, controller stays null.
                controller = new MediaControllerCompat(getApplicationContext(), mediaToken);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        // The end of a song is handled as skip to next, so the play mode and the play-next queue
        // also decide what plays automatically.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaCallback.onSkipToNext();
            }
        });

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "ON STARTED!");
        MediaButtonReceiver.handleIntent(mediaSession, intent);


        return START_STICKY;
    }

    /**
     * Inner receiver that maps the notification's three button broadcasts onto transport controls
     * of this service's controller.
     */
    public class MyReceiver extends BroadcastReceiver {

        private final String TAG = "MY RECEIVER";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "ON RECEIVE");
            switch (intent.getAction()) {
                case PLAY_AND_PAUSE_ACTION:
                    // A paused or stopped player plays. Every other status is sent to pause.
                    if (getStatus() == PAUSING || getStatus() == NOT_PLAYING) {
                        controller.getTransportControls().play();
                    } else {
                        controller.getTransportControls().pause();
                    }
                    break;
                case BACK_ACTION:
                    controller.getTransportControls().skipToPrevious();
                    break;
                case FORWARD_ACTION:
                    controller.getTransportControls().skipToNext();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds metadata for the song at the given index of MusicList's current list. Album art is
     * added only when a cover can be decoded for the song's id.
     */
    private MediaMetadataCompat.Builder setSessionMetadata(int position) {

        List<MusicBean> beanList = MusicList.getInstance().getBeanList();
        MusicBean currentBean = beanList.get(position);
        MediaMetadataCompat.Builder mediaMetadata = new MediaMetadataCompat.Builder();

        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, currentBean.getmTitle());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentBean.getmAlbum());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentBean.getmArtist());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, currentBean.getmArtist());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(currentBean.getmId()));
        mediaMetadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentBean.getmDuration());

        if (getArtAlbum(currentBean.getmId()) != null) {
            mediaMetadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getArtAlbum(currentBean.getmId()));
        }
        return mediaMetadata;
    }

    /**
     * Same fields as setSessionMetadata, but taken from a given song. It is used for the queued
     * play-next song, which has no index to look up.
     */
    private MediaMetadataCompat.Builder setSessionMetadataByBean(MusicBean bean) {


        MediaMetadataCompat.Builder mediaMetadata = new MediaMetadataCompat.Builder();

        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, bean.getmTitle());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, bean.getmAlbum());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bean.getmArtist());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, bean.getmArtist());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(bean.getmId()));
        mediaMetadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, bean.getmDuration());

        if (getArtAlbum(currentBean.getmId()) != null) {
            mediaMetadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getArtAlbum(bean.getmId()));
        }
        return mediaMetadata;
    }

    /**
     * Opens the media store's albumart entry for the audio id and decodes it. The result is null
     * when no descriptor is returned, when opening throws (a missing file raises
     * FileNotFoundException, which is an IOException), or when the data is not an image.
     */
    private Bitmap getArtAlbum(int audioId) {
        Bitmap bm = null;
        String path = "content://media/external/audio/media/" + audioId + "/albumart";
        Uri uri = Uri.parse(path);
        ParcelFileDescriptor pfd = null;

        try {
            pfd = getContentResolver().openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();

                bm = BitmapFactory.decodeFileDescriptor(fd);
                pfd.close();
            }
        } catch (IOException e) {
            return bm;
        }

        return bm;

    }

    /**
     * Draws the notification from the widget layout, wires its buttons to this service's
     * broadcasts, and calls startForeground. Every transport callback ends by calling it.
     */
    private void updateNotification(MusicBean bean){
        bitmap = getAlbumArt(bean.getmId());
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.appwidget);

        remoteViews.setTextViewText(R.id.appwidget_title, bean.getmTitle());
        remoteViews.setTextViewText(R.id.appwidget_artist, bean.getmArtist());

        // With a cover, the background comes from MusicList's color. Without one, a
        // theme-dependent placeholder icon and a plain white or black background are used.
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.appwidget_iamge, bitmap);

            remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", MusicList.getInstance().getColor());
        } else {
            if (!MyApplication.isDark) {
                remoteViews.setImageViewResource(R.id.appwidget_iamge, R.drawable.player_light);
                remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", Color.WHITE);

            } else {
                remoteViews.setImageViewResource(R.id.appwidget_iamge, R.drawable.player);
                remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", Color.BLACK);

            }
        }

        // All three broadcasts share request code 0. They stay separate PendingIntents because
        // their actions differ, and intent matching compares actions.
        remoteViews.setOnClickPendingIntent(R.id.appwidget_pause, PendingIntent.getBroadcast(this, 0,
                new Intent(PLAY_AND_PAUSE_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.appwidget_forward, PendingIntent.getBroadcast(this, 0,
                new Intent(FORWARD_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.appwidget_back, PendingIntent.getBroadcast(this, 0,
                new Intent(BACK_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));

        Intent widgetIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity. The request code comes from uptime
        // milliseconds, truncated to int.
        int requestCode = (int)SystemClock.uptimeMillis();
        NowPlaying.setLookUp(123);
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode,widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.appwidgetLayout, contentIntent);

        // Text and button icons follow the app's light or dark theme.
        if (!MyApplication.isDark) {
            remoteViews.setTextColor(R.id.appwidget_title, Color.BLACK);
            remoteViews.setTextColor(R.id.appwidget_artist, Color.BLACK);
            remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause_black);
            remoteViews.setImageViewResource(R.id.appwidget_back, R.drawable.latest_black);
            remoteViews.setImageViewResource(R.id.appwidget_forward, R.drawable.next_black);
        } else {
            remoteViews.setTextColor(R.id.appwidget_title, Color.WHITE);
            remoteViews.setTextColor(R.id.appwidget_artist, Color.WHITE);
            remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause);
            remoteViews.setImageViewResource(R.id.appwidget_back, R.drawable.latest);
            remoteViews.setImageViewResource(R.id.appwidget_forward, R.drawable.next);

        }

        // Title and artist are written a second time, now from currentBean.
        remoteViews.setTextViewText(R.id.appwidget_title, currentBean.getmTitle());
        remoteViews.setTextViewText(R.id.appwidget_artist, currentBean.getmArtist());

        // The play/pause button follows the player's actual state: a pause icon while playing, a
        // play icon otherwise. This overwrites the icon set above.
        if (player.isPlaying()) {
            if (!MyApplication.isDark) {
                remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause_black);
            } else {
                remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause);
            }
        } else {
            if (!MyApplication.isDark) {
                remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.play_black);
            } else {
                remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.play);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplication());
        builder.setSmallIcon(R.drawable.replayer).setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentIntent(contentIntent).setWhen(System.currentTimeMillis())
        .setCustomContentView(remoteViews);
        // Reusing id 1 replaces the same notification on each call and keeps the service in the
        // foreground.
        startForeground(1, builder.build());
        // Tells the home screen which song is loaded now.
        sendBroadcast(new Intent(NEXT_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ON DESTROYED!");
        if (bitmap != null) {
            bitmap.recycle();
        }
        mediaSession.release();
        player.release();
        unregisterReceiver(myReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "ON BIND");
        return myBinder;
    }

    private MyBinder myBinder = new MyBinder();

    /**
     * Binder handed to clients in onBind. Its getToken reads the service's current mediaToken.
     */
    public class MyBinder extends Binder implements IMusicService{


        @Override
        public MediaSessionCompat.Token getToken() {
            return mediaToken;
        }
    }

    /**
     * Reads the same albumart entry as getArtAlbum, but resizes the cover with
     * MyAppWidgetProvider.fitWidget. If the file cannot be opened, the stack trace is printed and
     * null is returned.
     */
    private Bitmap getAlbumArt(int id){

        String path = "content://media/external/audio/media/" + id + "/albumart";
        Uri uri = Uri.parse(path);
        ParcelFileDescriptor pfd = null;
        try {
            pfd = getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap coverImage;
        if (pfd != null) {
            FileDescriptor fd = pfd.getFileDescriptor();
            // decodeFileDescriptor returns null when the data cannot be decoded as an image. The
            // notification shows the widget's layout, so the cover is fitted as on the widget.
            coverImage = MyAppWidgetProvider.fitWidget(BitmapFactory.decodeFileDescriptor(fd));
            try {
                // The descriptor is closed after decoding. A failure to close is only printed.
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            coverImage = null;
        }

        return coverImage;

    }

    @Override
    public MediaSessionCompat.Token getToken() {
        return mediaToken;
    }
}
