/*
 * Binds Album's five @BindView fields (recyclerView, sideBar, albumText, RPlayer and noAlbum) from
 * its layout. Each id is required and cast to its field's type. unbind clears the fields and the
 * target, and throws if it is called twice.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Album_ViewBinding<T extends Album>  implements Unbinder {

    /**
     * Held only between construction and unbind; null marks the bindings as already cleared.
     */
    protected T target;

    @UiThread
    public Album_ViewBinding(T target, View view){
        this.target=target;
        target.recyclerView = Utils.findRequiredViewAsType(view,R.id.albumRecycler,"field 'recyclerView'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(view,R.id.albumSidebar,"field 'sideBar'", SideBar.class);
        target.albumText = Utils.findRequiredViewAsType(view,R.id.albumText,"field 'albumText'", TextView.class);
        target.RPlayer = Utils.findRequiredViewAsType(view,R.id.albumRPlayer,"field 'RPlayer'",TextView.class);
        target.noAlbum = Utils.findRequiredViewAsType(view,R.id.album_none,"field 'noAlbum'",TextView.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        T target = this.target;
        if (target==null) throw  new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;
        target.sideBar = null;
        target.albumText = null;
        target.RPlayer = null;
        target.noAlbum = null;
        this.target = null;
    }

}
