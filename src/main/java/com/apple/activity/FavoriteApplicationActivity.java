/*
 * Shows four shortcut buttons, each tied to an application whose package name is stored under
 * custom_action_1 to custom_action_4 in the preferences from PreferenceHelper. Clicking a button
 * opens ChooseCustomActionSettings with the slot number 1 to 4. Icons are reloaded in every
 * onResume, so a choice made on that screen appears when the user comes back. Each icon is swapped
 * into one layer of the button's layered drawable.
 */
package com.apple.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.apple.customui.ImageViewClickAnimation;
import com.controlcenter.assistivetouch.R;

import unnamed.BaseActivity;
import unnamed.NavigationHelper;
import unnamed.PreferenceHelper;

public class FavoriteApplicationActivity extends BaseActivity implements View.OnClickListener
{
    private String tag = "FavoriteApplication";

    private Context context;
    private PackageManager packageManager;
    private SharedPreferences preferences;
    private ImageViewClickAnimation customButton1, customButton2, customButton3, customButton4;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_favorite_application );
        if ( getSupportActionBar() != null )
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }
        context = getApplicationContext();
        packageManager = getPackageManager();
        preferences = PreferenceHelper.getPreferences( context );
        customButton1 = (ImageViewClickAnimation) findViewById( R.id.choose_custom_1 );
        customButton2 = (ImageViewClickAnimation) findViewById( R.id.choose_custom_2 );
        customButton3 = (ImageViewClickAnimation) findViewById( R.id.choose_custom_3 );
        customButton4 = (ImageViewClickAnimation) findViewById( R.id.choose_custom_4 );
        customButton1.setOnClickListener( this );
        customButton2.setOnClickListener( this );
        customButton3.setOnClickListener( this );
        customButton4.setOnClickListener( this );
    }

    @Override
    protected void onResume()
    {
        // An empty or unknown package name gets the add placeholder from loadAppIcon, so an
        // unassigned slot shows the add icon.
        Drawable customIcon1 = loadAppIcon( getStringPreference( "custom_action_1" ) );
        if ( customIcon1 != null )
        {
            setButtonIcon( customButton1, customIcon1 );
        }
        Drawable customIcon2 = loadAppIcon( getStringPreference( "custom_action_2" ) );
        if ( customIcon2 != null )
        {
            setButtonIcon( customButton2, customIcon2 );
        }
        Drawable customIcon3 = loadAppIcon( getStringPreference( "custom_action_3" ) );
        if ( customIcon3 != null )
        {
            setButtonIcon( customButton3, customIcon3 );
        }
        Drawable customIcon4 = loadAppIcon( getStringPreference( "custom_action_4" ) );
        if ( customIcon4 != null )
        {
            setButtonIcon( customButton4, customIcon4 );
        }
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition( com.appsflyer.adx.R.anim.hold, com.appsflyer.adx.R.anim.slide_out_right );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean ret = false;
        switch ( item.getItemId() )
        {
        case android.R.id.home:
            {
                NavigationHelper.navigateUp( this );
                overridePendingTransition( com.appsflyer.adx.R.anim.hold, com.appsflyer.adx.R.anim.slide_out_right );
                ret = true;
                break;
            }
        default:
            {
                ret = super.onOptionsItemSelected( item );
                break;
            }
        }
        return ret;

    }

    @Override
    public void onClick( View v )
    {
        if ( v != null )
        {
            // The intent is built before the id is checked. Only the four buttons register this
            // listener, so each click carries a slot number in extra_custom_action.
            Intent intent = new Intent( this, ChooseCustomActionSettings.class );
            switch ( v.getId() )
            {
            case R.id.choose_custom_1:
                {
                    intent.putExtra( "extra_custom_action", 1 );
                    break;
                }
            case R.id.choose_custom_2:
                {
                    intent.putExtra( "extra_custom_action", 2 );
                    break;
                }
            case R.id.choose_custom_3:
                {
                    intent.putExtra( "extra_custom_action", 3 );
                    break;
                }
            case R.id.choose_custom_4:
                {
                    intent.putExtra( "extra_custom_action", 4 );
                    break;
                }
            }
            startActivity( intent );
            overridePendingTransition( com.appsflyer.adx.R.anim.slide_in_right, com.appsflyer.adx.R.anim.hold );
        }
    }

    private String getStringPreference( String key )
    {
        // Returns an empty string for a missing key or a failed read, which loadAppIcon turns into
        // the placeholder icon.
        String ret = "";
        try
        {
            ret = preferences.getString( key, "" );
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
        return ret;
    }

    private Drawable loadAppIcon( String pkgName )
    {
        Drawable ret;
        try
        {
            // getApplicationIcon throws for a package that is not installed or an empty name. The
            // catch then returns the add icon, so the callers' null checks are not reached in
            // those cases.
            ret = packageManager.getApplicationIcon( pkgName );
        }
        catch ( Throwable ex )
        {
            ret = getResources().getDrawable( R.drawable.ic_add_white );
        }
        return ret;
    }

    private static void setButtonIcon( ImageViewClickAnimation image, Drawable icon )
    {
        if ( image != null )
        {
            try
            {
                Drawable drawable = image.getDrawable();
                if ( drawable != null )
                {
                    // Only a LayerDrawable with a layer id of none_action_item is changed; any
                    // other drawable keeps its look, and errors are ignored.
                    if ( drawable instanceof LayerDrawable )
                    {
                        // mutate() gives this view its own drawable state, so replacing the layer
                        // does not alter other views sharing the same drawable resource.
                        LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();
                        layerDrawable.setDrawableByLayerId( R.id.none_action_item, icon );
                    }
                }
            }
            catch ( Throwable ex )
            {
                /* ignore */
            }
        }
    }
}
