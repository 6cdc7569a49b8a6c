package com.mivorio.dev532887.app539953;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    public ViewUtils() {
    }

    /**
     * <p>Replaces one view with a newly inflated layout, keeping the same index in the view hierarchy.</p>
     *
     * @param replaceView - View to replace in the hierarchy
     * @param layoutId - Layout resource to inflate in its place
     *
     * @return The newly inflated view, or null if the view could not be replaced.  It will need to be findViewById'ed again.
     */
    public static View replaceView(final View replaceView, final int layoutId) {
        // Each null check returns null and leaves the hierarchy unchanged.
        if (replaceView != null) {
            final LayoutInflater layoutInflater =
                    (LayoutInflater) replaceView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                final ViewGroup parent = (ViewGroup) replaceView.getParent();
                if (parent != null) {
                    // Read the index before removal, because a removed view is no longer a child.
                    final int indexOfChild = parent.indexOfChild(replaceView);

                    parent.removeView(replaceView);
                    // attachToRoot is false, so the parent supplies layout params without adding
                    // the view; addView then places it at the old index.
                    final View newView = layoutInflater.inflate(layoutId, parent, false);
                    parent.addView(newView, indexOfChild);
                    return newView;
                }
            }
        }
        return null;
    }
}
