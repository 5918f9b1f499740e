package app.util;

import android.os.Build;

/**
 * The SDK level of the device the app runs on.
 */
public final class DeviceUtil {

    public static final int sdkInt = Build.VERSION.SDK_INT;
}
