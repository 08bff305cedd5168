/*
 * Binds five views of a Playlist screen to that class's fields, one id lookup each in the
 * constructor, and unbind sets every field back to null so the target no longer holds them. The
 * constructor runs once and unbind may follow at most once.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Playlist_ViewBinding<T extends Playlist> implements Unbinder {
    protected T target;

    @UiThread
    public Playlist_ViewBinding(T target, View source) {
        this.target = target;

        target.RePlayer = Utils.findRequiredViewAsType(source, R.id.playlistRPlayer, "field 'RePlayer'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.playlistText, "field 'title'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.playlistRecycler, "field 'recyclerView'", RecyclerView.class);
        // plus is the only Button looked up here; the rest are TextViews and a RecyclerView, and a
        // view of another type under an id fails the typed lookup.
        target.plus = Utils.findRequiredViewAsType(source, R.id.newPlaylist, "field 'plus'", Button.class);
        target.noPlaylist = Utils.findRequiredViewAsType(source, R.id.playlist_none, "field 'noPlaylist'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a repeat call, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.RePlayer = null;
        target.title = null;
        target.recyclerView = null;
        target.plus = null;
        target.noPlaylist = null;

        this.target = null;
    }
}
