/*
 * AdNetwork that does nothing: it reports itself unavailable, gives layout id 0, and returns false
 * from both adding and showing an ad without touching any view.
 */
package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullHandler extends AdNetwork {
    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    public final boolean addAd(Activity activity, ViewGroup viewGroup, Direction direction) {
        return false;
    }

    @Override
    protected final boolean showAd(Activity activity, View view) {
        return false;
    }
}
