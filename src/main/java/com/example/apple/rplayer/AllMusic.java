/*
 * Lists every audio entry the media store flags as music, with a letter sidebar that jumps to the
 * first title starting with the touched letter. onCreate applies the theme, binds the views, sets
 * fonts and then calls loadMusic. loadMusic queries the media store sorted by title key, turns the
 * rows into MusicBean objects on an IO thread through getMusicList, and builds the adapter back on
 * the main thread. The adapter field stays null until that result arrives, and the sidebar
 * listener reads it to map a letter to a row. Tapping a row hands the whole list and its position
 * to the MusicList singleton and opens NowPlaying, while a long press opens a menu fragment for
 * that song.
 */
package com.example.apple.rplayer;

import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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

public class AllMusic extends AppCompatActivity implements SideBar.OnTouchingLetterChangedListener {
    /**
     * Used as the log tag, and also passed to MyItemDecoration together with the loaded list.
     */
    public static final String TAG = "ALL MUSIC";

    /**
     * These fields are package-private because AllMusic_ViewBinding assigns them directly when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.allMusicRecycler) RecyclerView recyclerView;
    @BindView(R.id.allMusicSidebar) SideBar sidebar;
    @BindView(R.id.allMusicText) TextView allMusicText;
    @BindView(R.id.allMusicRPlayer) TextView Rplayer;
    @BindView(R.id.music_none) TextView MusicNone;


    /**
     * Row layout handed to MyAdapter; convert expects it to contain the song name and song artist
     * TextViews it looks up by id.
     */
    private int recyclerLayout = R.layout.all_music_recyler;
    /**
     * Null until onNext delivers the loaded list, so anything reading it before then must allow
     * for null.
     */
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, because the views are styled when they
        // are inflated.
        setCurrentTheme();
        setContentView(R.layout.all_music);
        // Binding must come after setContentView, since the bound ids are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        Typeface Segoe = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP.TTF");
        Typeface SegoeBold = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Bold.TTF");

        Rplayer.setTypeface(SegoeBold);
        allMusicText.setTypeface(Segoe);

        MusicNone.setTypeface(Segoe);

