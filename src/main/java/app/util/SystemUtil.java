package app.util;

/**
 * The SDK level of the device the app runs on, the same value as {@link DeviceUtil#sdkInt}.
 */
public final class SystemUtil {

    public static final int sdkInt = DeviceUtil.sdkInt;
}
