/*
 * Shows the music tracks of one artist, taken from the MusicBean passed in the launching intent.
 * onCreate applies the theme, inflates and binds the layout, then queries MediaStore for that
 * artist's tracks on an IO thread and builds the list adapter on the main thread. Tapping a row
 * stores the artist's list and the row index in the shared MusicList and opens NowPlaying. A long
 * press opens SecondMenuFragment for that song. The artist picture is requested separately and
 * faded in.
 */
package com.example.apple.rplayer;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ArtistInfo extends AppCompatActivity {
    @BindView(R.id.artistInfoBackground)
    ImageView artistImage;
    @BindView(R.id.artistInfoRPlayer)
    TextView RPlayer;
    @BindView(R.id.artistInfoText)
    TextView Songs;
    @BindView(R.id.artistInfoRecycler)
    RecyclerView recyclerView;
    /**
     * Row layout given to the adapter built in onNext; convert looks up artistInfoSongName and
     * artistInfoRecyclerImage inside it.
     */
    private int recyclerLayout = R.layout.artist_info_recycler;
    public static final String TAG = "ARTIST INFO";

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView, because theme attributes are resolved
        // when the layout is inflated.
        setCurrentTheme();
        setContentView(R.layout.artist_info);
        // Binding must follow setContentView, since the annotated view fields stay null until the
        // layout exists.
        ButterKnife.bind(this);
        setTransparentMode();

        //set font
        Typeface Segoe = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP.TTF");
        Typeface SegoeBold = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Bold.TTF");
        RPlayer.setTypeface(SegoeBold);
        Songs.setTypeface(Segoe);
        artistImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        artistImage.setAlpha(90);

        //get music bean
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Precondition: the intent carries a serializable MusicBean under the key BEAN; its name
        // fills the title and its artist id drives the query below.
        final MusicBean bean = (MusicBean) bundle.getSerializable("BEAN");
        RPlayer.setText(bean.getmArtist());
        //set linear layout (recycler)
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        //get list of all songs of a given artist id
        int artistId = bean.getmArtistId();
        // subscribeOn runs the MediaStore query on an IO thread, and observeOn returns the result
        // to the main thread so onNext may touch the RecyclerView; just emits one value, so onNext
        // fires at most once.
        Observable.just(artistId).map(new Func1<Integer, List<MusicBean>>() {
            @Override
            public List<MusicBean> call(Integer integer) {
                return loadArtistSongs(integer);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<List<MusicBean>>() {
            @Override
            public void onCompleted() {
                Log.e(TAG, "Artist info loaded");
            }

            @Override
            public void onError(Throwable e) {
                // On failure no adapter is set, so the list stays empty.
                Log.e(TAG, "Artist info load failed");
                e.printStackTrace();
            }

            @Override
            public void onNext(final List<MusicBean> value) {//set recycler adapter
                recyclerView.setAdapter(new MyAdapter(ArtistInfo.this, value, recyclerLayout) {
                    @Override
                    public void convert(MyAdapter.MyViewHolder holder, final MusicBean musicBean) {
                        TextView songName = (TextView) holder.getView(R.id.artistInfoSongName);
                        Typeface SegoeSemiLight = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP SemiLight.TTF");
                        songName.setTypeface(SegoeSemiLight);
                        songName.setText(musicBean.getmTitle());//set text
                        // In the bright theme the row icon is swapped for the dark play drawable;
                        // the dark theme keeps what the row layout defines.
                        if (!MyApplication.isDark) {//bright theme
                            ((ImageView) holder.getView(R.id.artistInfoRecyclerImage)).setBackgroundResource(R.drawable.play_dark);
                        }
                        // The index is read when the row is bound and captured by the click
                        // listener below.
                        final int current = holder.getAdapterPosition();
                        //on click listener
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            public void onClick(View v) {
                                // The whole artist list plus the tapped index become the shared
                                // MusicList state; BottomBarFragment reads the same pair to find
                                // the current song.
                                MusicList.getInstance().setBeanList(value);
                                MusicList.getInstance().setPosition(current);
                                NowPlaying.setLookUp(121);
                                Intent intent = new Intent(getApplication(), NowPlaying.class);
                                // makeSceneTransitionAnimation needs API 21, hence the TargetApi
                                // annotation.
                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(ArtistInfo.this).toBundle());
                            }
                        });
                        //on long click listener
                        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                SecondMenuFragment fragment = new SecondMenuFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("BEAN", musicBean);
                                fragment.setArguments(bundle);
                                fragment.show(getSupportFragmentManager(), null);
                                // Returning true consumes the long press, so the click listener
                                // does not also fire.
                                return true;
                            }
                        });
                    }

                    @Override
                    public Object[] getSections() {
                        return new Object[0];
                    }
                });
            }
          });

        //load artist image
        String artistName = bean.getmArtist();
        // The background picture is requested by artist name, not by artist id.
        ServiceGenerator.artistImage(artistImage, this, artistName, this);
        // ofInt drives ImageView.setAlpha(int), whose scale runs 0 to 255, from 0 to 100 over 2000
        // ms, so the picture fades in to 100/255, about 39 percent opacity.
        ObjectAnimator animator = ObjectAnimator.ofInt(artistImage, "alpha", 0, 100);//change alpha attribute
        animator.setEvaluator(new IntEvaluator());
        animator.setDuration(2000);
        animator.start();
    }

    //set default theme
    private void setCurrentTheme() {
        // The app-wide MyApplication.isDark flag also picks the row icon and the bar colours in
        // this class.
        if (!MyApplication.isDark) {
            this.setTheme(R.style.Bright);
        } else {
            this.setTheme(R.style.Dark);
        }
    }

    //set transparent statusbar/navigation bar
    private void setTransparentMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // These flags let content extend under the status and navigation bars, which the
            // transparent colours then show through.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        // Runs after the block above, so in the bright theme the bars end up gray instead of
        // transparent.
        if (!MyApplication.isDark) {//bright theme
            getWindow().setStatusBarColor(Color.GRAY);
            getWindow().setNavigationBarColor(Color.GRAY);
        }
    }

    //load artist songs given its id
    private List<MusicBean> loadArtistSongs(int artistId) {
        // A null projection returns every column, and a null sort order leaves row order to the
        // provider; an id of 42 gives the selection artist_id=42.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "artist_id=" + artistId, null, null);
        List<MusicBean> beanList = new ArrayList<>();
        assert cursor != null;
        while (cursor.moveToNext()) {
            MusicBean bean = new MusicBean();
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String title_key = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY));
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String artist_key = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY));
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            String album_key = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY));
            int album_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            int year = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
            int is_music = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
            // Rows whose IS_MUSIC is 0 are read but dropped, so the list can be shorter than the
            // cursor.
            if (is_music != 0) {
                bean.setmId(id);
                bean.setmTitle(title);
                bean.setmTitleKey(title_key);
                bean.setmArtist(artist);
                bean.setmArtistKey(artist_key);
                // Taken from the parameter rather than the row; both match because the selection
                // filtered on it.
                bean.setmArtistId(artistId);
                bean.setmAlbum(album);
                bean.setmAlbumKey(album_key);
                bean.setmAlbumId(album_id);
                bean.setmDisplayName(display_name);
                bean.setmMimeType(mime_type);
                bean.setmDuration(duration);
                bean.setmSize(size);
                bean.setmPath(path);
                bean.setmYear(year);
                bean.setmTrack(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)));
                beanList.add(bean);
            }
        }
        // With no matching rows the loop never runs and an empty list is returned.
        cursor.close();
        return beanList;
    }
}
