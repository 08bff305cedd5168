/*
 * Assigns the four view fields of a Star activity from its layout and clears them on unbind. Each
 * lookup checks the view's class. A second unbind throws IllegalStateException because target is
 * already null by then.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Star_ViewBinding<T extends Star> implements Unbinder {
  protected T target;

  @UiThread
  public Star_ViewBinding(T target, View source) {
    this.target = target;

    // recyclerView is fetched as a RecyclerView, so a view of any other class under this id makes
    // binding fail.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.starRecycler, "field 'recyclerView'", RecyclerView.class);
    target.RPlayer = Utils.findRequiredViewAsType(source, R.id.starRPlayer, "field 'RPlayer'", TextView.class);
    target.starText = Utils.findRequiredViewAsType(source, R.id.starText, "field 'starText'", TextView.class);
    target.StarNone = Utils.findRequiredViewAsType(source, R.id.star_none, "field 'StarNone'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.RPlayer = null;
    target.starText = null;
    target.StarNone = null;

    this.target = null;
  }
}
