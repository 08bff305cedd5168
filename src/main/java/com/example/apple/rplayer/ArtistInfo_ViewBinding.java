/*
 * Attaches ArtistInfo's recycler, two text views and background image to the views found by id
 * under the source view, and clears them in unbind. findRequiredViewAsType names the field in its
 * error when an id is missing or holds another view type.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArtistInfo_ViewBinding<T extends ArtistInfo> implements Unbinder {
    protected T target;

    @UiThread
    public ArtistInfo_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.artistInfoRecycler, "field 'recyclerView'", RecyclerView.class);
        target.RPlayer = Utils.findRequiredViewAsType(source, R.id.artistInfoRPlayer, "field 'RPlayer'", TextView.class);
        target.Songs = Utils.findRequiredViewAsType(source, R.id.artistInfoText, "field 'Songs'", TextView.class);
        target.artistImage = Utils.findRequiredViewAsType(source,R.id.artistInfoBackground, "field 'artistImage'",ImageView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.RPlayer = null;
        target.Songs = null;
        target.artistImage = null;

        this.target = null;
    }
}
