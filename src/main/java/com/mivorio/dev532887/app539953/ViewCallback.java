/*
 * Contract to bind a result view to its activity and reset it.
 */
package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.view.View;

public interface ViewCallback {
    void bind(Activity parent, View resultView);
    void reset();
}
