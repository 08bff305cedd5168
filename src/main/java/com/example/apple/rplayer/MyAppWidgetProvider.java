/*
 * Builds the home-screen widget for the current track and pushes it to every instance of this
 * provider. onReceive and onUpdate run the same steps. First they recycle the cover kept from the
 * previous build. Then they read the track list, index and colour from the MusicList singleton and
 * load the cover through getAlbumArt, which reads the media store and shrinks the image with
 * fitWidget. They choose images and colours from MyApplication.isDark and wire the buttons to
 * MusicService broadcasts and the body to MainActivity. Last, the play/pause icon comes from the
 * state of MusicService.player.
 */
package com.example.apple.rplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class MyAppWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "APP WIDGET";
    /**
     * Copies of the shared list and index, read again from MusicList at the start of every build.
     */
    private List<MusicBean> beanList;
    private int position;
    /**
     * Cover decoded by the latest build; the next build in this instance recycles it before it
     * loads a new one.
     */
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }




    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class passes the standard widget broadcasts on to onUpdate and the other
        // callbacks; the build below still runs for every broadcast this receiver gets, whatever
        // its action.
        super.onReceive(context, intent);
        Log.e(TAG, "ON RECEIVE!");
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Frees the native pixels of the earlier cover first, since setBitmap below replaces the
        // field with a newly decoded image.
        if (bitmap != null) {
            bitmap.recycle();
            Log.e(TAG, "Bitmap recycled");
        }
        beanList = MusicList.getInstance().getBeanList();
        position = MusicList.getInstance().getPosition();
        // With no tracks the widget is left as it was, because no update is sent.
        if (!beanList.isEmpty()) {
            // The index is used unchecked, so MusicList must keep it within 0..size-1 whenever the
            // list is not empty.
            MusicBean currentBean = beanList.get(position);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            // getAlbumArt returns null when the track has no readable art, and that selects the
            // themed placeholder branch below.
            setBitmap(getAlbumArt(context, currentBean.getmId()));
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.appwidget_iamge, bitmap);
                // With a cover shown, the background takes the colour stored in MusicList; without
                // one it is plain white or black to match the theme.
                remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", MusicList.getInstance().getColor());
            } else {
                if (!MyApplication.isDark) {
                    remoteViews.setImageViewResource(R.id.appwidget_iamge, R.drawable.player_light);
                    remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", Color.WHITE);
                } else {
                    remoteViews.setImageViewResource(R.id.appwidget_iamge, R.drawable.player);
                    remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", Color.BLACK);
                }
            }
            // The three broadcasts share request code 0 but carry different actions, so each
            // button gets its own PendingIntent.
            remoteViews.setOnClickPendingIntent(R.id.appwidget_pause, PendingIntent.getBroadcast(context, 0, new Intent(MusicService.PLAY_AND_PAUSE_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.appwidget_forward, PendingIntent.getBroadcast(context, 0, new Intent(MusicService.FORWARD_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.appwidget_back, PendingIntent.getBroadcast(context, 0, new Intent(MusicService.BACK_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
            Intent widgetIntent = new Intent(context, MainActivity.class);
            // Takes a fresh request code from uptime on each build, so the click intent is not
            // matched to one made by an earlier build.
            int requestCode = (int) SystemClock.uptimeMillis();
            NowPlaying.setLookUp(123);
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.appwidgetLayout, contentIntent);
            if (!MyApplication.isDark) {
                remoteViews.setTextColor(R.id.appwidget_title, Color.BLACK);
                remoteViews.setTextColor(R.id.appwidget_artist, Color.BLACK);
                // This pause icon is only a default; the play-state block below sets the final
                // play or pause image for the button.
                remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause_black);
                remoteViews.setImageViewResource(R.id.appwidget_back, R.drawable.latest_black);
                remoteViews.setImageViewResource(R.id.appwidget_forward, R.drawable.next_black);

            } else {
                remoteViews.setTextColor(R.id.appwidget_title, Color.WHITE);
                remoteViews.setTextColor(R.id.appwidget_artist, Color.WHITE);
                remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause);
                remoteViews.setImageViewResource(R.id.appwidget_back, R.drawable.latest);
                remoteViews.setImageViewResource(R.id.appwidget_forward, R.drawable.next);
            }
            remoteViews.setTextViewText(R.id.appwidget_title, currentBean.getmTitle());
            remoteViews.setTextViewText(R.id.appwidget_artist, currentBean.getmArtist());
            // Shows pause while the shared player is playing and play otherwise, each in the
            // variant for the current theme.
            if (MusicService.player.isPlaying()) {
                if (!MyApplication.isDark) {
                    remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause_black);
                } else {
                    remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause);
                }
            } else {
                if (!MyApplication.isDark) {
                    remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.play_black);
                } else {
                    remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.play);
                }
            }
            // Addressing the provider by ComponentName updates every placed instance of the widget
            // with the same views.
            manager.updateAppWidget(new ComponentName(context, MyAppWidgetProvider.class), remoteViews);

        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Ignores appWidgetIds and repeats the build from onReceive, so every instance gets the
        // same views.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.e("APPWIDGET", "ON UPDATE!");
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (bitmap != null) {
            bitmap.recycle();
            Log.e(TAG, "Bitmap recycled");
        }
        beanList = MusicList.getInstance().getBeanList();
        position = MusicList.getInstance().getPosition();
        if (!beanList.isEmpty()) {
            MusicBean currentBean = beanList.get(position);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            setBitmap(getAlbumArt(context, currentBean.getmId()));
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.appwidget_iamge, bitmap);
                remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", MusicList.getInstance().getColor());
            } else {
                if (!MyApplication.isDark) {
                    remoteViews.setImageViewResource(R.id.appwidget_iamge, R.drawable.player_light);
                    remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", Color.WHITE);
                } else {
                    remoteViews.setImageViewResource(R.id.appwidget_iamge, R.drawable.player);
                    remoteViews.setInt(R.id.appwidgetLayout, "setBackgroundColor", Color.BLACK);
                }
            }
            remoteViews.setOnClickPendingIntent(R.id.appwidget_pause, PendingIntent.getBroadcast(context, 0, new Intent(MusicService.PLAY_AND_PAUSE_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.appwidget_forward, PendingIntent.getBroadcast(context, 0, new Intent(MusicService.FORWARD_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.appwidget_back, PendingIntent.getBroadcast(context, 0, new Intent(MusicService.BACK_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
            Intent widgetIntent = new Intent(context, MainActivity.class);
            int requestCode = (int) SystemClock.uptimeMillis();
            NowPlaying.setLookUp(123);
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.appwidgetLayout, contentIntent);
            if (!MyApplication.isDark) {
                remoteViews.setTextColor(R.id.appwidget_title, Color.BLACK);
                remoteViews.setTextColor(R.id.appwidget_artist, Color.BLACK);
                remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause_black);
                remoteViews.setImageViewResource(R.id.appwidget_back, R.drawable.latest_black);
                remoteViews.setImageViewResource(R.id.appwidget_forward, R.drawable.next_black);

            } else {
                remoteViews.setTextColor(R.id.appwidget_title, Color.WHITE);
                remoteViews.setTextColor(R.id.appwidget_artist, Color.WHITE);
                remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause);
                remoteViews.setImageViewResource(R.id.appwidget_back, R.drawable.latest);
                remoteViews.setImageViewResource(R.id.appwidget_forward, R.drawable.next);
            }
            remoteViews.setTextViewText(R.id.appwidget_title, currentBean.getmTitle());
            remoteViews.setTextViewText(R.id.appwidget_artist, currentBean.getmArtist());
            if (MusicService.player.isPlaying()) {
                if (!MyApplication.isDark) {
                    remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause_black);
                } else {
                    remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.pause);
                }
            } else {
                if (!MyApplication.isDark) {
                    remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.play_black);
                } else {
                    remoteViews.setImageViewResource(R.id.appwidget_pause, R.drawable.play);
                }
            }
            manager.updateAppWidget(new ComponentName(context, MyAppWidgetProvider.class), remoteViews);
        }
    }


    /**
     * Scales a large cover down to 240 px (the 60dp image at the highest density), so the views
     * that show it, on the widget and in the notification, stay within their limits.
     */
    static Bitmap fitWidget(Bitmap cover) {
        // Only covers whose longer side is over 240 px are scaled; null and smaller images are
        // returned unchanged.
        if (cover != null && Math.max(cover.getWidth(), cover.getHeight()) > 240) {
            // The scale fits the longer side to 240 and keeps the aspect ratio; for example,
            // 1000x500 gives 0.24 and 240x120, and 200x300 gives 0.8 and 160x240.
            float scale = 240f / Math.max(cover.getWidth(), cover.getHeight());
            return Bitmap.createScaledBitmap(cover, Math.round(cover.getWidth() * scale), Math.round(cover.getHeight() * scale), true);
        }
        return cover;
    }

    private Bitmap getAlbumArt(Context context, int id) {
        // Builds the media store album-art URI from the track's numeric id.
        String albumArt = "content://media/external/audio/media/" + id + "/albumart";
        Uri uri = Uri.parse(albumArt);
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // A track with no art throws FileNotFoundException here, which leaves the descriptor
            // null and the result null.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        if (parcelFileDescriptor != null) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // The image is decoded at full size, then fitted to the widget.
            bitmap = fitWidget(BitmapFactory.decodeFileDescriptor(fileDescriptor));
            try {
                // The descriptor is closed only after decoding, because the decoder reads from it
                // directly.
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
