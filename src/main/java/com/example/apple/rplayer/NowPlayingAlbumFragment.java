/*
 * Shows the album art of the track at MusicList's current position, derives a theme color from it,
 * and once a second updates the played time, total time and a progress bar while its view exists.
 * getAlbumArt is the shared path: onCreateView, the media controller callback and the two skip
 * methods all call it to set the image and store a color in MusicList, then pass its result to
 * NowPlaying.setColor. The timing runs as a chain: a one-shot Timer posts timeUpdater to handler,
 * timeUpdater sends a message to handler and reposts itself, and handleMessage writes the views.
 * onDestroyView stops the chain, unregisters the callback and unbinds the views.
 */
package com.example.apple.rplayer;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NowPlayingAlbumFragment extends Fragment{
    private Unbinder unbinder;
    /**
     * The track whose art is shown; each callback and skip method reads it again from MusicList
     * instead of tracking it here.
     */
    private MusicBean currentBean;
    /**
     * Kept so that onDestroyView can unregister the same instance; it is null until onCreateView
     * finds a media controller.
     */
    private MediaControllerCompat.Callback controllerCallback;
    /**
     * A new Timer is made in each onCreateView and cancelled in onDestroyView.
     */
    private Timer timer;
    /**
     * Runs timeUpdater and receives its tick messages; it is null until the first onCreateView.
     */
    public Handler handler;
    /**
     * One tick formats the player's position and duration as mm:ss, sends both to handler as
     * message 9999, then reposts itself 1000 ms later. Minutes are not wrapped, so 125000 ms gives
     * 2 and 5, shown as "02:05", and 4500000 ms gives "75:00". The REMAIN key carries the total
     * duration, not the time left. If a player call throws, the repost is skipped and the loop
     * stops.
     */
    public Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            try{
                int currentProcess = MusicService.player.getCurrentPosition();
                int totalTime = MusicService.player.getDuration();
                String currentTime = String.format("%02d:%02d", currentProcess / 60000, currentProcess / 1000 % 60);
                String remained = String.format("%02d:%02d", totalTime / 60000, totalTime / 1000 % 60);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("PLAYED",currentTime);
                bundle.putString("REMAIN",remained);
                message.setData(bundle);
                message.what = 9999;
                handler.sendMessage(message);
                handler.postDelayed(this,1000);
            }catch (Exception e){e.printStackTrace();}

        }
    };
    /**
     * Bound to the remainedTime view, but it shows the formatted total duration.
     */
    @BindView(R.id.remainedTime)
    TextView totalTime;
    @BindView(R.id.playProgress)
    MaterialProgressBar seekBar;
    @BindView(R.id.playedTime)
    TextView playedTime;
    @BindView(R.id.nowPlayingImage)
    ImageView albumImage;
    /**
     * Picks the current track once per fragment instance, before any view exists, so the first
     * onCreateView has art to show.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MusicBean> musicBeanList = MusicList.getInstance().getBeanList();
        int position = MusicList.getInstance().getPosition();
        currentBean = musicBeanList.get(position);
    }

    @SuppressLint("HandlerLeak")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.now_playing_album_fragment,container,false);
        // Fills the four @BindView fields; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this,view);
        // The font is read from assets each time a view is created and is used for both time
        // labels.
        Typeface SegoeLight = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Segoe WP Light.TTF");
        playedTime.setTypeface(SegoeLight);
        totalTime.setTypeface(SegoeLight);
        // Shows the first image at once, and hands its color to NowPlaying.
        NowPlaying.setColor(getAlbumArt(currentBean.getmId()));
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());
        // The callback is registered only when the activity already has a media controller at view
        // creation. Otherwise, playback changes bring no art or color updates.
        if(controllerCompat != null){
            Log.e("NOW PLAYING","MEDIA CONTROLLER REGISTERED");
            controllerCallback = new MediaControllerCompat.Callback() {
                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    super.onMetadataChanged(metadata);
                    List<MusicBean> beanList = MusicList.getInstance().getBeanList();
                    int mPosition = MusicList.getInstance().getPosition();
                    currentBean = beanList.get(mPosition);
                    // The callback can fire while the fragment is detached, when getActivity()
                    // returns null.
                    if(getActivity() != null){
                        int color = getAlbumArt(currentBean.getmId());
                        NowPlaying.setColor(color);
                    }
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    super.onPlaybackStateChanged(state);
                    List<MusicBean> beanList = MusicList.getInstance().getBeanList();
                    int mPosition = MusicList.getInstance().getPosition();
                    currentBean = beanList.get(mPosition);
                    // Playing and skipping reload art and color. Other states only refresh
                    // currentBean.
                    switch (state.getState()){
                        case PlaybackStateCompat.STATE_PLAYING:{
                            if(getActivity() != null){
                                int color = getAlbumArt(currentBean.getmId());
                                NowPlaying.setColor(color);
                            }
                            break;
                        }
                        case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:{
                            if(getActivity() != null){
                                int color = getAlbumArt(currentBean.getmId());
                                NowPlaying.setColor(color);
                            }
                            break;
                        }
                        case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:{
                            if(getActivity() != null){
                                int color = getAlbumArt(currentBean.getmId());
                                NowPlaying.setColor(color);
                            }
                            break;
                        }
                        default:break;
                    }
                }
            };
            controllerCompat.registerCallback(controllerCallback);
        }
        // This is created on the main thread, so messages are handled there. It must be assigned
        // before the timer below can post timeUpdater.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 9999 is the what code set by timeUpdater; other messages are ignored.
                if(msg.what == 9999){
                    Bundle bundle = msg.getData();
                    final String played = bundle.getString("PLAYED");
                    final String remain = bundle.getString("REMAIN");
                    // The progress bar uses the player's position and duration read again here,
                    // not the strings from the bundle.
                    final int position = MusicService.player.getCurrentPosition();
                    final int duration = MusicService.player.getDuration();
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int maxPlayed = seekBar.getMax();
                                playedTime.setText(played);
                                totalTime.setText(remain);
                                // Integer math: with max 100, 30000 ms of 120000 gives
                                // 30000*100/120000 + 1 = 26. A player with no duration yet shows 0.
                                seekBar.setProgress(duration > 0 ? position*maxPlayed/duration + 1 : 0);
                            }
                        });
                    }
                }
            }
        };
        // Reads the bean from MusicList at click time, not from currentBean, and passes it to
        // AlbumInfo. "albumImage" is the shared element transition name that the opened screen's
        // image must carry for the animation to match.
        albumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MusicBean> beanList = MusicList.getInstance().getBeanList();
                int mPosition = MusicList.getInstance().getPosition();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BEAN",beanList.get(mPosition));
                Intent intent = new Intent(getActivity(),AlbumInfo.class);
                intent.putExtras(bundle);
                startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(getActivity(),albumImage,"albumImage").toBundle());
            }
        });
        // Fires once, 1 s after the view is created, on the Timer thread. The tick loop starts
        // whether the player is playing or paused; after that, timeUpdater keeps itself going.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(timeUpdater);
            }
        };
        timer = new Timer();
        // Runs once after 1000 ms. The Timer's thread only posts; all later work happens on
        // handler's thread.
        timer.schedule(timerTask,1000);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, the bound view fields are null, so the timer, the
        // tick loop and the controller callback stop; onCreateView starts them again.
        timer.cancel();
        // Removes the pending timeUpdater repost, so the tick chain ends here.
        handler.removeCallbacks(timeUpdater);
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());
        if (controllerCompat != null && controllerCallback != null) controllerCompat.unregisterCallback(controllerCallback);
        // Sets the four view fields to null through NowPlayingAlbumFragment_ViewBinding; a second
        // unbind on the same Unbinder throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Loads the entry one past MusicList's stored position and reloads art and color from it; for
     * example, a stored 3 gives index 4. The stored position must not be the last index, or
     * List.get throws.
     */
    public void onMediaForwarded(){
        List<MusicBean> beanList = MusicList.getInstance().getBeanList();
        int position = MusicList.getInstance().getPosition();
        currentBean = beanList.get(position + 1);
        int color = getAlbumArt(currentBean.getmId());
        NowPlaying.setColor(color);
    }

    /**
     * Mirror of onMediaForwarded that uses the entry before the stored position; the stored
     * position must be at least 1.
     */
    public void onMediaBacked(){
        List<MusicBean> beanList = MusicList.getInstance().getBeanList();
        int position = MusicList.getInstance().getPosition();
        currentBean = beanList.get(position - 1);
        int color = getAlbumArt(currentBean.getmId());
        NowPlaying.setColor(color);
    }

    // Returns the album's vibrant color, or 444 when none could be taken
    public int getAlbumArt(int mId){
        // An id of 0 or less skips all work: the image and the stored color stay as they were, and
        // 444 is returned.
        if(mId > 0){
            Bitmap bitmap = ServiceGenerator.getArtAlbum(mId,MyApplication.getContext());
            // With no bitmap, a built-in drawable is shown, and the stored color falls back to
            // white on the light theme or black on the dark one.
            if(bitmap == null){
                if(!MyApplication.isDark){
                    MusicList.getInstance().setColor(Color.WHITE);
                    if(albumImage != null) albumImage.setImageResource(R.drawable.player_light);
                }else{
                    MusicList.getInstance().setColor(Color.BLACK);
                    if(albumImage != null) albumImage.setImageResource(R.drawable.player);
                }
                return 444;
            }else{
                // The image is set before the palette runs, so it shows even when no swatch is
                // found.
                Palette.Builder palette = Palette.from(bitmap);
                if(albumImage != null) albumImage.setImageBitmap(bitmap);
                try{
                    // The light theme takes the light vibrant swatch and the dark theme takes the
                    // dark one. A missing swatch makes getRgb throw a NullPointerException, which
                    // is caught below.
                    if(!MyApplication.isDark){
                        int color = palette.generate().getLightVibrantSwatch().getRgb();
                        MusicList.getInstance().setColor(color);
                        return color;
                    }else{
                        int color = palette.generate().getDarkVibrantSwatch().getRgb();
                        MusicList.getInstance().setColor(color);
                        return color;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // After the fallback color is stored, control falls through to the final
                    // return of 444.
                    if(!MyApplication.isDark){
                        MusicList.getInstance().setColor(Color.WHITE);
                    }else{
                        MusicList.getInstance().setColor(Color.BLACK);
                    }
                }
            }
        }
        return 444;
    }
}