        sidebar.setOnTouchingLetterChangedListener(this);
        // The layout manager is set before loading starts, so the adapter can show rows as soon as
        // onNext attaches it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        loadMusic();
    }


    /**
     * The query itself runs on the calling main thread; only the conversion of rows into beans is
     * moved to an IO thread.
     */
    private void loadMusic() {
        ContentResolver contentResolver = this.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;

        // A null projection returns every column, which getMusicList needs because it reads most
        // of them by name.
        final Cursor cursor = contentResolver.query(musicUri, null, null, null, sortOrder);
        assert cursor != null;

        // just emits the one cursor when subscribed; subscribeOn runs the map, and so
        // getMusicList, on the IO scheduler, and observeOn delivers onNext on the main thread so
        // it can touch views.
        Observable.just(cursor)
                .map(new Func1<Cursor, List<MusicBean>>() {
                    @Override
                    public List<MusicBean> call(Cursor cursor) {
                        return getMusicList(cursor);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MusicBean>>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG, "Music loaded");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Music load failed");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final List<MusicBean> value) {
                        // With no songs, the empty message is shown and the sidebar is hidden with
                        // INVISIBLE, which keeps its layout space; an adapter over the empty list
                        // is still attached.
                        if (value.isEmpty()) {
                            MusicNone.setVisibility(View.VISIBLE);
                            sidebar.setVisibility(View.INVISIBLE);
                        }
                        adapter = new MyAdapter(AllMusic.this, value, recyclerLayout) {
                            @Override
                            public int getPositionForSection(int sectionIndex) {
                                for (int i = 0; i < getItemCount(); i++) {
                                    String sortStr = value.get(i).getmTitle();
                                    char firstChar = sortStr.toUpperCase().charAt(0);
                                    if (firstChar == sectionIndex) {
                                        return i;
                                    }
                                }
                                return -1;
                            }

                            @Override
                            public int getSectionForPosition(int position) {
                                return value.get(position).getmTitle().toUpperCase().charAt(0);
                            }

                            @Override
                            public void convert(final MyViewHolder holder, final MusicBean bean) {
                                TextView songName = (TextView) holder.getView(R.id.all_music_recycler_songName);
                                TextView songArtist = (TextView) holder.getView(R.id.all_music_recycler_songArtist);

                                Typeface SegoeLight = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Light.TTF");
                                Typeface SegoeSemiLight = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP SemiLight.TTF");

                                songName.setTypeface(SegoeSemiLight);
                                songArtist.setTypeface(SegoeLight);

                                songName.setText(bean.getmTitle());
                                songArtist.setText(bean.getmArtist());

                                // The adapter position is captured when the row is bound, and the
                                // click listener uses that captured value.
                                final int current = holder.getAdapterPosition();
                                holder.itemView.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // The list and position are stored in the singleton
                                                // before NowPlaying starts, so the new screen can
                                                // read which song to play and what follows it.
                                                MusicList.getInstance().setBeanList(value);
                                                MusicList.getInstance().setPosition(current);
                                                // Sets a fixed lookup code on NowPlaying before it
                                                // is launched.
                                                NowPlaying.setLookUp(121);

                                                Intent intent = new Intent(getApplication(), NowPlaying.class);
                                                // The scene-transition options animate the switch
                                                // from this activity into NowPlaying.
                                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(AllMusic.this).toBundle());
                                            }
                                        }
                                );
                                holder.itemView.setOnLongClickListener(
                                        new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                // The menu fragment receives the tapped song as a
                                                // Serializable under the "BEAN" key.
                                                SecondMenuFragment menu = new SecondMenuFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("BEAN", bean);
                                                menu.setArguments(bundle);
                                                menu.show(getSupportFragmentManager(), null);
                                                // Returning true consumes the long press, so the
                                                // click listener does not also fire.
                                                return true;
                                            }
                                        }
                                );
                            }
                        };

                        recyclerView.setAdapter(adapter);
                        // onNext runs once per load, so one decoration is added, built from the
                        // same list the adapter shows.
                        recyclerView.addItemDecoration(new MyItemDecoration(AllMusic.TAG, value));
                    }
                });
    }

    /**
     * Walks the cursor from start to end on the IO thread and returns beans only for rows marked
     * as music, in the cursor's title-key order.
     */
    private List<MusicBean> getMusicList(Cursor cursor) {
        List<MusicBean> beanList = new ArrayList<>();

        while (cursor.moveToNext()) {

            MusicBean bean = new MusicBean();
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String titleKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY));
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String artistKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY));
            int artistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            String albumKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY));
            int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            int year = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
            // IS_MUSIC is 0 for non-music audio, and those rows are skipped below.
            int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

            //排除非音乐文件
            if (isMusic != 0) {

                bean.setmId(id);
                bean.setmTitle(title);
                bean.setmTitleKey(titleKey);
                bean.setmArtist(artist);
                bean.setmArtistKey(artistKey);
                bean.setmArtistId(artistId);
                bean.setmAlbum(album);
                bean.setmAlbumKey(albumKey);
                bean.setmAlbumId(albumId);
                bean.setmDisplayName(displayName);
                bean.setmMimeType(mimeType);
                bean.setmDuration(duration);
                bean.setmSize(size);
                bean.setmPath(path);
                bean.setmYear(year);
                // The track number is read only for rows that are kept.
                bean.setmTrack(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)));

                beanList.add(bean);
            }
        }
        // The cursor is closed here once the loop ends, so it cannot be read again after this
        // method returns.
        cursor.close();
        return beanList;
    }

    /**
     * Chooses between the dark and bright styles from the app-wide MyApplication.isDark flag.
     */
    private void setCurrentTheme(){
        if (MyApplication.isDark) {
            setTheme(R.style.Dark);

        } else {
            setTheme(R.style.Bright);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {

        //将选中的字母显示
        allMusicText.setText(s);

        //找到当前字符A-Z
        char currentIndex = s.charAt(0);
        //通过重写GetPositionForSection()方法来找到当前字母对应的位置
        // Until the list has loaded there is no adapter and nothing to scroll to.
        int position = adapter == null ? -1 : adapter.getPositionForSection(currentIndex);
        // -1 means no row starts with that letter, so the list stays where it is.
        if (position != -1) {
            //滚动到指定位置
            recyclerView.scrollToPosition(position);
        }
    }
}
