/*
 * All the shown classes read and write settings through here, so keys such as "position" and
 * "overlay" share one store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings live in the default shared preferences.
 */
public final class PreferenceHelper
{

    public static SharedPreferences getPreferences( Context context )
    {
        return PreferenceManager.getDefaultSharedPreferences( context );
    }

}
