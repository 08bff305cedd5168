/*
 * Stand-in for the system's delivery of a MediaController's transport controls (see
 * ShadowSession): play, pause, stop and the skips reach the session through its own dispatch.
 */
package com.example.apple.rplayer.stubs;

import android.media.session.MediaController;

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
        // When no session has registered through setCallback for this controller's token, the
        // command is silently dropped here, whereas the platform's transport controls send every
        // command to the system's session service.
        if (session != null) {
            session.dispatch(command);
        }
    }

    @Implementation
    protected void play() {
        send(ShadowSession.SessionReflector::dispatchPlay);
    }

    @Implementation
    protected void pause() {
        send(ShadowSession.SessionReflector::dispatchPause);
    }

    @Implementation
    protected void stop() {
        send(ShadowSession.SessionReflector::dispatchStop);
    }

    @Implementation
    protected void skipToNext() {
        send(ShadowSession.SessionReflector::dispatchNext);
    }

    @Implementation
    protected void skipToPrevious() {
        send(ShadowSession.SessionReflector::dispatchPrevious);
    }
}
