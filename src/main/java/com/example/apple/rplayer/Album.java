/*
 * Shows every album on the device's external storage as a two-column grid, with an alphabet
 * sidebar for jumping through it. onCreate applies the theme, binds views, fonts and the grid,
 * records the screen width and calls loadAlbum. loadAlbum queries the album table ordered by
 * ALBUM_KEY, turns the rows into MusicBean objects on an io thread through getAlbumList, and
 * builds the adapter on the main thread. The adapter is shared state read by
 * onTouchingLetterChanged, which does nothing until it exists. Tapping an album starts AlbumInfo
 * with the bean under the "BEAN" key and a shared image transition.
 */
package com.example.apple.rplayer;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Activity that lists albums; it is also the sidebar listener, so letter touches can scroll the
 * grid it owns.
 */
public class Album extends AppCompatActivity implements SideBar.OnTouchingLetterChangedListener{

    public static final String TAG = "ALBUM";

    @BindView(R.id.albumRecycler)
    RecyclerView recyclerView;
    @BindView(R.id.albumSidebar)
    SideBar sideBar;
    @BindView(R.id.albumText)
    TextView albumText;
    @BindView(R.id.albumRPlayer)
    TextView RPlayer;
    @BindView(R.id.album_none)
    TextView noAlbum;

    /**
     * Item layout handed to MyAdapter for each grid cell; it must contain the albumArt, albumName
     * and albumArtist views looked up in convert.
     */
    private int recyclerLayout = R.layout.album_recycler;
    /**
     * Stays null until onNext runs on the main thread, which is why onTouchingLetterChanged checks
     * it first.
     */
    private MyAdapter adapter;
    /**
     * width holds the display width in pixels, read in onCreate, and sizes every album cover in
     * convert.
     */
    private int width,height;


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must come before setContentView, otherwise the inflated views keep the manifest
        // theme.
        setCurrentTheme();
        setContentView(R.layout.album);
        // Fills the @BindView fields through Album_ViewBinding; the content view must already be
        // set, and it throws if any bound id is missing from the album layout.
        ButterKnife.bind(this);
        // Slide and window transitions need API 21 (LOLLIPOP), which is why onCreate carries @TargetApi.
        getWindow().setEnterTransition(new Slide().setDuration(300));
        getWindow().setExitTransition(new Slide().setDuration(300));
        final Typeface Segoe  = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP.TTF");
        final Typeface SegoeBold  = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Bold.TTF");
        RPlayer.setTypeface(SegoeBold);
        albumText.setTypeface(Segoe);
        noAlbum.setTypeface(Segoe);
        sideBar.setOnTouchingLetterChangedListener(this);
        assert recyclerView != null;
        // Two columns, matching the half-width cover size computed in convert.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),2);
        recyclerView.setLayoutManager(manager);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only widthPixels is kept from the display metrics; it is later split between the two
        // columns.
        width = dm.widthPixels;

