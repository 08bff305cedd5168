/*
 * Butter Knife view binding for Search. The constructor looks up the search list and the text box
 * by id and stores them in the target's fields, and it fails if either is missing or of another
 * type. unbind clears both fields and throws if it is called a second time.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Search_ViewBinding<T extends Search> implements Unbinder {
  protected T target;

  @UiThread
  public Search_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.searchRecycler, "field 'recyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'editText'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.editText = null;

    this.target = null;
  }
}
