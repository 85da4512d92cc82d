/*
 * Hands the activity to NavUtils, which starts the manifest parent and finishes the current
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.NavUtils;

/**
 * Up navigation to the parent activity that the manifest names.
 */
public final class NavigationHelper
{

    public static void navigateUp( Activity activity )
    {
        NavUtils.navigateUpFromSameTask( activity );
    }

}
