/*
 * Runs the now-playing screen. It binds to MusicService and builds a MediaControllerCompat from
 * the session token the service hands back, then registers a callback that redraws the play/pause
 * icon, title, artist and background colors and asks app widgets to update. Until that connection
 * arrives, transportControls is null, so the play, pause and skip clicks do nothing. A ViewPager
 * shows an album page and a lyric page, and skip clicks notify both pages directly. The static
 * status, color and LOOK_UP fields are shared with other classes through their setters and decide
 * the icon, the colors and whether a new connection starts playback.
 */
package com.example.apple.rplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class NowPlaying extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.nowPlayingLayout)
    RelativeLayout nowPlayingLayout;
    @BindView(R.id.nowPlayingViewPager)
    ViewPager viewPager;
    @BindView(R.id.nowRPlayer)
    TextView RPlayer;
    @BindView(R.id.nowText)
    TextView nowPlaying;
    @BindView(R.id.songName)
    TextView SongName;
    @BindView(R.id.songArtist)
    TextView SongArtist;
    @BindView(R.id.pause)
    Button pause;
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.forward)
    Button forward;
    @BindView(R.id.more)
    Button more;
    @BindView(R.id.search)
    Button search;
    private NowPlayingAlbumFragment albumFragment;
    private NowPlayingLyricFragment lyricFragment;
    private FragmentManager fragmentManager;
    private List<MusicBean> beanList;
    /**
     * PLAYING and PAUSING are the two values the static status field takes; onClick flips between
     * them and onCreate reads status to choose the starting icon.
     */
    public static final int PLAYING = 222;
    public static final String TAG = "NOW PLAYING";
    public static final int PAUSING = 333;
    /**
     * Checked in onServiceConnected: any value other than 123, including this default of 121,
     * makes the connection start playback.
     */
    public static int LOOK_UP = 121;
    /**
     * Static, so it outlives this activity and is shared with every caller of setStatus; it starts
     * as PLAYING.
     */
    private static int status = PLAYING;
    /**
     * 444 is the default, and setFragmentAlbumArt treats it as "no custom color" and falls back to
     * theme colors.
     */
    private static int color = 444;
    private IMusicService musicService;
    private ServiceConnection connection;
    private MediaControllerCompat.Callback mediaControllerCallback;
    private MediaControllerCompat.TransportControls transportControls;
    private MediaControllerCompat mediaController;
    public MediaSessionCompat.Token mediaToken;
    public static final String PROGRESS_ACTION = "com.example.apple.rplayer.action.PROGRESS_ACTION";
    private MusicBean currentBean;
    private int position;
    /**
     * Set to true as soon as bindService is requested, before onServiceConnected has run.
     */
    public static boolean isConnected = false;

    /**
     * Writes the shared status that decides whether the pause button sends play or pause and which
     * icon onCreate shows.
     */
    public static void setStatus(int status) {
        NowPlaying.status = status;
    }

    /**
     * Sets the shared color that every setFragmentAlbumArt call in this class reads.
     */
    public static void setColor(int color) {
        NowPlaying.color = color;
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views pick up the Bright or
        // Dark style.
        setCurrentTheme();
        setContentView(R.layout.now_playing);
        // Binding must come before initView, which uses the bound views straight away.
        ButterKnife.bind(this);
        // Window Slide transitions need Lollipop, which is why the method carries TargetApi; each
        // slide runs for 300 ms.
        getWindow().setEnterTransition(new Slide().setDuration(300));
        getWindow().setExitTransition(new Slide().setDuration(300));

        initView();

        // MusicList must already hold a list in which the stored position is a valid index, or get
        // throws before the screen is built.
        beanList = MusicList.getInstance().getBeanList();
        position = MusicList.getInstance().getPosition();
        currentBean = beanList.get(position);

        //set playing music
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.e(TAG, "SERVICE CONNECTED");

                // The binder returned by MusicService must implement IMusicService for this cast
                // to succeed.
                musicService = (IMusicService) service;
                mediaToken = musicService.getToken();

                try {
                    mediaController = new MediaControllerCompat(
                            getApplicationContext(),
                            mediaToken);

                    // 当MediaController把服务端的Token传过来后再把该MediaController交给NowPlaying
                    MediaControllerCompat.setMediaController(NowPlaying.this, mediaController);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // From here on transportControls is non-null, which is what the guards in onClick
                // wait for.
                transportControls =
                        mediaController.getTransportControls();

                mediaControllerCallback = new MediaControllerCompat.Callback() {
                    @Override
                    public void onPlaybackStateChanged(PlaybackStateCompat state) {
                        super.onPlaybackStateChanged(state);
                        // The list and position are read again on every state change, because the
                        // service may have moved the position since onCreate.
                        beanList = MusicList.getInstance().getBeanList();
                        position = MusicList.getInstance().getPosition();
                        currentBean = beanList.get(position);
                        // Playing sets the pause icon, the titles and the colors; paused and
                        // stopped switch to the play icon; both skip states only refresh widgets
                        // and colors. Any other state is ignored.
                        switch (state.getState()) {
                            case PlaybackStateCompat.STATE_PLAYING:
                                Log.e(TAG, "STATE PLAYING");

                                // Light theme uses the black icon variants and dark theme the
                                // plain ones, the same choice initView and onCreate make.
                                if (!MyApplication.isDark)
                                    pause.setBackgroundResource(R.drawable.pause_black);
                                else
                                    pause.setBackgroundResource(R.drawable.pause);
                                //更新歌曲名和歌手信息
                                SongName.setText(currentBean.getmTitle());
                                SongArtist.setText(currentBean.getmArtist());
                                // An ACTION_APPWIDGET_UPDATE broadcast asks home-screen widgets to
                                // redraw with the new state.
                                sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
                                // This color is the static field, because the local color declared
                                // later in onCreate is not in scope inside this callback.
                                setFragmentAlbumArt(color);
                                break;
                            case PlaybackStateCompat.STATE_PAUSED:
                                Log.e(TAG, "STATE PAUSED");
                                //修改图标为播放
                                if (!MyApplication.isDark)
                                    pause.setBackgroundResource(R.drawable.play_black);
                                else
                                    pause.setBackgroundResource(R.drawable.play);
                                sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
                                break;
                            case PlaybackStateCompat.STATE_STOPPED:
                                Log.e(TAG, "STATE STOPPED");
                                if (!MyApplication.isDark)
                                    pause.setBackgroundResource(R.drawable.play_black);
                                else
                                    pause.setBackgroundResource(R.drawable.play);

                                break;
                            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                                Log.e(TAG, "STATE SKIP TO NEXT");
                                sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
                                setFragmentAlbumArt(color);
                                break;
                            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                                Log.e(TAG, "STATE SKIP TO PREVIOUS");
                                sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
                                setFragmentAlbumArt(color);
                                break;
                        }
                    }

                    @Override
                    public void onMetadataChanged(MediaMetadataCompat metadata) {
                        super.onMetadataChanged(metadata);
                        Log.e(TAG, "MEDIA METADATA CHANGED");


                        // Title and artist come from the session metadata here, not from MusicList
                        // as in the playing state.
                        SongName.setText(metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
                        SongArtist.setText(metadata.getText(MediaMetadataCompat.METADATA_KEY_ARTIST));

                        setFragmentAlbumArt(color);
                    }
                };
                // Registered once per connection and removed in onDestroy.
                mediaController.registerCallback(mediaControllerCallback);

                // With LOOK_UP at 123, connecting only attaches the controller and leaves playback
                // as it is.
                if (LOOK_UP != 123) {
                    transportControls.play();
                    // A PLAY_ACTION broadcast goes out alongside the transport play command.
                    sendBroadcast(new Intent(MusicService.PLAY_ACTION));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.e(TAG, "SERVICE DISCONNECTED");
            }
        };

        Intent serviceIntent = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates MusicService if it is not already running; onServiceConnected
        // runs later on the main thread.
        bindService(serviceIntent, connection, BIND_AUTO_CREATE);
        isConnected = true;

        // The adapters read this list, so its order fixes the pages: index 0 is the album page and
        // index 1 the lyric page.
        List<Fragment> fragmentList = new ArrayList<>();
        if (savedInstanceState == null) {
            albumFragment = new NowPlayingAlbumFragment();
            lyricFragment = new NowPlayingLyricFragment();
            fragmentManager = getSupportFragmentManager();
            fragmentList.add(albumFragment);
            fragmentList.add(lyricFragment);

            // A limit of 2 keeps both pages alive as the user swipes.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return fragmentList.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    return super.instantiateItem(container, position);
                }
            });
            fragmentManager.beginTransaction().attach(albumFragment).commit();
            fragmentManager.beginTransaction().attach(lyricFragment).commit();
        } else {
            // The restored pages carry the tags that FragmentPagerAdapter gave them.
            fragmentManager = getSupportFragmentManager();
            // The lookup uses the same indices as fragmentList, so page 0 must stay the album page
            // and page 1 the lyric page.
            albumFragment = (NowPlayingAlbumFragment) fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
            lyricFragment = (NowPlayingLyricFragment) fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");

            fragmentList.add(albumFragment);
            fragmentList.add(lyricFragment);
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return fragmentList.size();
                }
            });
            fragmentManager.beginTransaction().attach(albumFragment).commit();
            fragmentManager.beginTransaction().attach(lyricFragment).commit();
        }

        // A long press on forward seeks 5 s ahead, clamped to the end; for example, with duration
        // 200000 ms and position 197000 ms only 3000 ms remain, so it seeks to 200000.
        forward.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int currentPosition = MusicService.player.getCurrentPosition();
                int length = MusicService.player.getDuration();

                if (length - currentPosition > 5000)
                    MusicService.player.seekTo(MusicService.player.getCurrentPosition() + 5000);
                else
                    MusicService.player.seekTo(length);
                return true;
            }
        });
        // A long press on back seeks 5 s back, clamped at zero: 3000 ms goes to 0, and 12000 ms
        // goes to 7000.
        back.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int currentPosition = MusicService.player.getCurrentPosition();
                if (currentPosition < 5000)
                    MusicService.player.seekTo(0);
                else
                    MusicService.player.seekTo(currentPosition - 5000);
                return true;
            }
        });
        MainActivity.setPLAYING(true);
        SongName.setText(currentBean.getmTitle());
        SongArtist.setText(currentBean.getmArtist());
        // This local shadows the static color field only within this part of onCreate; the first
        // colors come from MusicList rather than from setColor.
        int color = MusicList.getInstance().getColor();
        // A white background gets a white status bar but a gray navigation bar, as the light theme
        // does in setFragmentAlbumArt.
        if (color == Color.WHITE) {
            getWindow().setStatusBarColor(color);
            getWindow().setNavigationBarColor(Color.GRAY);
        } else {
            getWindow().setNavigationBarColor(color);
            getWindow().setStatusBarColor(color);
        }
        nowPlayingLayout.setBackgroundColor(color);
        // initView has already set the pause icon, so a shared PAUSING status has to swap it for
        // the play icon here.
        if (status == PAUSING) {
            if (!MyApplication.isDark)
                pause.setBackgroundResource(R.drawable.play_black);
            else
                pause.setBackgroundResource(R.drawable.play);
        }
    }

    /**
     * Both typefaces load from the app's assets folder. Only the light theme swaps in the black
     * icon variants, so the dark theme keeps the icons the layout defines.
     */
    private void initView() {
        Typeface Segoe = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP.TTF");
        Typeface SegoeBold = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Bold.TTF");

        RPlayer.setTypeface(SegoeBold);
        nowPlaying.setTypeface(Segoe);
        SongName.setTypeface(Segoe);
        SongArtist.setTypeface(SegoeBold);
        pause.setOnClickListener(this);
        back.setOnClickListener(this);
        forward.setOnClickListener(this);
        more.setOnClickListener(this);
        search.setOnClickListener(this);
        SongArtist.setOnClickListener(this);

        if (!MyApplication.isDark) {
            pause.setBackgroundResource(R.drawable.pause_black);
            forward.setBackgroundResource(R.drawable.next_black);
            back.setBackgroundResource(R.drawable.latest_black);
            search.setBackgroundResource(R.drawable.search_black);
            more.setBackgroundResource(R.drawable.more_black);
        }
    }

    /**
     * Bright and Dark follow the app-wide MyApplication.isDark flag, which the icon choices
     * elsewhere also read.
     */
    private void setCurrentTheme() {
        if (!MyApplication.isDark) {
            setTheme(R.style.Bright);
        } else {
            setTheme(R.style.Dark);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ON DESTROYED!");
        // Before the service has connected there is no controller yet.
        if (mediaController != null) mediaController.unregisterCallback(mediaControllerCallback);
        // Unbinding releases the binding made in onCreate.
        unbindService(connection);
    }

    /**
     * Callers use this to control whether the next service connection starts playback; see the
     * check in onServiceConnected.
     */
    public static void setLookUp(int lookUp) {
        LOOK_UP = lookUp;
    }

    /**
     * Any color other than 444 paints the layout, status bar and navigation bar alike. With 444
     * the light theme gets a white layout and status bar with a gray navigation bar, and the dark
     * theme gets black for all three.
     */
    private void setFragmentAlbumArt(int color) {
        if ( color != 444) {
            nowPlayingLayout.setBackgroundColor(color);
            getWindow().setNavigationBarColor(color);
            getWindow().setStatusBarColor(color);
        } else {
            if (!MyApplication.isDark) {
                nowPlayingLayout.setBackgroundColor(Color.WHITE);
                getWindow().setStatusBarColor(Color.WHITE);
                getWindow().setNavigationBarColor(Color.GRAY);
            } else {
                nowPlayingLayout.setBackgroundColor(Color.BLACK);
                getWindow().setNavigationBarColor(Color.BLACK);
                getWindow().setStatusBarColor(Color.BLACK);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        // Position is re-read from MusicList on every click, so the boundary checks below use the
        // latest index.
        position = MusicList.getInstance().getPosition();

        switch (v.getId()) {
            case R.id.pause:
                // Play, pause and skip wait until the service has connected.
                if (transportControls == null) break;
                // The shared status picks the command, and it flips only after the command has
                // been sent.
                if (status == PAUSING) {
                    transportControls.play();
                    NowPlaying.setStatus(NowPlaying.PLAYING);
                }
                else {
                    transportControls.pause();
                    NowPlaying.setStatus(NowPlaying.PAUSING);
                }
                break;
            case R.id.back:
                if (transportControls == null) break;
                // At position 0 there is no earlier track, so 0 - 1 == -1 shows the first-track
                // toast and no skip is sent.
                if (position - 1 == -1) {
                    Toast.makeText(this, R.string.toast_first, Toast.LENGTH_SHORT).show();
                } else {
                    transportControls.skipToPrevious();
                    // Both pages are told about the skip right after the command is sent, without
                    // waiting for a callback.
                    albumFragment.onMediaBacked();
                    lyricFragment.onMediaBacked();
                    setFragmentAlbumArt(color);
                    NowPlaying.setStatus(NowPlaying.PLAYING);
                }
                break;
            case R.id.forward:
                if (transportControls == null) break;
                // With 10 tracks and position 9, forward is 10, equal to the list size, so the
                // last-track toast shows and nothing skips.
                int forward = position + 1;
                // beanList is the list read in onCreate or refreshed by the last playback state
                // callback.
                if (forward == beanList.size()) {
                    Toast.makeText(this, R.string.toast_last, Toast.LENGTH_SHORT).show();

                } else {
                    transportControls.skipToNext();
                    albumFragment.onMediaForwarded();
                    lyricFragment.onMediaForwarded();
                    setFragmentAlbumArt(color);
                    NowPlaying.setStatus(NowPlaying.PLAYING);
                }
                break;
            case R.id.more:
                // A new bottom-sheet dialog is created on each tap and shown without a tag.
                DialogFragment bottomBar = new BottomBarFragment();
                bottomBar.show(getSupportFragmentManager(), null);
                break;
            case R.id.search:
                Intent searchIntent = new Intent(getApplication(), Search.class);
                startActivity(searchIntent);
                break;
            case R.id.songArtist:
                // The bean is read at the position just taken from MusicList, so the artist page
                // gets the current track even if it changed after onCreate.
                currentBean = beanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BEAN", currentBean);
                Intent artistIntent = new Intent(getApplication(), ArtistInfo.class);
                artistIntent.putExtras(bundle);
                // The artist TextView is the shared element under the name "artist", which needs
                // Lollipop and the TargetApi on this method.
                startActivity(artistIntent, ActivityOptions.makeSceneTransitionAnimation(this, SongArtist, "artist").toBundle());
                break;
        }
    }

}
