/*
 * Here setResource always returns false, whereas the library returns true once it has set a GIF.
 */
package pl.droidsonroids.gif;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GIF library's native renderer, which the host JVM cannot load: a Robolectric
 * shadow that declines every GIF resource, so GifImageView shows its drawable as an ImageView does.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
