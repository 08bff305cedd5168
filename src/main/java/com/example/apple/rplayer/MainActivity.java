/*
 * Home screen of the player: it applies the theme chosen by MyApplication.isDark before inflating,
 * binds its views, asks for storage permissions, starts MusicService and listens for the service's
 * play, forward, back and next broadcasts. On each broadcast, and on each resume while the static
 * PLAYING flag is set, it reads the current song from the MusicList singleton (list plus position)
 * and shows its title, artist, album art from the media store and an artist image loaded through
 * ServiceGenerator. PLAYING also decides whether tapping the now-playing art opens NowPlaying or
 * shows a toast. onDestroy broadcasts EXIT_ACTION and stops the service; two back presses within
 * two seconds end the process.
 */
package com.example.apple.rplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.all_music) TextView allMusic;
    @BindView(R.id.artist) TextView artist;
    @BindView(R.id.album) TextView album;
    @BindView(R.id.folders) TextView folders;
    @BindView(R.id.nowPlaying) ImageView nowPlaying;
    @BindView(R.id.nowPlayingBackground) ImageView nowPlayingBackground;
    @BindView(R.id.REPlayer) RotateTextView rePlayer;
    @BindView(R.id.search) Button search;
    @BindView(R.id.setting) Button setting;
    @BindView(R.id.playlist) TextView playlist;
    @BindView(R.id.musicTitle) TextView title;
    @BindView(R.id.musicArtist) TextView artistName;
    public static final String TAG = "MAIN ACTIVITY";
    private ThisReceiver receiver;
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    /**
     * Static, so it is shared across instances and set from outside through setPLAYING; onClick
     * and onResume read it.
     */
    public static boolean PLAYING = false;

    public static void setPLAYING(boolean PLAYING) {
        MainActivity.PLAYING = PLAYING;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView so the inflated views pick up the theme.
        setCurrentTheme();
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the views exist; every later step uses the bound fields.
        ButterKnife.bind(this);
        // requestPermissions is asynchronous, so onCreate carries on without waiting for the
        // user's answer.
        grantPermissions();

        // Uses the bound setting and search buttons, so it has to come after binding.
        setTransparentMode();

        initViews();

        receiver = new ThisReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicService.PLAY_ACTION);
        filter.addAction(MusicService.FORWARD_ACTION);
        filter.addAction(MusicService.BACK_ACTION);
        filter.addAction(MusicService.NEXT_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(receiver,filter);

        Intent intent = new Intent(this,MusicService.class);
        // Stopped again in onDestroy.
        startService(intent);

    }

    private void grantPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // Each missing permission gets its own request, all with request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET},1);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }

    private void initViews() {
        //设置字体
        Typeface SegoeSemiLight = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP SemiLight.TTF");
        Typeface SegoeBold = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Bold.TTF");
        allMusic.setTypeface(SegoeSemiLight);
        artist.setTypeface(SegoeSemiLight);
        album.setTypeface(SegoeSemiLight);
        folders.setTypeface(SegoeSemiLight);
        playlist.setTypeface(SegoeSemiLight);
        //设置主界面歌曲信息显示栏的字体
        title.setTypeface(SegoeBold);
        artistName.setTypeface(SegoeBold);


        //设置Nowplaying背景的透明度
        nowPlayingBackground.setAlpha(90);
        //设置图片显示为充满模式
        nowPlayingBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

        allMusic.setOnClickListener(this);
        artist.setOnClickListener(this);
        album.setOnClickListener(this);
        folders.setOnClickListener(this);
        nowPlaying.setOnClickListener(this);
        search.setOnClickListener(this);
        setting.setOnClickListener(this);
        playlist.setOnClickListener(this);
    }

    //设置状态栏和底栏透明
    private void setTransparentMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            // These flags let the layout draw under the status and navigation bars, which are then
            // made transparent.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        //Bright主题下换用深色图标，状态栏和底栏设为灰色
        if (!MyApplication.isDark){
            setting.setBackgroundResource(R.drawable.settings_dark);
            search.setBackgroundResource(R.drawable.search_dark);
            getWindow().setStatusBarColor(Color.GRAY);
            getWindow().setNavigationBarColor(Color.GRAY);
        }
    }

    private void setCurrentTheme() {
        if (!MyApplication.isDark){
            setTheme(R.style.Bright);
        } else {
            setTheme(R.style.Dark);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all_music:
                Intent allMusicIntent = new Intent(this,AllMusic.class);
                startActivity(allMusicIntent);
                break;

            case R.id.artist:
                Intent artistIntent = new Intent(this,Artist.class);
                startActivity(artistIntent);
                break;

            case R.id.album:
                Intent albumIntent = new Intent(this,Album.class);
                startActivity(albumIntent);
                break;

            case R.id.folders:
                Intent starIntent = new Intent(this,Star.class);
                startActivity(starIntent);
                break;

            case R.id.search:
                Intent searchIntent = new Intent(this,Search.class);
                startActivity(searchIntent);
                break;

            case R.id.setting:
                Intent settingsIntent = new Intent(this,Settings.class);
                startActivity(settingsIntent);
                break;

            case R.id.nowPlaying:
                if (PLAYING){
                    // Called before startActivity so the value is already set when NowPlaying
                    // starts.
                    NowPlaying.setLookUp(123);
                    Intent nowPlayingIntent = new Intent(this,NowPlaying.class);
                    // Shared-element transition from the now-playing image, which needs API 21;
                    // hence the TargetApi annotation.
                    startActivity(nowPlayingIntent,ActivityOptions.makeSceneTransitionAnimation(this,nowPlaying,nowPlaying.getTransitionName()).toBundle());

                } else
                    Toast.makeText(this,R.string.no_playing,Toast.LENGTH_SHORT).show();
                break;

            case R.id.playlist:
                Intent playlistIntent = new Intent(this,Playlist.class);
                startActivity(playlistIntent);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断当前是否正在播放
        if (PLAYING){
            // Refreshed on every resume because broadcasts sent while another screen was on top
            // may have moved the position.
            List<MusicBean> beanList = MusicList.getInstance().getBeanList();
            int position = MusicList.getInstance().getPosition();

            Log.e(TAG, "POSITION " + String.valueOf(position));
            //判断当前播放的音乐位置是否正确
            if (position < beanList.size()){

                //获取当前播放的歌曲
                MusicBean bean = beanList.get(position);
                //设置主界面上显示的信息
                title.setText(bean.getmTitle());
                artistName.setText(bean.getmArtist());

                //设置专辑图片和歌手图片
                try {
                    // The media store audio id, from which getAlbumArt() builds the album-art URI.
                    getAlbumArt(bean.getmId());
                    // The artist image goes into the background view, while getAlbumArt fills the
                    // foreground view.
                    ServiceGenerator.artistImage(nowPlayingBackground,this,bean.getmArtist(),this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered first so no broadcast reaches views of a destroyed activity.
        unregisterReceiver(receiver);

        Intent intent = new Intent();
        intent.setAction(MusicService.EXIT_ACTION);
        // Tells the service and any other listener to exit before the service itself is stopped.
        sendBroadcast(intent);

        Intent serviceIntent = new Intent(this,MusicService.class);
        stopService(serviceIntent);
    }

    /**
     * An inner class, so it can update this activity's views; registerReceiver without a handler
     * delivers to the main thread.
     */
    public class ThisReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MAIN", "ON RECEIVED!");
            List<MusicBean> beanList = MusicList.getInstance().getBeanList();
            // Shows whatever MusicList holds when the broadcast arrives, so the position must
            // already point at the new song.
            int position = MusicList.getInstance().getPosition();
            MusicBean bean = beanList.get(position);
            title.setText(bean.getmTitle());
            artistName.setText(bean.getmArtist());
            try {
                getAlbumArt(bean.getmId());
                // The background animates before the new artist image is requested into it.
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this,R.anim.artist_art_anim);
                nowPlayingBackground.startAnimation(animation);
                ServiceGenerator.artistImage(nowPlayingBackground,MainActivity.this,bean.getmArtist(),MainActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //两秒内连按两次返回键退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // E.g. a first press at 10000 ms with exitTime 0 gives 10000 > 2000, so the toast
            // shows and exitTime becomes 10000; a press at 11500 gives 1500, so the activity
            // finishes and the process exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // The back press is consumed either way; any other key goes to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取专辑封面
    private void getAlbumArt(int id) throws IOException {
        // Album art URI of the media store entry for this audio id.
        String path = "content://media/external/audio/media/" + id + "/albumart";
        Uri uri = Uri.parse(path);
        ParcelFileDescriptor fd = null;
        try {
            // Opened only to test whether art exists; if not, the exception is caught and fd stays
            // null, which picks the fallback drawable below.
            fd=getContentResolver().openFileDescriptor(uri,"r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fd != null){
            // The error drawable matches the theme and shows if Picasso can't load the art.
            if (!MyApplication.isDark)
                Picasso.with(getApplicationContext()).load(uri)
                        .error(R.drawable.player_light)
                        .into(nowPlaying);
            else
                Picasso.with(getApplicationContext()).load(uri)
                        .error(R.drawable.player)
                        .into(nowPlaying);
            // Picasso loads the URI by itself, so the probe descriptor is closed here; an
            // IOException from closing goes to the caller, which catches it.
            fd.close();
        } else {
            if (!MyApplication.isDark)
                Picasso.with(getApplicationContext()).load(R.drawable.player_light)
                        .into(nowPlaying);
            else
                Picasso.with(getApplicationContext()).load(R.drawable.player)
                        .into(nowPlaying);
        }
    }

}
