/*
 * Wires MainActivity's twelve @BindView fields to the views found under source, and clears them
 * again. The constructor looks up each id with findRequiredViewAsType, which fails with a message
 * naming the field if the view is missing or of the wrong type, so the layout must contain all
 * twelve ids. unbind sets each field and the stored target to null, and a second call finds target
 * already null and throws.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Kept only until unbind, which uses null here to detect a repeated call.
   */
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.allMusic = Utils.findRequiredViewAsType(source, R.id.all_music, "field 'allMusic'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.album = Utils.findRequiredViewAsType(source, R.id.album, "field 'album'", TextView.class);
    target.folders = Utils.findRequiredViewAsType(source, R.id.folders, "field 'folders'", TextView.class);
    target.nowPlaying = Utils.findRequiredViewAsType(source, R.id.nowPlaying, "field 'nowPlaying'", ImageView.class);
    target.nowPlayingBackground = Utils.findRequiredViewAsType(source, R.id.nowPlayingBackground, "field 'nowPlayingBackground'", ImageView.class);
    target.rePlayer = Utils.findRequiredViewAsType(source, R.id.REPlayer, "field 'rePlayer'", RotateTextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", Button.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", Button.class);
    target.playlist = Utils.findRequiredViewAsType(source, R.id.playlist, "field 'playlist'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.musicTitle, "field 'title'", TextView.class);
    target.artistName = Utils.findRequiredViewAsType(source, R.id.musicArtist, "field 'artistName'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Read into a local first so the check and the clearing work on the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.allMusic = null;
    target.artist = null;
    target.album = null;
    target.folders = null;
    target.nowPlaying = null;
    target.nowPlayingBackground = null;
    target.rePlayer = null;
    target.search = null;
    target.setting = null;
    target.playlist = null;
    target.title = null;
    target.artistName = null;

    this.target = null;
  }
}
