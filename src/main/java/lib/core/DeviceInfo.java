package lib.core;

import rs.lib.mp.ApplicationContextAccess;

/**
 * A phone is a device whose smallest screen side is under 600dp.
 */
public final class DeviceInfo {
    public static final boolean isPhone = ApplicationContextAccess.INSTANCE.getContext().getResources().getConfiguration().smallestScreenWidthDp < 600;

    private DeviceInfo() {
    }
}
