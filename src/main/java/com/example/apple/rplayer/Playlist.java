/*
 * Lists the user's playlists by name, lets the user create one through a text dialog, and deletes
 * one when its row is swiped and the deletion is confirmed. Names live in the PLAYLIST_NAME table,
 * read through DBManager. Each playlist also gets its own table, named after it, with a fixed song
 * schema. loadPlaylist reloads the names into playList, which both the adapter and the swipe
 * handler read, so each change to the name table is followed by a reload or a matching removal
 * from playList. Tapping a row opens PlaylistInfo with that row's name.
 */
package com.example.apple.rplayer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class Playlist extends AppCompatActivity{
    /**
     * Reassigned by every loadPlaylist; it is built for the name table, not for a playlist's own
     * table.
     */
    private DBManager dbManager;
    private PAdapter adapter;
    /**
     * Shared by PAdapter and the swipe handler; its indexes are the adapter positions.
     */
    private List<String> playList;
    public static final String TAG = "PLAYLIST";
    @BindView(R.id.playlistRPlayer)
    TextView RePlayer;
    @BindView(R.id.playlistText)
    TextView title;
    @BindView(R.id.newPlaylist)
    Button plus;
    @BindView(R.id.playlist_none)
    TextView noPlaylist;
    @BindView(R.id.playlistRecycler)
    RecyclerView recyclerView;
    /**
     * Schema of the name table: one column holding each playlist name.
     */
    public static final String playlist_name_table = "create table PLAYLIST_NAME (mPlaylistName VARCHAR(100))";
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so that the inflated views take its
        // attributes.
        setCurrentTheme();
        setContentView(R.layout.playlist);
        ButterKnife.bind(this);
        // Slide transitions of 300 ms are used when this screen opens and closes.
        getWindow().setEnterTransition(new Slide().setDuration(300));
        getWindow().setExitTransition(new Slide().setDuration(300));
        Typeface Segoe = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP.TTF");
        Typeface SegoeBold = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Bold.TTF");
        RePlayer.setTypeface(SegoeBold);
        title.setTypeface(Segoe);
        noPlaylist.setTypeface(Segoe);
        // Must run after ButterKnife.bind, since it uses noPlaylist and recyclerView.
        loadPlaylist();
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // With no drag directions and both swipe directions, rows can only be swiped, never
        // reordered, which is why onMove returns false.
        ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT){
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is captured at swipe time and used later, when Yes is tapped.
                final int position = viewHolder.getAdapterPosition();
                Snackbar snackbar = Snackbar.make(recyclerView,R.string.confirm,Snackbar.LENGTH_LONG).setAction(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is read before anything is removed, because the same index
                        // serves to drop the table and the name row.
                        String db_name = playList.get(position);
                        // Uses the same schema as createNewPlaylist, so this DBManager is set up
                        // for the playlist's own table before dropTable removes it.
                        String TABLE = "create table " + DBManager.quoteIdentifier(db_name) + "(mId INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "mArtistId INTEGER," + "mAlbumId INTEGER," +
                                "mTitle VARCHAR(100)," + "mTitleKey VARCHAR(100)," +
                                "mArtist VARCHAR(100)," + "mArtistKey VARCHAR(100)," +
                                "mAlbum VARCHAR(100)," + "mAlbumKey VARCHAR(100)," +
                                "mAlbumArt VARCHAR(100)," + "mDisplayName VARCHAR(100)," + "mPath VARCHAR(100)" + ")";
                        DBManager deleteDatabase = new DBManager(Playlist.this,db_name,TABLE);
                        deleteDatabase.dropTable();
                        // The name row goes next, then the in-memory entry, so the list stays
                        // matched with the name table.
                        dbManager.deletePlaylist(playList.get(position));
                        playList.remove(position);
                        adapter.notifyDataSetChanged();
                        adapter.notifyItemRemoved(position);
                    }
                });
                // Without Yes, the swiped row is put back in place.
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar bar, int event) {
                        // DISMISS_EVENT_ACTION means Yes was tapped and the row is already gone; a
                        // timeout or any other dismissal redraws the row at its old position.
                        if (event != DISMISS_EVENT_ACTION) adapter.notifyItemChanged(position);
                    }
                });
                snackbar.show();
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(mCallback);
        helper.attachToRecyclerView(recyclerView);
        // The light theme uses the plus drawable and the dark theme uses plus_light.
        if(!MyApplication.isDark){
            plus.setBackgroundResource(R.drawable.plus);
        }else{
            plus.setBackgroundResource(R.drawable.plus_light);
        }
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText editText = new EditText(Playlist.this);
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(Playlist.this);
                inputDialog.setTitle(R.string.newPlaylist).setView(editText);
                inputDialog.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A playlist needs a name: an empty one names no database file.
                        if (editText.getText().length() > 0) createNewPlaylist(editText.getText().toString());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond closing the dialog.
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
            }
        });
    }

    /**
     * Builds the playlist's own table, records the name in the name table, hides the empty-list
     * text, and reloads the list, which makes a new adapter.
     */
    private void createNewPlaylist(String s){
        // The typed name becomes the table name exactly as entered, quoted.
        String TABLE = "create table " + DBManager.quoteIdentifier(s) + "(mId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mArtistId INTEGER," + "mAlbumId INTEGER," +
                "mTitle VARCHAR(100)," + "mTitleKey VARCHAR(100)," +
                "mArtist VARCHAR(100)," + "mArtistKey VARCHAR(100)," +
                "mAlbum VARCHAR(100)," + "mAlbumKey VARCHAR(100)," +
                "mAlbumArt VARCHAR(100)," + "mDisplayName VARCHAR(100)," + "mPath VARCHAR(100)" + ")";
        // Only the constructor's side effects are used; the instance is not kept.
        new DBManager(Playlist.this,s,TABLE);
        dbManager.addPlaylist(s);
        noPlaylist.setVisibility(View.INVISIBLE);
        loadPlaylist();
    }

    private void loadPlaylist(){
        // Built with the application context rather than this activity.
        dbManager = new DBManager(MyApplication.getContext(),"PLAYLIST_NAME",playlist_name_table);
        playList = dbManager.getPlaylistName();
        // With no names, only the empty-list text is shown and no new adapter is set.
        if(playList.isEmpty()){
            noPlaylist.setVisibility(View.VISIBLE);
        }else{
            // A fresh adapter is made on each reload, and it reads playList at bind time.
            adapter = new PAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    private void setCurrentTheme(){
        if(!MyApplication.isDark){
            setTheme(R.style.Bright);
        }else{
            setTheme(R.style.Dark);
        }
    }

    /**
     * Holds the icon and name views of one playlist_recycler row.
     */
    class PViewholder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView;
        public PViewholder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.playlistRecyclerImage);
            textView = itemView.findViewById(R.id.playlistRecyclerText);
        }
    }
    class PAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(Playlist.this).inflate(R.layout.playlist_recycler,parent,false);
            return new PViewholder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PViewholder viewholder = (PViewholder)holder;
            // The typeface is loaded from assets again on each bind.
            Typeface Segoe = Typeface.createFromAsset(getAssets(), "fonts/Segoe WP.TTF");
            viewholder.textView.setTypeface(Segoe);
            if(!MyApplication.isDark){
                viewholder.imageView.setImageResource(R.drawable.list);
            }else{
                viewholder.imageView.setImageResource(R.drawable.list_light);
            }
            viewholder.textView.setText(playList.get(position));
            // The row's displayed text is sent as LISTNAME, so PlaylistInfo receives the playlist
            // name as shown.
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Playlist.this,PlaylistInfo.class);
                    intent.putExtra("LISTNAME",viewholder.textView.getText().toString());
                    startActivity(intent);
                }
            });
            viewholder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the current playList field, which loadPlaylist replaces.
            return playList.size();
        }
    }
}
