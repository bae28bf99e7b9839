package android.util;

import android.content.Context;

import com.talbevio.Utils;

/**
 * Resource lookups by name.
 */
public class ResourcesUtils {

    /**
     * The string resource of that name in the app's package, or null when there is none.
     */
    public static String getResStringByStrId(Context context, String name) {
        return Utils.getResString(name, context);
    }
}
