/*
 * Floating bottom dialog with four actions for the song now selected in MusicList: toggle its
 * star, cycle the play mode, share, and close. onCreateDialog binds the dialog and pins it
 * full-width to the screen bottom. It also reads the saved mode from the PLAYMODE preferences,
 * takes the current song as the MusicList list at its position, and asks DBManager whether it is
 * starred. onClick writes the star table or the preference and updates icons and labels to match.
 * The binding made in onCreateDialog is released in onDestroyView.
 */
package com.example.apple.rplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//floating dialog(bottom bar)
public class BottomBarFragment extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.info)
    Button share;
    @BindView(R.id.playMode)
    Button playMode;
    @BindView(R.id.favorite)
    Button star;
    @BindView(R.id.go)
    Button go;
    @BindView(R.id.playModeText)
    TextView playModeText;
    @BindView(R.id.favoriteText)
    TextView favoriteText;
    @BindView(R.id.infoText)
    TextView infoText;

    /**
     * Mode codes saved in preferences under the key mode; the switch and the cycle below compare
     * against these values.
     */
    private final int IN_ORDER = 1111;
    private final int SINGLE = 2222;
    private final int RANDOM = 3333;
    /**
     * Static, so the mode is shared by every instance; onCreateDialog overwrites it from
     * preferences each time.
     */
    private static int currentPlayMode = MusicService.IN_ORDER;
    private MusicBean currentBean;
    DBManager manager;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private boolean isStarred;
    private Unbinder unbinder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        //remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_bar);
        dialog.setCanceledOnTouchOutside(true);
        // Binds against the dialog, because the views live in the dialog's content rather than in
        // a fragment view.
        unbinder = ButterKnife.bind(this, dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Gravity and width only take effect once the changed attributes are written back with
        // setAttributes.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //apply the changed attributes
        window.setAttributes(wlp);

        //set on click listeners
        share.setOnClickListener(this);
        playMode.setOnClickListener(this);
        star.setOnClickListener(this);
        go.setOnClickListener(this);

        //set font
        Typeface SegoeSemiLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Segoe WP SemiLight.TTF");
        playModeText.setTypeface(SegoeSemiLight);
        favoriteText.setTypeface(SegoeSemiLight);
        infoText.setTypeface(SegoeSemiLight);

        //set playmode and check is starred?
        preferences = getActivity().getSharedPreferences("PLAYMODE", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Falls back to in-order when no mode has been saved yet.
        currentPlayMode = preferences.getInt("mode", IN_ORDER);
        List<MusicBean> beanList = MusicList.getInstance().getBeanList();
        int position = MusicList.getInstance().getPosition();
        // Precondition: MusicList already holds a list and a valid position, or get throws.
        currentBean = beanList.get(position);
        // Schema of the starred-songs table, handed to DBManager together with the name Star.STAR.
        final String TABLE = "create table STARRED_PLAYLIST(mId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mArtistId INTEGER,mAlbumId INTEGER,mTitle VARCHAR(100),mTitleKey VARCHAR(100),mArtist VARCHAR(100)," +
                "mArtistKey VARCHAR(100),mAlbum VARCHAR(100),mAlbumKey VARCHAR(100),mAlbumArt VARCHAR(100)," +
                "mDisplayName VARCHAR(100),mPath VARCHAR(100))";
        manager = new DBManager(getActivity(), Star.STAR, TABLE);
        isStarred = manager.isStar(currentBean.getmId());
        if (isStarred) {//set background
            star.setBackgroundResource(R.drawable.starred);
        } else {
            star.setBackgroundResource(R.drawable.star);
        }
        //show current play mode
        switch (currentPlayMode) {
            case IN_ORDER:
                playMode.setBackgroundResource(R.drawable.inorder);
                playModeText.setText(R.string.in_order);
                break;
            case SINGLE:
                playMode.setBackgroundResource(R.drawable.single);
                playModeText.setText(R.string.single);
                break;
            case RANDOM:
                playMode.setBackgroundResource(R.drawable.random);
                playModeText.setText(R.string.random);

                break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite:
                // isStarred keeps icon and table in step without querying again; each press adds
                // or deletes the current song and flips the flag.
                if (!isStarred) {
                    manager.add(currentBean);
                    star.setBackgroundResource(R.drawable.starred);
                    isStarred = true;
                } else {//already starred
                    manager.delete(currentBean);
                    star.setBackgroundResource(R.drawable.star);
                    isStarred = false;
                }
                break;
            case R.id.go:
                this.getDialog().dismiss();
                break;
            case R.id.info:
                shareText();
                break;
            case R.id.playMode:
                Log.e("mode", String.valueOf(currentPlayMode));
                // Cycles IN_ORDER to SINGLE to RANDOM and back; for example, with 2222 stored a
                // press saves 3333 and shows the random icon.
                if (currentPlayMode == IN_ORDER) {
                    playMode.setBackgroundResource(R.drawable.single);
                    playModeText.setText(R.string.single);
                    editor.putInt("mode", SINGLE);
                    currentPlayMode = SINGLE;
                } else if (currentPlayMode == SINGLE) {
                    playMode.setBackgroundResource(R.drawable.random);
                    playModeText.setText(R.string.random);
                    editor.putInt("mode", RANDOM);
                    currentPlayMode = RANDOM;
                } else if (currentPlayMode == RANDOM) {
                    playMode.setBackgroundResource(R.drawable.inorder);
                    playModeText.setText(R.string.in_order);
                    editor.putInt("mode", IN_ORDER);
                    currentPlayMode = IN_ORDER;
                }
                // commit writes synchronously, so the new mode is stored before the method
                // returns.
                editor.commit();
                break;
        }
    }

    //Screen 截图并且发送到intent类型自动选择
    public void shareText() {
        //get current system time,formatting it
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        // The name is the current time in the pattern above plus .png, so two shares within one
        // second reuse the same file name.
        String imagePath = "/sdcard/" + sdf.format(new Date()) + ".png";
        View view = getActivity().getWindow().getDecorView();
        // Building the decor view's drawing cache captures the whole visible window as a bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // Without a bitmap nothing is written, but the intent below is still sent with the same
        // path.
        if (bitmap != null) {
            System.out.println("bitmap got!");
            try {
                FileOutputStream out = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                System.out.println("file " + imagePath + "output done.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            System.out.println("bitmap is NULL!");
        //start share intent
        Intent shareIntent = new Intent();
        String shareText = "正在聆听:\n" + currentBean.getmArtist() + " - " + currentBean.getmTitle();
        Uri uri = Uri.fromFile(new File(imagePath));

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("text/plain");
        shareIntent.setType("image/*");
        // The chooser lets the user pick which app receives the share.
        startActivity(Intent.createChooser(shareIntent, "分享到"));//弹出可以打开的service
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateDialog; unbind throws if it runs a second time.
        unbinder.unbind();
    }
}
