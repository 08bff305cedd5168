/*
 * Exposes the media session token of a MediaSessionCompat to whoever holds an implementation.
 */
package com.example.apple.rplayer;

import android.support.v4.media.session.MediaSessionCompat;

public interface IMusicService {
    MediaSessionCompat.Token getToken();
}
