/*
 * Connects a PlaylistInfo activity to the four views its fields name: the constructor looks each
 * one up by id in source and assigns it, and unbind clears them again.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlaylistInfo_ViewBinding<T extends PlaylistInfo> implements Unbinder {
    protected T target;

    @UiThread
    public PlaylistInfo_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType casts the found view to the given class; the quoted field name
        // goes into the error raised when the id is absent.
        target.RePlayer = Utils.findRequiredViewAsType(source, R.id.playlistInfoRPlayer, "field 'RePlayer'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.playlistInfoText, "field 'title'", TextView.class);
        target.noMusic = Utils.findRequiredViewAsType(source, R.id.playlistInfoNone, "field 'noMusic'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.playlistInfoRecycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.RePlayer = null;
        target.title = null;
        target.noMusic = null;
        target.recyclerView = null;

        this.target = null;
    }
}
