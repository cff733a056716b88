package standin;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for android-gif-drawable's native GIF decoder, which has no build for the JVM.
 * Under Robolectric, GifImageView.setImageResource asks GifViewUtils.setResource first; answering
 * false makes it fall back to ImageView's own setImageResource, so the error and check images show.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
