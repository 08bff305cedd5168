/*
 * Wires eleven views of the NowPlaying layout into fields of a NowPlaying instance: five buttons,
 * four text views, a ViewPager and a RelativeLayout. Unbind sets them all back to null. Each
 * lookup goes by resource id through ButterKnife's findRequiredViewAsType, which fails with an
 * exception naming the field if the view is absent or of another type. Binding needs the inflated
 * layout and, as the annotation marks, runs on the UI thread.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NowPlaying_ViewBinding<T extends NowPlaying> implements Unbinder {
  protected T target;

  @UiThread
  public NowPlaying_ViewBinding(T target, View source) {
    this.target = target;

    target.pause = Utils.findRequiredViewAsType(source, R.id.pause, "field 'pause'", Button.class);
    target.forward = Utils.findRequiredViewAsType(source, R.id.forward, "field 'forward'", Button.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", Button.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", Button.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", Button.class);
    target.SongName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'SongName'", TextView.class);
    target.SongArtist = Utils.findRequiredViewAsType(source, R.id.songArtist, "field 'SongArtist'", TextView.class);
    target.RPlayer = Utils.findRequiredViewAsType(source, R.id.nowRPlayer, "field 'RPlayer'", TextView.class);
    target.nowPlaying = Utils.findRequiredViewAsType(source, R.id.nowText, "field 'nowPlaying'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.nowPlayingViewPager, "field 'viewPager'", ViewPager.class);
    target.nowPlayingLayout = Utils.findRequiredViewAsType(source, R.id.nowPlayingLayout, "field 'nowPlayingLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first call, so a second unbind throws
    // IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pause = null;
    target.forward = null;
    target.back = null;
    target.more = null;
    target.search = null;
    target.SongName = null;
    target.SongArtist = null;
    target.RPlayer = null;
    target.nowPlaying = null;
    target.viewPager = null;
    target.nowPlayingLayout = null;

    // Dropping target releases the NowPlaying instance.
    this.target = null;
  }
}
