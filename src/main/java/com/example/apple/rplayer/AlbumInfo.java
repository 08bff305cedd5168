/*
 * Shows one album's header and its music tracks, using the MusicBean that Album passed under the
 * "BEAN" extra. onCreate fills the header from the bean. It finds cover art from the bean or,
 * failing that, from a MediaStore query by album id. It then loads the tracks through
 * loadAlbumInfo on an io thread and sets the list adapter on the main thread. Tapping a track
 * hands the whole track list and its position to the MusicList singleton and opens NowPlaying; a
 * long press opens SecondMenuFragment for that track.
 */
package com.example.apple.rplayer;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Slide;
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

/**
 * Detail activity for a single album; beyond its bound views it keeps no state, and everything
 * shown comes from the intent bean and MediaStore.
 */
public class AlbumInfo extends AppCompatActivity{

    public static final String TAG = "ALBUM INFO";

    @BindView(R.id.albumInfoRecycler)
    RecyclerView recyclerView;
    @BindView(R.id.albumInfoArt)
    ImageView albumInfoArt;
    @BindView(R.id.albumInfoBackground)
    ImageView albumInfoBackground;
    @BindView(R.id.albumTitle)
    TextView albumTitle;
    @BindView(R.id.albumInfo)
    TextView albumInfo;
    @BindView(R.id.albumArtist)
    TextView albumArtist;
    @BindView(R.id.albumSongs)
    TextView songs;
    /**
     * Row layout for each track; it must hold the albumInfoSongName and albumInfosongArtist views
     * used in convert.
     */
    private int recyclerLayout = R.layout.album_info_recycler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, as in Album, so the layout inflates with it.
        setCurrentTheme();
        setContentView(R.layout.album_info);
        ButterKnife.bind(this);
        // Called after setContentView so the window and decor view exist when the system UI flags
        // are applied.
        setTransparentMode();
        getWindow().setEnterTransition(new Slide().setDuration(300));
        getWindow().setExitTransition(new Slide().setDuration(300));
        final Typeface SegoeLight  = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Light.TTF");
        final Typeface Segoe  = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP.TTF");
        final Typeface SegoeBold  = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Bold.TTF");
        albumTitle.setTypeface(Segoe);
        songs.setTypeface(Segoe);
        albumInfo.setTypeface(SegoeBold);
        albumArtist.setTypeface(SegoeLight);
        albumInfoBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ImageView.setAlpha(int) takes 0 to 255, so 90 draws the background image at about 35%
        // opacity behind the header.
        albumInfoBackground.setAlpha(90);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Album always puts the bean under "BEAN"; getExtras returns null when the activity is
        // started without extras.
        MusicBean bean = (MusicBean) bundle.getSerializable("BEAN");
        assert bean != null;
        albumTitle.setText(bean.getmAlbum());
        // albumTitle and albumInfo both show the album name.
        albumInfo.setText(bean.getmAlbum());
        albumArtist.setText(bean.getmArtist());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Art is looked up in three steps: the bean's art path, then a MediaStore lookup when the
        // id is positive, then a theme placeholder. Only the first two also fill the background,
        // which stays empty with the placeholder. Example: a bean with null art and id 12 queries
        // albums/12.
        int albumId = bean.getmAlbumId();
        String mAlbumArt = bean.getmAlbumArt();
        if (mAlbumArt != null){
            albumInfoArt.setImageURI(Uri.parse(mAlbumArt));
            albumInfoBackground.setImageURI(Uri.parse(mAlbumArt));
        }else if (albumId > 0){
            String strArt = getAlbumArtPath(albumId);
            if (strArt != null){
                albumInfoArt.setImageURI(Uri.parse(strArt));
                albumInfoBackground.setImageURI(Uri.parse(strArt));
            }else {
                if (!MyApplication.isDark){
                    albumInfoArt.setImageResource(R.drawable.player_light);
                }else {
                    albumInfoArt.setImageResource(R.drawable.player);
                }
            }
        }else {
            if (!MyApplication.isDark){
                albumInfoArt.setImageResource(R.drawable.player_light);
            }else {
                albumInfoArt.setImageResource(R.drawable.player);
            }
        }

