/*
 * Stand-in for the controller side of the system's media session service (see ShadowSession):
 * a MediaController's callbacks hear its session's state and metadata, and its media button
 * events reach the session.
 */
package com.example.apple.rplayer.stubs;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@Implements(MediaController.class)
public class ShadowController extends ShadowMediaController {

    private static final List<ShadowController> CONTROLLERS = new ArrayList<>();

    @RealObject
    private MediaController controller;
    private final Map<MediaController.Callback, Handler> handlers = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void __constructor__(Context context, MediaSession.Token token) {
        super.__constructor__(context, token);
        CONTROLLERS.add(this);
    }

    static List<ShadowController> on(MediaSession.Token token) {
        List<ShadowController> list = new ArrayList<>();
        for (ShadowController shadow : CONTROLLERS) {
            if (token.equals(shadow.controller.getSessionToken())) {
                list.add(shadow);
            }
        }
        return list;
    }

    static ShadowSession sessionOf(MediaController controller) {
        return ShadowSession.SESSIONS.get(controller.getSessionToken());
    }

    @Implementation
    @Override
    protected void registerCallback(MediaController.Callback callback, Handler handler) {
        super.registerCallback(callback, handler);
        handlers.put(callback, handler != null ? handler : new Handler());
    }

    @Implementation
    @Override
    protected void unregisterCallback(MediaController.Callback callback) {
        super.unregisterCallback(callback);
        handlers.remove(callback);
    }

    @Implementation
    protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
        // Android's MediaController returns false for a key that is not a media key and throws on
        // a null event, but this stub sends any event, even null, to the session and returns true
        // whenever the token's session is registered, false only when it is not.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        ShadowSession session = sessionOf(controller);
        if (session == null) {
            return false;
        }
        session.dispatch((target, sender) -> target.dispatchMediaButton(sender, intent));
        return true;
    }

    void playbackStateChanged(PlaybackState state) {
        setPlaybackState(state);
        post(callback -> callback.onPlaybackStateChanged(state));
    }

    void metadataChanged(MediaMetadata metadata) {
        setMetadata(metadata);
        post(callback -> callback.onMetadataChanged(metadata));
    }

    /** Runs an event on each registered callback, on that callback's handler. */
    private void post(Consumer<MediaController.Callback> event) {
        for (Map.Entry<MediaController.Callback, Handler> entry : new ArrayList<>(handlers.entrySet())) {
            entry.getValue().post(() -> event.accept(entry.getKey()));
        }
    }

    static void reset() {
        CONTROLLERS.clear();
        ShadowSession.SESSIONS.clear();
    }
}
