/*
 * Wraps each activity's base context before it is attached, so resources loaded later resolve in
 * the chosen language. An empty stored value keeps the system locale.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of every screen. Applies the language stored under "changeLanguage", when there is one.
 */
public class BaseActivity extends AppCompatActivity
{

    @Override
    protected void attachBaseContext( Context base )
    {
        String language = PreferenceHelper.getPreferences( base ).getString( "changeLanguage", "" );
        if ( !"".equals( language ) )
        {
            // Works on a copy, so the base context's own configuration is left unchanged.
            Configuration configuration = new Configuration( base.getResources().getConfiguration() );
            configuration.setLocale( new Locale( language ) );
            base = base.createConfigurationContext( configuration );
        }
        super.attachBaseContext( base );
    }

}
