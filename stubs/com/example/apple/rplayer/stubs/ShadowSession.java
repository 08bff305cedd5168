/*
 * Stand-in for the system's media session service, which Robolectric lacks: what a MediaSession
 * sets reaches the callbacks of the MediaControllers on its token (ShadowController), and what
 * those controllers send reaches the session through its own dispatch.
 */
package com.example.apple.rplayer.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

@Implements(MediaSession.class)
public class ShadowSession extends ShadowMediaSession {

    static final Map<MediaSession.Token, ShadowSession> SESSIONS = new HashMap<>();

    @RealObject
    private MediaSession session;

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
        reflector(SessionReflector.class, session).setCallback(callback, handler);
        SESSIONS.put(session.getSessionToken(), this);
    }

    @Implementation
    protected void setPlaybackState(PlaybackState state) {
        reflector(SessionReflector.class, session).setPlaybackState(state);
        for (ShadowController controller : ShadowController.on(session.getSessionToken())) {
            controller.playbackStateChanged(state);
        }
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        reflector(SessionReflector.class, session).setMetadata(metadata);
        for (ShadowController controller : ShadowController.on(session.getSessionToken())) {
            controller.metadataChanged(metadata);
        }
    }

    @Implementation
    protected void release() {
        SESSIONS.remove(session.getSessionToken());
        reflector(SessionReflector.class, session).release();
    }

    /**
     * Hands a command to the session through its own dispatch, as the system does: the session
     * records the sender, this app, and runs its callback on the callback's handler. Its default
     * handling of play/pause and the headset button asks for that sender.
     */
    void dispatch(Command command) {
        MediaSessionManager.RemoteUserInfo sender = new MediaSessionManager.RemoteUserInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), Process.myUid());
        command.run(reflector(SessionReflector.class, session), sender);
    }

    interface Command {
        void run(SessionReflector session, MediaSessionManager.RemoteUserInfo sender);
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);

        @Direct
        void setPlaybackState(PlaybackState state);

        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void release();

        void dispatchPlay(MediaSessionManager.RemoteUserInfo sender);

        void dispatchPause(MediaSessionManager.RemoteUserInfo sender);

        void dispatchStop(MediaSessionManager.RemoteUserInfo sender);

        void dispatchNext(MediaSessionManager.RemoteUserInfo sender);

        void dispatchPrevious(MediaSessionManager.RemoteUserInfo sender);

        void dispatchMediaButton(MediaSessionManager.RemoteUserInfo sender, Intent intent);
    }
}
