/*
 * Stand-in for the system's delivery of a MediaController's transport controls (see
 * ShadowSession): play, pause, stop and the skips reach the session's callback.
 */
package com.example.apple.rplayer.stubs;

import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaController.TransportControls.class)
public class ShadowTransportControls {

    @RealObject
    private MediaController.TransportControls controls;

    private void send(ShadowSession.Command command) {
        MediaController controller = ReflectionHelpers.getField(controls, "this$0");
        ShadowSession session = ShadowController.sessionOf(controller);
        if (session != null) {
            session.post(command);
        }
    }

    @Implementation
    protected void play() {
        send(MediaSession.Callback::onPlay);
    }

    @Implementation
    protected void pause() {
        send(MediaSession.Callback::onPause);
    }

    @Implementation
    protected void stop() {
        send(MediaSession.Callback::onStop);
    }

    @Implementation
    protected void skipToNext() {
        send(MediaSession.Callback::onSkipToNext);
    }

    @Implementation
    protected void skipToPrevious() {
        send(MediaSession.Callback::onSkipToPrevious);
    }
}
