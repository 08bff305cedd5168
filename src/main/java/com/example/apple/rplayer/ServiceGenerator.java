package com.example.apple.rplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Builds the Retrofit client of the artist-info web API (artist.getInfo, JSON) and loads what it
 * answers; also reads album art from the media store.
 */
public class ServiceGenerator {

    /**
     * The web API's address; a run may point it elsewhere.
     */
    public static String BASE_URL = "http://ws.audioscrobbler.com/2.0/";

    public interface ArtistApi {
        @GET("?method=artist.getinfo&format=json")
        Call<ArtistResponse> getInfo(@Query("artist") String artist, @Query("api_key") String apiKey);
    }

    public static class ArtistResponse {
        Artist artist;

        static class Artist {
            List<Image> image;
        }

        static class Image {
            @SerializedName("#text")
            String url;
        }
    }

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * Asks the web API for the artist and loads its largest image into the view. An unknown artist,
     * an error answer or no network leaves the view as it was.
     */
    public static void artistImage(final ImageView imageView, final Context context, String artist, final Activity activity) {
        ArtistApi api = createService(ArtistApi.class);
        api.getInfo(artist, context.getString(R.string.api_key)).enqueue(new Callback<ArtistResponse>() {
            @Override
            public void onResponse(Call<ArtistResponse> call, Response<ArtistResponse> response) {
                ArtistResponse body = response.body();
                if (body == null || body.artist == null || body.artist.image == null) {
                    return;
                }
                // The images come from the smallest to the largest size.
                String url = null;
                for (ArtistResponse.Image image : body.artist.image) {
                    if (image.url != null && !image.url.isEmpty()) {
                        url = image.url;
                    }
                }
                if (url == null) {
                    return;
                }
                final String largest = url;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context).load(largest).into(imageView);
                    }
                });
            }

            @Override
            public void onFailure(Call<ArtistResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The album art of a media-store audio id, or null when it has none.
     */
    public static Bitmap getArtAlbum(int id, Context context) {
        Uri uri = Uri.parse("content://media/external/audio/media/" + id + "/albumart");
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            pfd.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
