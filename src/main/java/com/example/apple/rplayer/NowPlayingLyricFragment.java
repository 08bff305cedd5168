package com.example.apple.rplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * NowPlaying's second page: the lyrics of the current MusicList song, read from the .lrc file
 * beside its audio file with the [mm:ss.xx] tags taken off.
 */
public class NowPlayingLyricFragment extends Fragment {

    private TextView lyricText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.now_playing_lyric_fragment, container, false);
        lyricText = view.findViewById(R.id.lyricText);
        showLyric(0);
        return view;
    }

    /**
     * Uses the entry one past the shared position, as NowPlayingAlbumFragment does.
     */
    public void onMediaForwarded() {
        showLyric(1);
    }

    public void onMediaBacked() {
        showLyric(-1);
    }

    private void showLyric(int offset) {
        List<MusicBean> beanList = MusicList.getInstance().getBeanList();
        MusicBean bean = beanList.get(MusicList.getInstance().getPosition() + offset);
        String lyric = readLyric(bean.getmPath());
        if (lyric == null) {
            lyricText.setText(R.string.no_lyrics);
        } else {
            lyricText.setText(lyric);
        }
    }

    /**
     * Returns the text of the .lrc file at the audio file's path, or null when there is none.
     */
    private static String readLyric(String audioPath) {
        if (audioPath == null) {
            return null;
        }
        int dot = audioPath.lastIndexOf('.');
        File file = new File((dot > audioPath.lastIndexOf('/') ? audioPath.substring(0, dot) : audioPath) + ".lrc");
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line.replaceAll("\\[\\d+:\\d+(\\.\\d+)?\\]", "").trim()).append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return builder.toString().trim();
    }
}
