package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullHandler extends AbstractAdHandler {
    @Override
    protected final boolean isSupported() {
        return false;
    }

    @Override
    protected final int getAdType() {
        return 0;
    }

    @Override
    public final boolean loadAd(Activity activity, ViewGroup viewGroup, Direction direction) {
        return false;
    }

    @Override
    protected final boolean addAdView(Activity activity, View view) {
        return false;
    }
}
