/*
 * Shows the songs saved in one named playlist. The name arrives as the "LISTNAME" intent extra and
 * serves both as the on-screen title and as the table name handed to DBManager. onCreate sets the
 * theme, inflates and binds the views, then calls loadPlaylist. loadPlaylist either reveals the
 * empty-state text or builds a RecyclerView whose adapter and swipe handler share one DBManager
 * and one bean list. Tapping a row copies the list into the MusicList singleton and opens
 * NowPlaying; swiping a row asks for confirmation before removing it from both the table and the
 * list.
 */
package com.example.apple.rplayer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.transition.Slide;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * Show the detailed information of the playlist.
 */

public class PlaylistInfo extends AppCompatActivity{

    @BindView(R.id.playlistInfoRPlayer) TextView RePlayer;
    @BindView(R.id.playlistInfoText) TextView title;
    @BindView(R.id.playlistInfoNone) TextView noMusic;
    @BindView(R.id.playlistInfoRecycler) RecyclerView recyclerView;

    /**
     * Read from the intent so the whole screen works on one playlist; getStringExtra gives null
     * when the extra is absent.
     */
    private String listName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView, because the views inflated there take
        // their styling from it.
        setCurrentTheme();
        setContentView(R.layout.playlist_info);
        ButterKnife.bind(this);
        getWindow().setEnterTransition(new Slide().setDuration(300));
        getWindow().setExitTransition(new Slide().setDuration(300));

        Typeface Segoe = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP.TTF");
        Typeface SegoeBold = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Bold.TTF");

        RePlayer.setTypeface(SegoeBold);
        title.setTypeface(Segoe);
        noMusic.setTypeface(Segoe);


        listName = getIntent().getStringExtra("LISTNAME");
        title.setText(listName);
        loadPlaylist(listName);
    }

    /**
     * Load the available playlist.
     */
    private void loadPlaylist(String listName){
        // The playlist name, passed through DBManager.quoteIdentifier, becomes the table name,
        // followed by the columns a saved song row holds; the statement is given to DBManager
        // together with the name.
        String TABLE = "create table " + DBManager.quoteIdentifier(listName) + " (mId INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "mArtistId INTEGER," +
                    "mAlbumId INTEGER," +
                    "mTitle VARCHAR(100)," +
                    "mTitleKey VARCHAR(100)," +
                    "mArtist VARCHAR(100)," +
                    "mArtistKey VARCHAR(100)," +
                    "mAlbum VARCHAR(100)," +
                    "mAlbumKey VARCHAR(100)," +
                    "mAlbumArt VARCHAR(100)," +
                    "mDisplayName VARCHAR(100)," +
                    "mPath VARCHAR(100))";
        final DBManager manager = new DBManager(this,listName,TABLE);
        // beanList is shared by the adapter, the tap handler and the swipe handler, so a confirmed
        // deletion changes what all three see.
        final List<MusicBean> beanList = manager.getPlaylist();
        // With no songs, only the empty-state text is shown and no adapter or swipe handler is
        // attached, so the list stays blank.
        if(beanList.isEmpty()){
            noMusic.setVisibility(View.VISIBLE);
        }
        else{
            final MyAdapter adapter = new MyAdapter(this,beanList,R.layout.star_recycler) {
                @Override
                public Object[] getSections() {
                    // An empty array means the adapter offers no section index for this list.
                    return new Object[0];
                }

                @Override
                public void convert(MyViewHolder holder, MusicBean bean) {
                    TextView songName = (TextView)holder.getView(R.id.star_recycler_songName);
                    TextView songArtist = (TextView)holder.getView(R.id.star_recycler_songArtist);
                    // Both typefaces are created from assets again every time a row is bound.
                    Typeface SegoeLight = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP Light.TTF");
                    Typeface SegoeSemiLight = Typeface.createFromAsset(getAssets(),"fonts/Segoe WP SemiLight.TTF");

                    songName.setTypeface(SegoeSemiLight);
                    songArtist.setTypeface(SegoeLight);

                    songName.setText(bean.getmTitle());
                    songArtist.setText(bean.getmArtist());

                    // The position is read when the row is bound and captured by the click
                    // listener; for example, tapping the third row stores position 2 in MusicList
                    // together with the full copied list.
                    final int current = holder.getAdapterPosition();
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        public void onClick(View v) {
                            // A copy of the list and the tapped index are stored before
                            // startActivity, so they are in place when NowPlaying is launched and a
                            // later swipe here leaves the playing queue as it is.
                            MusicList.getInstance().setBeanList(new ArrayList<>(beanList));
                            MusicList.getInstance().setPosition(current);
                            // NowPlaying.setLookUp receives 121 before the activity starts, the
                            // same value Search passes when it opens NowPlaying from a result.
                            NowPlaying.setLookUp(121);
                            Intent intent = new Intent(getApplication(),NowPlaying.class);
                            startActivity(intent);
                        }
                    });
                }
            };
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Drag flags are 0 and swipe flags are LEFT|RIGHT, so rows can be swiped away in
            // either direction but never dragged; onMove returning false matches this.
            ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // Captured once here and reused by both the yes action and the dismiss
                    // callback below.
                    final int position = viewHolder.getAdapterPosition();

                    // Nothing is deleted until the user taps yes. If the snackbar times out, the
                    // database and the list are left as they were, and the row is shown again.
                    Snackbar snackbar = Snackbar
                            .make(recyclerView,R.string.confirm, Snackbar.LENGTH_LONG)
                            .setAction(R.string.yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The bean is looked up and deleted from the table before it
                                    // is removed from the list, since after remove the same index
                                    // would point at the next song; e.g. confirming a swipe of row
                                    // 2 deletes the bean at index 2, then the rows after it move
                                    // up by one.
                                    manager.delete(beanList.get(position));
                                    beanList.remove(position);
                                    adapter.notifyDataSetChanged();
                                    adapter.notifyItemRemoved(position);
                                }
                            });
                    // Without yes, the swiped row is put back in place.
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar bar, int event) {
                            // Any dismissal other than the action button, such as a timeout, a
                            // swipe-away or a newer snackbar, rebinds the row, which draws it back
                            // in place.
                            if (event != DISMISS_EVENT_ACTION) adapter.notifyItemChanged(position);
                        }
                    });
                    snackbar.show();
                }
            };

            // The layout manager, adapter and touch helper are attached only in this non-empty
            // branch.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Set the theme of the activity.
     */
    private void setCurrentTheme(){
        // MyApplication.isDark selects the Dark style, otherwise Bright; it is read only at
        // creation, so a change shows the next time the activity is created.
        if (!MyApplication.isDark)
            setTheme(R.style.Bright);
        else
            setTheme(R.style.Dark);
    }
}
