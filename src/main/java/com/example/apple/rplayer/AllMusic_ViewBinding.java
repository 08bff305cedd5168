/*
 * Connects AllMusic's five @BindView fields to the views in its layout and releases them again.
 * The constructor finds each id under the source view and casts it to the field's type, and unbind
 * sets those fields and the stored target to null.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AllMusic_ViewBinding<T extends AllMusic> implements Unbinder {
  protected T target;

  @UiThread
  public AllMusic_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or has another type; the quoted field
    // name is used in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.allMusicRecycler, "field 'recyclerView'", RecyclerView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.allMusicSidebar, "field 'sidebar'", SideBar.class);
    target.allMusicText = Utils.findRequiredViewAsType(source, R.id.allMusicText, "field 'allMusicText'", TextView.class);
    target.Rplayer = Utils.findRequiredViewAsType(source, R.id.allMusicRPlayer, "field 'Rplayer'", TextView.class);
    target.MusicNone = Utils.findRequiredViewAsType(source, R.id.music_none, "field 'MusicNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.sidebar = null;
    target.allMusicText = null;
    target.Rplayer = null;
    target.MusicNone = null;

    this.target = null;
  }
}
