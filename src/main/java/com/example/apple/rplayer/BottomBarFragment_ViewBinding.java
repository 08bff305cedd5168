/*
 * Attaches BottomBarFragment's four buttons and three labels to the views found by id under the
 * given source view, and detaches them in unbind. findRequiredViewAsType reports the quoted field
 * name when an id is missing or holds another view type. The target reference is the only state:
 * unbind nulls every field and then the target.
 */
package com.example.apple.rplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BottomBarFragment_ViewBinding<T extends BottomBarFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BottomBarFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.share = Utils.findRequiredViewAsType(source, R.id.info, "field 'share'", Button.class);
        target.playMode = Utils.findRequiredViewAsType(source, R.id.playMode, "field 'playMode'", Button.class);
        target.star = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'star'", Button.class);
        target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", Button.class);
        target.playModeText = Utils.findRequiredViewAsType(source, R.id.playModeText, "field 'playModeText'", TextView.class);
        target.favoriteText = Utils.findRequiredViewAsType(source, R.id.favoriteText, "field 'favoriteText'", TextView.class);
        target.infoText = Utils.findRequiredViewAsType(source, R.id.infoText, "field 'infoText'", TextView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // After the first unbind the target is null, so a second call fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.share = null;
        target.playMode = null;
        target.star = null;
        target.go = null;
        target.playModeText = null;
        target.favoriteText = null;
        target.infoText = null;

        this.target = null;
    }
}
