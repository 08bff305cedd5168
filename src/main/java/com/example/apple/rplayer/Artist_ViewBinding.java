/*
 * Attaches five views of Artist (the recycler, three text views and the SideBar) by id under the
 * source view, and nulls them again in unbind.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Artist_ViewBinding<T extends Artist> implements Unbinder {
  protected T target;

  @UiThread
  public Artist_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent or holds a view of another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.artistRecycler, "field 'recyclerView'",RecyclerView.class);
    target.RPlayer = Utils.findRequiredViewAsType(source, R.id.artistRPlayer, "field 'RPlayer'", TextView.class);
    target.artistText = Utils.findRequiredViewAsType(source, R.id.artistText, "field 'artistText'", TextView.class);
    target.ArtistNone = Utils.findRequiredViewAsType(source, R.id.artist_none, "field 'ArtistNone'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.artistSidebar, "field 'sideBar'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.RPlayer = null;
    target.artistText = null;
    target.ArtistNone = null;
    target.sideBar = null;
    this.target = null;
  }
}