        loadAlbum();
    }

    // Set current theme
    private void setCurrentTheme(){
        // The app-wide isDark flag picks Bright or Dark; the same flag later picks the placeholder
        // cover, so both stay in step.
        if (!MyApplication.isDark){
            setTheme(R.style.Bright);
        }else {
            setTheme(R.style.Dark);
        }
    }

    // Load album
    private void loadAlbum() {
        // All columns are fetched with no filter, and rows come back ordered by ALBUM_KEY, which
        // sets the grid order and so which album getPositionForSection finds first. The query
        // itself runs on the calling main thread; only the row reading moves off it.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Albums.ALBUM_KEY);
        if (cursor == null){
            Log.e(TAG,"CURSOR IS NULL");
        }else {
            // just emits the cursor on the io scheduler, map reads and closes it there, and
            // observeOn delivers the list to the subscriber on the main thread so views can be
            // touched.
            Observable
                    .just(cursor)
                    .map(new Func1<Cursor, List<MusicBean>>() {
                        @Override
                        public List<MusicBean> call(Cursor cursor) {
                            return getAlbumList(cursor);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<MusicBean>>() {
                        @Override
                        public void onCompleted() {
                            Log.e(TAG,"Album loaded");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG,"Album load failed");
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(final List<MusicBean> value) {
                            // An empty list shows the none message and hides the sidebar, but the
                            // empty adapter is still set below.
                            if (value.isEmpty()){
                                noAlbum.setVisibility(View.VISIBLE);
                                sideBar.setVisibility(View.INVISIBLE);
                            }
                            adapter = new MyAdapter(Album.this,value,recyclerLayout) {
                                @Override
                                public int getPositionForSection(int sectionIndex) {
                                    for (int i=0;i<getItemCount();i++){
                                        String album = value.get(i).getmAlbum();
                                        char firstChar = album.toUpperCase().charAt(0);
                                        if (firstChar == sectionIndex)
                                            return i;
                                    }
                                    return -1;
                                }

                                @Override
                                public int getSectionForPosition(int position) {
                                    // The section is the upper-cased first char widened to int,
                                    // the same key getPositionForSection matches against.
                                    return value.get(position).getmAlbum().toUpperCase().charAt(0);
                                }

                                @Override
                                public void convert(MyViewHolder holder, final MusicBean bean) {
                                    final ImageView albumImage = (ImageView) holder.getView(R.id.albumArt);
                                    TextView albumName = (TextView) holder.getView(R.id.albumName);
                                    TextView albumArtist = (TextView) holder.getView(R.id.albumArtist);
                                    // Both fonts are loaded from assets each time a cell is bound.
                                    final Typeface SegoeLight  = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Light.TTF");
                                    final Typeface SegoeSemiLight  = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP SemiLight.TTF");
                                    albumName.setTypeface(SegoeSemiLight);
                                    albumArtist.setTypeface(SegoeLight);
                                    albumName.setText(bean.getmAlbum());
                                    albumArtist.setText(bean.getmArtist());
                                    // Two cells per row share the width less 120 px; on a 1080 px
                                    // wide screen each cover is (1080-120)/2 = 480 px square.
                                    int mWidth = (width-120)/2;
                                    albumImage.setLayoutParams(new LinearLayout.LayoutParams(mWidth,mWidth));
                                    String mAlbumArt = bean.getmAlbumArt();

                                    // The art path from the album row is shown directly; without
                                    // one, a placeholder matching the theme is used.
                                    if (mAlbumArt != null){
                                        Log.e(TAG,mAlbumArt);
                                        albumImage.setImageURI(Uri.parse(mAlbumArt));
                                    }else {
                                        if (!MyApplication.isDark){
                                            albumImage.setImageResource(R.drawable.player_light);
                                        }else {
                                            albumImage.setImageResource(R.drawable.player);
                                        }
                                    }

                                    // AlbumInfo reads the bean back under the same "BEAN" key, so
                                    // both names must match; putSerializable requires MusicBean to
                                    // be Serializable.
                                    final Bundle bundle = new Bundle();
                                    bundle.putSerializable("BEAN",bean);

                                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getApplication(),AlbumInfo.class);
                                            intent.putExtras(bundle);
                                            // The cover is the shared element, and AlbumInfo gives
                                            // its own cover the same "albumImage" name so the
                                            // transition can pair them.
                                            startActivity(intent,
                                                    ActivityOptions.makeSceneTransitionAnimation(Album.this,albumImage,"albumImage")
                                                            .toBundle());
                                        }
                                    });
                                }
                            };
                            recyclerView.setAdapter(adapter);
                        }
                    });
        }
    }

    // Get album list
    private List<MusicBean> getAlbumList(Cursor cursor){
        List<MusicBean> beanList = new ArrayList<>();
        assert cursor != null;
        // Each row is read once into a bean holding album name, art path, key, artist and, when
        // the column exists, the id.
        while (cursor.moveToNext()){
            MusicBean bean = new MusicBean();
            String mAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
            String mAlbumArt = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
            // _ID is read only when the column is present; otherwise setmAlbumId is not called,
            // and AlbumInfo only queries art for ids above 0.
            if (cursor.getColumnIndex(MediaStore.Audio.Albums._ID)>-1){
                int mAlbumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                Log.e(TAG,"ALBUM COLUMN ID : " + mAlbumId);
                bean.setmAlbumId(mAlbumId);
            }
            String mArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
            String mAlbumKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY));
            bean.setmAlbum(mAlbum);
            bean.setmAlbumArt(mAlbumArt);
            bean.setmAlbumKey(mAlbumKey);
            bean.setmArtist(mArtist);
            beanList.add(bean);
        }
        // Closed here on the io thread once all rows are read, so the cursor can't be reused
        // afterwards.
        cursor.close();
        return beanList;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The touched letter is always echoed, even when no album starts with it.
        albumText.setText(s);
        // The adapter is only set once the albums have been loaded
        if (adapter == null){
            return;
        }
        // charAt(0) widens to the int section key; -1 means no album under that letter, and the
        // grid stays where it is.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1){
            recyclerView.scrollToPosition(position);
        }
    }
}
