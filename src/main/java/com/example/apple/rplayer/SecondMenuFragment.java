/*
 * Shows a dialog of actions for one song, passed in its arguments under "BEAN", anchored to the
 * bottom of the screen. onCreateDialog picks a themed Dialog, binds its views, reads the song and
 * fills a ListView with saved playlist names from the PLAYLIST_NAME table. Picking a name adds the
 * song to that playlist and closes the dialog. The click handler queues the song to play next
 * through MusicList, and onDestroyView releases the bindings made during creation.
 */
package com.example.apple.rplayer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

public class SecondMenuFragment extends DialogFragment implements View.OnClickListener {


    @BindView(R.id.secondMenuTitle)
    TextView title;

    @BindView(R.id.secondMenuPlayNext)
    TextView playNext;

    @BindView(R.id.secondMenuAddToPlaylist)
    TextView addToPlaylist;

    @BindView(R.id.secondMenuListView)
    ListView playList;

    /**
     * Names read from the PLAYLIST_NAME table when the dialog is built; they back the ListView's
     * adapter.
     */
    private List<String> playListNameList;

    /**
     * The song this menu acts on, taken from the "BEAN" argument; the arguments must be set before
     * the dialog is created, or this read fails.
     */
    private MusicBean nextBean;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (!MyApplication.isDark) {
            dialog = new Dialog(getActivity(), R.style.CustomDialogLight);
        }
        else
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.second_menu_fragment);
        dialog.setCanceledOnTouchOutside(true);
        // Views are bound to the dialog rather than to a fragment view, because the content is set
        // on the dialog itself; the returned unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity with full width places the dialog along the lower edge; setAttributes
        // applies the changed parameters to the window.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        Typeface Segoe = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Segoe WP.TTF");
        Typeface SegoeBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Segoe WP Bold.TTF");

        title.setTypeface(SegoeBold);
        playNext.setTypeface(Segoe);
        addToPlaylist.setTypeface(Segoe);

        title.setOnClickListener(this);
        playNext.setOnClickListener(this);
        addToPlaylist.setOnClickListener(this);

        nextBean = (MusicBean)getArguments().getSerializable("BEAN");

        // A one-column table of playlist names; the statement is handed to DBManager along with
        // the table name.
        String TABLE = "create table PLAYLIST_NAME (mPlaylistName VARCHAR(100))";
        DBManager dbManager = new DBManager(MyApplication.getContext(),"PLAYLIST_NAME",TABLE);
        playListNameList = dbManager.getPlaylistName();
        playList.setAdapter(new ArrayAdapter<>(getActivity(),android.R.layout.simple_expandable_list_item_1,playListNameList));
        playList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's text is the playlist name, which is also the name DBManager is
                // built with before the song is added.
                String playlistName = parent.getItemAtPosition(position).toString();
                String TABLE = "mId INTEGER PRIMARY KEY AUTOINCREMENT," +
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
                        "mPath VARCHAR(100)";
                DBManager manager = new DBManager(MyApplication.getContext(),playlistName,TABLE);
                manager.add(nextBean);
                Toast.makeText(getActivity(),getString(R.string.addToPlaylistSuccess) + playlistName,Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The title and add-to-playlist views also send clicks here, but only the play-next id has
        // a case, so the others do nothing; adding goes through the ListView instead.
        switch (v.getId()){
            case R.id.secondMenuPlayNext:{
                // MusicList keeps this song as the next to play; the toast shows the play_next
                // string, two spaces, then the title.
                MusicList.getInstance().setPlay_next_bean(nextBean);
                Toast.makeText(getActivity(),getString(R.string.play_next) + "  " + nextBean.getmTitle(),Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    private class PlaylistAdapter extends ArrayAdapter{

        public PlaylistAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
    }

    /**
     * Set in onCreateDialog and used in onDestroyView, so that method relies on the dialog having
     * been created first.
     */
    private Unbinder unbinder;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
