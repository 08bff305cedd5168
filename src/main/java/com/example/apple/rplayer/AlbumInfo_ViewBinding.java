/*
 * Binds AlbumInfo's seven @BindView fields to views in a layout and clears them again. The
 * constructor looks up each id and casts it to the field's type, failing if any view is missing or
 * of another type. unbind nulls the same fields and drops the target, so a second call throws.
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

public class AlbumInfo_ViewBinding<T extends AlbumInfo> implements Unbinder {

    /**
     * The bound activity; it becomes null after unbind, which is how a repeated call is detected.
     */
    protected T target;

    @UiThread
    public  AlbumInfo_ViewBinding(T target, View view){
        this.target=target;
        target.recyclerView = Utils.findRequiredViewAsType(view,R.id.albumInfoRecycler,"field 'recyclerView'", RecyclerView.class);
        target.albumInfoArt = Utils.findRequiredViewAsType(view,R.id.albumInfoArt,"field 'albumInfoArt'", ImageView.class);
        target.albumInfoBackground = Utils.findRequiredViewAsType(view,R.id.albumInfoBackground,"field 'albumInfoBackground'", ImageView.class);
        target.albumTitle = Utils.findRequiredViewAsType(view,R.id.albumTitle,"field 'albumTitle'", TextView.class);
        target.albumInfo = Utils.findRequiredViewAsType(view,R.id.albumInfo,"field 'albumInfo'", TextView.class);
        target.albumArtist = Utils.findRequiredViewAsType(view,R.id.albumArtist,"field 'albumArtist'", TextView.class);
        target.songs = Utils.findRequiredViewAsType(view,R.id.albumSongs,"field 'songs'",TextView.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        T target = this.target;
        if (target==null) throw  new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;
        target.albumInfoArt = null;
        target.albumInfoBackground = null;
        target.albumTitle = null;
        target.albumInfo = null;
        target.albumArtist = null;
        target.songs = null;
        this.target = null;
    }
}
