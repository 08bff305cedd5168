/*
 * Links a Settings activity's eleven view fields to views in its layout and later unlinks them.
 * The constructor looks up each id in source, checks the view's class and assigns the view to the
 * matching field on target. unbind sets those fields and the stored target to null, so calling
 * unbind a second time throws IllegalStateException.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * The type parameter lets the same binding serve Settings or any subclass of it.
 */
public class Settings_ViewBinding<T extends Settings> implements Unbinder {
  protected T target;

  @UiThread
  public Settings_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error naming the quoted field if the id is missing from
    // source or the view has a different class. A layout that loses an id therefore fails at bind
    // time, not at first use.
    target.REPlayer = Utils.findRequiredViewAsType(source, R.id.REPlayer, "field 'REPlayer'", TextView.class);
    target.Settings = Utils.findRequiredViewAsType(source, R.id.settingText, "field 'Settings'", TextView.class);
    target.Language = Utils.findRequiredViewAsType(source, R.id.language, "field 'Language'", TextView.class);
    target.About = Utils.findRequiredViewAsType(source, R.id.about, "field 'About'", TextView.class);
    target.github = Utils.findRequiredViewAsType(source, R.id.github, "field 'github'", TextView.class);
    target.weibo = Utils.findRequiredViewAsType(source, R.id.weibo, "field 'weibo'", TextView.class);
    target.theme = Utils.findRequiredViewAsType(source, R.id.theme, "field 'theme'", TextView.class);
    target.Chinese = Utils.findRequiredViewAsType(source, R.id.chinese, "field 'Chinese'", RadioButton.class);
    target.English = Utils.findRequiredViewAsType(source, R.id.english, "field 'English'", RadioButton.class);
    target.Bright = Utils.findRequiredViewAsType(source, R.id.bright, "field 'Bright'", RadioButton.class);
    target.Dark = Utils.findRequiredViewAsType(source, R.id.dark, "field 'Dark'", RadioButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target is what marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.REPlayer = null;
    target.Settings = null;
    target.Language = null;
    target.About = null;
    target.github = null;
    target.weibo = null;
    target.theme = null;
    target.Chinese = null;
    target.English = null;
    target.Bright = null;
    target.Dark = null;

    this.target = null;
  }
}
