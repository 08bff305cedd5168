/*
 * Binds the title, the two action texts and the playlist ListView of a SecondMenuFragment by id.
 * Each view is found in source and cast to the field's type, and unbind sets all four fields back
 * to null and clears target.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SecondMenuFragment_ViewBinding<T extends SecondMenuFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SecondMenuFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.secondMenuTitle, "field 'title'", TextView.class);
        target.playNext = Utils.findRequiredViewAsType(source, R.id.secondMenuPlayNext, "field 'playNext'", TextView.class);
        target.addToPlaylist = Utils.findRequiredViewAsType(source, R.id.secondMenuAddToPlaylist, "field 'addToPlaylist'", TextView.class);
        // playList is the only ListView looked up; a view of another type under this id fails the
        // typed lookup.
        target.playList = Utils.findRequiredViewAsType(source, R.id.secondMenuListView, "field 'playList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is null after the first unbind, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.playNext = null;
        target.addToPlaylist = null;
        target.playList = null;

        this.target = null;
    }
}
