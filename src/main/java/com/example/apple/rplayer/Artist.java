/*
 * Shows the device's artists in a list with a letter sidebar, querying the media store's artist
 * table. loadArtist queries sorted by artist key, getArtistList turns each row into a MusicBean
 * holding only the artist name, id and key on an IO thread, and onNext builds the adapter on the
 * main thread. Tapping an artist opens ArtistInfo with that bean under the "BEAN" extra, and the
 * sidebar scrolls to the first artist whose name starts with the touched letter.
 */
package com.example.apple.rplayer;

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

public class Artist extends AppCompatActivity implements SideBar.OnTouchingLetterChangedListener {
    /**
     * Used as the log tag for load success and failure messages.
     */
    public static final String TAG = "ARTIST";

    @BindView(R.id.artistText) TextView artistText;
    @BindView(R.id.artistSidebar) SideBar sideBar;
    @BindView(R.id.artistRecycler) RecyclerView recyclerView;
    @BindView(R.id.artistRPlayer) TextView RPlayer;
    @BindView(R.id.artist_none) TextView ArtistNone;

    /**
     * Row layout handed to MyAdapter; convert expects it to contain the artistName text and
     * artistRecyclerImage views.
     */
    private int recyclerLayout = R.layout.artist_recycler;
    /**
     * Assigned only in onNext, once the artist list has been loaded.
     */
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated views take the chosen style.
        setCurrentTheme();
        setContentView(R.layout.artist);
        ButterKnife.bind(this);

        Typeface Segoe = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP.TTF");
        Typeface SegoeBold = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Bold.TTF");

        RPlayer.setTypeface(SegoeBold);
        artistText.setTypeface(Segoe);
        ArtistNone.setTypeface(Segoe);


        sideBar.setOnTouchingLetterChangedListener(this);
        // The single-argument constructor gives a vertical, top-to-bottom list.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);


        loadArtist();
    }

    /**
     * The query runs on the main thread; the cursor is then converted on an IO thread and the
     * adapter is built on the main thread.
     */
    private void loadArtist() {
        ContentResolver contentResolver = this.getContentResolver();
        Uri artistUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Audio.Artists.ARTIST_KEY;

        // A null projection returns all artist columns; getArtistList reads three of them.
        final Cursor cursor = contentResolver.query(artistUri, null, null, null, sortOrder);
        assert cursor != null;

        // subscribeOn moves getArtistList onto the IO scheduler, and observeOn brings the result
        // back to the main thread for the view work in onNext.
        Observable.just(cursor)
                .map(new Func1<Cursor, List<MusicBean>>() {
                    @Override
                    public List<MusicBean> call(Cursor cursor) {
                        return getArtistList(cursor);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MusicBean>>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG, "Artist loaded");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Artist load failed");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final List<MusicBean> value) {
                        // With no artists, the empty message is shown and the sidebar hidden,
                        // though an adapter over the empty list is still set.
                        if (value.isEmpty()) {
                            ArtistNone.setVisibility(View.VISIBLE);
                            sideBar.setVisibility(View.INVISIBLE);
                        }
                        adapter = new MyAdapter(Artist.this, value, recyclerLayout) {

                            @Override
                            public int getPositionForSection(int sectionIndex) {
                                for (int i = 0; i < getItemCount(); i++) {
                                    String sortStr = value.get(i).getmArtist();
                                    char firstChar = sortStr.toUpperCase().charAt(0);
                                    if (firstChar == sectionIndex) {
                                        return i;
                                    }
                                }
                                return -1;
                            }

                            @Override
                            public Object[] getSections() {
                                return new Object[0];
                            }

                            @Override
                            public int getSectionForPosition(int position) {
                                // Gives the upper-cased first character of the artist name as an
                                // int.
                                return value.get(position).getmArtist().toUpperCase().charAt(0);
                            }

                            @Override
                            public void convert(MyViewHolder holder, final MusicBean bean) {
                                TextView artist = (TextView) holder.getView(R.id.artistName);

                                Typeface SegoeSemiLight = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP SemiLight.TTF");
                                artist.setTypeface(SegoeSemiLight);
                                artist.setText(bean.getmArtist());

                                //加载图像
                                ImageView artistImage = (ImageView) holder.getView(R.id.artistRecyclerImage);

                                // Only the bright theme sets this background; in the dark theme
                                // the image keeps whatever the row layout gives it.
                                if (!MyApplication.isDark) {
                                    artistImage.setBackgroundResource(R.drawable.artist_dark);
                                }

                                // A new bundle is built on each bind so that the click carries the
                                // bean of the row it was bound to.
                                final Bundle bundle = new Bundle();
                                bundle.putSerializable("BEAN", bean);

                                holder.itemView.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Artist.this, ArtistInfo.class);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }
                                );
                            }
                        };
                        recyclerView.setAdapter(adapter);
                    }
                });
    }

    /**
     * Reads only the artist name, id and key from each row, so other MusicBean fields stay at
     * their defaults, then closes the cursor.
     */
    private List<MusicBean> getArtistList(Cursor cursor) {
        List<MusicBean> beanList = new ArrayList<>();

        while (cursor.moveToNext()) {
            MusicBean bean = new MusicBean();

            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
            String artistKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST_KEY));

            bean.setmArtist(artist);
            bean.setmArtistId(id);
            bean.setmArtistKey(artistKey);

            beanList.add(bean);
        }
        cursor.close();
        return beanList;
    }

    private void setCurrentTheme() {
        if (MyApplication.isDark) {
            setTheme(R.style.Dark);
        } else {
            setTheme(R.style.Bright);
        }
    }

    /**
     * Shows the touched letter and scrolls to the first artist starting with it, using the adapter
     * built in onNext.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        //将选中的字母显示
        artistText.setText(s);
        // 通过重写GetPositionForSection()方法来找到当前字母对应的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        // -1 means no artist starts with that letter, so no scroll happens.
        if (position != -1) {
            // 滚动到指定位置
            recyclerView.scrollToPosition(position);
        }
    }
}