        // The album id is emitted on the io scheduler so the track query and cursor reads in
        // loadAlbumInfo stay off the main thread; onNext then runs on the main thread.
        Observable
                .just(albumId)
                .map(new Func1<Integer, List<MusicBean>>() {
                    @Override
                    public List<MusicBean> call(Integer integer) {
                        return loadAlbumInfo(integer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MusicBean>>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG,"Album info loaded");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"Album info load failed");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final List<MusicBean> value) {
                        recyclerView.setAdapter(new MyAdapter(AlbumInfo.this,value,recyclerLayout) {
                            @Override
                            public void convert(MyViewHolder holder, final MusicBean bean) {
                                TextView songName = (TextView) holder.getView(R.id.albumInfoSongName);
                                TextView songArtist = (TextView) holder.getView(R.id.albumInfosongArtist);
                                Typeface SegoeLight = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Light.TTF");
                                Typeface SegoeSemiLight = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP SemiLight.TTF");
                                songName.setTypeface(SegoeSemiLight);
                                songArtist.setTypeface(SegoeLight);
                                songName.setText(bean.getmTitle());
                                songArtist.setText(bean.getmArtist());
                                // The position is captured at bind time and used as the track's
                                // index into value, the same list handed to MusicList on tap.
                                final int current = holder.getAdapterPosition();
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void onClick(View v) {
                                        // The list, the position and the lookup value 121 are all
                                        // stored before the NowPlaying intent is started.
                                        MusicList.getInstance().setBeanList(value);
                                        MusicList.getInstance().setPosition(current);
                                        NowPlaying.setLookUp(121);
                                        Intent intent = new Intent(getApplication(),NowPlaying.class);
                                        // The header cover is the shared element, under the same
                                        // "albumImage" name Album used.
                                        startActivity(intent,
                                                ActivityOptions.makeSceneTransitionAnimation(AlbumInfo.this,albumInfoArt,"albumImage")
                                                        .toBundle());
                                    }
                                });
                                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // A long press shows SecondMenuFragment with this track
                                        // under "BEAN", and returning true consumes the press so
                                        // the click listener does not also fire.
                                        SecondMenuFragment fragment = new SecondMenuFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putSerializable("BEAN",bean);
                                        fragment.setArguments(arguments);
                                        fragment.show(getSupportFragmentManager(),null);
                                        return true;
                                    }
                                });
                            }
                        });
                    }
                });

    }

    // Set current theme
    private void setCurrentTheme(){
        // The same isDark flag is read again for the placeholder covers and the bar colours.
        if (!MyApplication.isDark){
            setTheme(R.style.Bright);
        }else {
            setTheme(R.style.Dark);
        }
    }

    // Get album art path
    private String getAlbumArtPath(int albumId) {
        String strRet = null;

        String strUri = "content://media/external/audio/albums";
        // Only ALBUM_ART is projected, so it is column 0 below.
        String[] projection = { MediaStore.Audio.Albums.ALBUM_ART };
        Uri uri = Uri.parse(strUri + "/" + Integer.toString(albumId));

        Cursor cur  = getContentResolver().query( uri, projection, null, null, null);

        // An empty result leaves strRet null, which onCreate treats as no art and answers with the
        // placeholder.
        if( cur.getCount() > 0 && cur.getColumnCount() > 0 )
        {
            cur.moveToNext();
            strRet = cur.getString( 0 );
        }
        cur.close();

        return strRet;
    }

    // Set transparent mode
    private void setTransparentMode(){
        // On API 21 and up, the layout flags let content extend under the status and navigation
        // bars, and both bars are made transparent so the header image shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

        // In the bright theme both bars are then set to gray, replacing any transparent colour set
        // above.
        if (!MyApplication.isDark){
            getWindow().setStatusBarColor(Color.GRAY);
            getWindow().setNavigationBarColor(Color.GRAY);
        }
    }

    // Load album info
    private List<MusicBean> loadAlbumInfo(int albumId){
        // Selects every audio row of this album by concatenating the id into the WHERE clause; id
        // 12 gives album_id=12. No sort order is given, so rows come in the provider's default
        // order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.ALBUM_ID+"="+albumId,
                null,
                null);
        assert cursor != null;
        List<MusicBean> beanList = new ArrayList<>();
        // All columns are read for every row, but a bean is only filled and added when IS_MUSIC is
        // nonzero; TRACK is read only for those kept rows.
        while (cursor.moveToNext()){
            MusicBean bean = new MusicBean();
            int mId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            String mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String mTitleKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY));
            String mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String mArtistKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY));
            int mArtistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
            String mAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            int mAlbumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            String mAlbumKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY));
            String mDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            String mMimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
            int mDuration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            int mSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            String mPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            int mYear = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
            // Rows where IS_MUSIC is 0 are dropped.
            int mIsMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
            if (mIsMusic != 0){
                bean.setmId(mId);
                bean.setmTitle(mTitle);
                bean.setmTitleKey(mTitleKey);
                bean.setmArtist(mArtist);
                bean.setmArtistKey(mArtistKey);
                bean.setmArtistId(mArtistId);
                bean.setmAlbum(mAlbum);
                bean.setmAlbumKey(mAlbumKey);
                bean.setmAlbumId(mAlbumId);
                bean.setmDisplayName(mDisplayName);
                bean.setmMimeType(mMimeType);
                bean.setmDuration(mDuration);
                bean.setmSize(mSize);
                bean.setmPath(mPath);
                bean.setmYear(mYear);
                bean.setmTrack(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)));
                beanList.add(bean);
            }
        }
        // Closed on the io thread after the loop; the returned list is empty when the album has no
        // music rows.
        cursor.close();
        return beanList;
    }
}
