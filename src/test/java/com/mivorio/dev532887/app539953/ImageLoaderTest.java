package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.ImageView;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void loadsTheScreenBackgroundIntoItsView() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        ImageLoader.loadScaledBitmap(view, context.getResources(), R.drawable.audio99603_background_image);
        assertNotNull(view.getDrawable());
    }
}
