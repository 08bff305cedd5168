/*
 * Copies the four view references of NowPlayingAlbumFragment from an inflated layout into its
 * fields, and sets them back to null on unbind. ButterKnife's findRequiredViewAsType fails with an
 * exception naming the field when an id is missing or the view has another type.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NowPlayingAlbumFragment_ViewBinding<T extends NowPlayingAlbumFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NowPlayingAlbumFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.playedTime = Utils.findRequiredViewAsType(source, R.id.playedTime, "field 'playedTime'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.remainedTime, "field 'totalTime'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.playProgress, "field 'seekBar'", MaterialProgressBar.class);
    target.albumImage = Utils.findRequiredViewAsType(source, R.id.nowPlayingImage, "field 'albumImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playedTime = null;
    target.totalTime = null;
    target.seekBar = null;
    target.albumImage = null;

    // Clearing target is what marks this binding as spent.
    this.target = null;
  }
}
