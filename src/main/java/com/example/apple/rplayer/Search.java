/*
 * Finds audio in the device MediaStore whose title contains the typed text and lists the hits.
 * onCreate binds the views, attaches an adapter over the beanList field and installs an editor
 * listener. On Search or Enter, that listener runs searchMusic, stores the new list in the field
 * and hands it to the adapter. Tapping a result passes the current list and the tapped index to
 * the MusicList singleton and starts NowPlaying.
 */
package com.example.apple.rplayer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Slide;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * Search for the music matching the key words.
 */

public class Search extends AppCompatActivity {

    @BindView(R.id.searchRecycler)
    RecyclerView recyclerView;

    @BindView(R.id.searchEditText)
    EditText editText;

    /**
     * Starts empty, so no results show until the first search; each search replaces the list
     * rather than filling it, and row clicks read this field at tap time.
     */
    private List<MusicBean> beanList = new ArrayList<>();

    public final static String TAG = "SEARCH";

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, since inflation reads it.
        setCurrentTheme();
        setContentView(R.layout.search);
        ButterKnife.bind(this);
        getWindow().setEnterTransition(new Slide().setDuration(300));
        getWindow().setExitTransition(new Slide().setDuration(300));

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        final MyAdapter adapter = new MyAdapter(this,beanList,R.layout.search_recycler) {
            @Override
            public void convert(MyViewHolder holder, MusicBean bean) {
                TextView songName = (TextView)holder.getView(R.id.searchInfoSongName);
                TextView songArtist = (TextView)holder.getView(R.id.searchInfoSongArtist);
                Typeface SegoeSemiLight = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP SemiLight.TTF");
                Typeface SegoeLight = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Light.TTF");
                songName.setTypeface(SegoeSemiLight);
                songArtist.setTypeface(SegoeLight);
                songName.setText(bean.getmTitle());
                songArtist.setText(bean.getmArtist());

                ImageView searchRecyclerImage = (ImageView)holder.getView(R.id.searchRecyclerImage);
                // In the bright theme the row icon is swapped for the play_dark drawable; in the
                // dark theme the image from the layout is kept.
                if(!MyApplication.isDark)
                    searchRecyclerImage.setImageResource(R.drawable.play_dark);

                final int current = holder.getAdapterPosition();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is handed over as it is, not copied, so it is whatever list the
                        // latest search stored.
                        MusicList.getInstance().setBeanList(beanList);
                        MusicList.getInstance().setPosition(current);
                        NowPlaying.setLookUp(121);
                        Intent intent = new Intent(getApplication(),NowPlaying.class);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public Object[] getSections() {
                return new Object[0];
            }
        };
        // The adapter already got this same empty list in its constructor; it is set again before
        // the adapter is attached.
        adapter.setBeanList(beanList);
        recyclerView.setAdapter(adapter);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or for an Enter key event; event is null
                // when the call comes from an editor action, hence the null check.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    // An empty box gives the key "", which searchMusic turns into "%%" and so
                    // matches every track with a title.
                    String key = editText.getText().toString();
                    beanList = searchMusic(key);
                    adapter.setBeanList(beanList);
                    adapter.notifyDataSetChanged();
                }
                // Returning false leaves the action unconsumed, so the default handling still runs
                // after the search.
                return false;
            }
        });
    }

    /**
     * Set the theme of the activity.
     */
    private void setCurrentTheme(){
        if (!MyApplication.isDark)
            setTheme(R.style.Bright);
        else
            setTheme(R.style.Dark);
    }

    /**
     * Search the matched music in the MediaStore.
     * @param key The key words to search.
     */
    private List<MusicBean> searchMusic(String key){
        // The key is bound as a selection argument inside "%...%", so typing "love" matches a
        // title like "Lovely"; SQLite LIKE ignores ASCII case, and a % or _ in the typed text
        // still acts as a wildcard.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.TITLE + " LIKE ? ",
                new String[]{"%" + key + "%"},
                null,
                null);
        // A fresh list is built on each call, so earlier results are never mixed in.
        List<MusicBean> beanList = new ArrayList<>();
        assert cursor != null;
        while(cursor.moveToNext()){
            MusicBean bean = new MusicBean();
            // Every column is read for each row before the IS_MUSIC check, including rows that are
            // then skipped.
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
            int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

            // Rows whose IS_MUSIC is 0 are left out, so the result can be shorter than the cursor;
            // e.g. 5 matching rows of which 2 have IS_MUSIC 0 give a list of 3.
            if (isMusic != 0){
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
                // TRACK is read only for rows that are kept.
                bean.setmTrack(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)));
                beanList.add(bean);
            }
        }
        // The cursor is closed once every row has been read; the beans keep the values already set
        // on them.
        cursor.close();
        return beanList;
    }

}
