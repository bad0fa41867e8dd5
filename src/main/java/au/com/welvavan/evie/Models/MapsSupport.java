package au.com.welvavan.evie.Models;

import android.os.Build;

/**
 * Whether the HERE map can be used: its SDK's native code is built for ARM devices only, so other
 * devices get a plain map URL instead.
 */
public class MapsSupport {
    public static boolean useHereMaps() {
        // Any ARM ABI is enough, whether 32-bit or 64-bit, e.g. "armeabi-v7a" or "arm64-v8a".
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }
}
