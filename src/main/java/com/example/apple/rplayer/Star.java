/*
 * Shows the songs stored in the STARRED_PLAYLIST table and lets the user play a song, open a menu
 * for it, or swipe it away. onCreate applies the theme, binds the views, opens DBManager with the
 * table's create statement and loads the rows into beanList. That one list backs the adapter, the
 * tap handler and the swipe handler. A tap copies beanList and the row index into the MusicList
 * singleton and opens NowPlaying, and a long press shows SecondMenuFragment for the song. A swipe
 * asks for confirmation in a Snackbar, and only its Yes action deletes the song from both the
 * database and beanList.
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

public class Star extends AppCompatActivity{
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentTheme();
        setContentView(R.layout.star);
        ButterKnife.bind(this);

        // Window transitions need Lollipop, which matches the @TargetApi on onCreate; the screen
        // slides in both directions over 300 ms.
        getWindow().setEnterTransition(new Slide().setDuration(300));
        getWindow().setExitTransition(new Slide().setDuration(300));

        // STAR names the same table that this statement creates, and DBManager receives both.
        String TABLE =
                "create table STARRED_PLAYLIST (mId INTEGER PRIMARY KEY AUTOINCREMENT,mArtistId INTEGER,mAlbumId INTEGER,mTitle VARCHAR(100),mTitleKey VARCHAR(100),mArtist VARCHAR(100),mArtistKey VARCHAR(100),mAlbum VARCHAR(100),mAlbumKey VARCHAR(100),mAlbumArt VARCHAR(100),mDisplayName VARCHAR(100),mPath VARCHAR(100))";
        dbManager = new DBManager(this, STAR, TABLE);

        Typeface Segoe =
                Typeface.createFromAsset(getAssets(), "fonts/Segoe WP.TTF");
        Typeface SegoeBold =
                Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Bold.TTF");
        RPlayer.setTypeface(SegoeBold);
        starText.setTypeface(Segoe);
        StarNone.setTypeface(Segoe);

        // beanList is the single list shared by the adapter and both handlers below, so removing
        // an item from it changes what the RecyclerView shows.
        beanList = dbManager.getPlaylist();
        // An empty table at creation shows the StarNone label.
        if(beanList.isEmpty()){
            StarNone.setVisibility(View.VISIBLE);
        }

        final MyAdapter adapter = new MyAdapter(this, beanList, R.layout.star_recycler) {
            @Override
            public Object[] getSections() {
                return new Object[0];
            }

            @Override
            public void convert(MyViewHolder holder, final MusicBean bean) {
                TextView songName = (TextView) holder.getView(R.id.star_recycler_songName);
                TextView songArtist = (TextView) holder.getView(R.id.star_recycler_songArtist);

                Typeface SegoeLight =
                        Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Light.TTF");
                Typeface SegoeSemiLight =
                        Typeface.createFromAsset(getAssets(), "fonts/Segoe WP SemiLight.TTF");
                songName.setTypeface(SegoeSemiLight);
                songArtist.setTypeface(SegoeLight);

                songName.setText(bean.getmTitle());
                songArtist.setText(bean.getmArtist());
                // current holds the row's adapter position at bind time, and the tap handler below
                // uses it.
                final int current = holder.getAdapterPosition();

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        // The shared MusicList gets a copy of this starred list and the tapped
                        // index, so NowPlaying plays from the selected song and a later swipe here
                        // leaves the playing queue as it is.
                        MusicList.getInstance().setBeanList(new ArrayList<>(beanList));
                        MusicList.getInstance().setPosition(current);
                        NowPlaying.setLookUp(121);
                        Intent intent = new Intent(getApplication(), NowPlaying.class);
                        startActivity(intent);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        SecondMenuFragment fragment = new SecondMenuFragment();
                        Bundle bundle = new Bundle();
                        // The song travels under the key BEAN through putSerializable, which
                        // requires MusicBean to be Serializable.
                        bundle.putSerializable("BEAN", bean);
                        fragment.setArguments(bundle);
                        fragment.show(getSupportFragmentManager(), null);
                        // Returning true consumes the long press, so the tap listener does not
                        // also fire.
                        return true;
                    }
                });
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(this);

        // swiping left or right asks for confirmation before removing the song from the starred list
        ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // position is read once when the swipe ends, and both the Yes action and the
                // dismiss callback reuse it.
                final int position = viewHolder.getAdapterPosition();
                Snackbar snackbar = Snackbar.make(recyclerView, R.string.confirm, Snackbar.LENGTH_LONG)
                        .setAction(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The database row is deleted first, using the bean still in the
                                // list, and then the same index is removed from beanList.
                                dbManager.delete(beanList.get(position));
                                beanList.remove(position);

                                adapter.notifyDataSetChanged();
                                adapter.notifyItemRemoved(position);
                            }
                        });
                // Without Yes, the swiped row is put back in place.
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar bar, int event) {
                        // Timing out, being swiped away or being replaced by a newer Snackbar all
                        // count as dismissal without Yes; notifyItemChanged redraws the row at
                        // that index.
                        if (event != DISMISS_EVENT_ACTION) adapter.notifyItemChanged(position);
                    }
                });
                snackbar.show();
            }
        };

        // The layout manager and adapter are set before the touch helper is attached, so swipes
        // act on the populated list.
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Table name that DBManager receives; it matches the table in the create statement.
     */
    public static final String STAR = "STARRED_PLAYLIST";
    @BindView(R.id.starRPlayer)
    TextView RPlayer;
    @BindView(R.id.star_none)
    TextView StarNone;
    @BindView(R.id.starText)
    TextView starText;
    @BindView(R.id.starRecycler)
    RecyclerView recyclerView;
    private DBManager dbManager;
    private List<MusicBean> beanList;
    private void setCurrentTheme(){
        if(!MyApplication.isDark){
            this.setTheme(R.style.Bright);
        }else{
            this.setTheme(R.style.Dark);
        }
    }
}
