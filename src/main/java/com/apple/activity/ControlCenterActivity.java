/*
 * Settings screen for the control-center handle: edge position, size, colour, alpha and an overlay
 * option. Each control writes its value to the shared preferences from PreferenceHelper as soon as
 * it changes. The colour and alpha bar positions are the exception: they are written only in
 * onPause. ControlCenterService learns about the screen through intents: ACTION_DO_SETTINGS on
 * create and resume, ACTION_CANCEL_SETTINGS on pause, and ACTION_FORCE_UPDATE_COLOR from
 * forceUpdateColor. The overlay option is stored as true only once the system overlay permission
 * is held, which can need a round trip through the system permission screen.
 */
package com.apple.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.apple.customui.ColorSeekBar;
import com.apple.service.ControlCenterService;
import com.appsflyer.adx.R;

import unnamed.BaseActivity;
import unnamed.NavigationHelper;
import unnamed.PreferenceHelper;

/**
 * One instance listens to every control on the screen and tells events apart by view id, or by
 * checked id for the radio group.
 */
public class ControlCenterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ColorSeekBar.OnColorChangeListener
{
    private String tag = "ControlCenterActivity";

    private Context context;
    private SharedPreferences preferences;
    private RadioButton radioLeft, radioRight, radioBottom;
    private AppCompatSeekBar actionViewSizeSeekBar;
    private ColorSeekBar colorSeekBar;
    private SwitchCompat overlaySwitch;
    /**
     * Values stored under the "position" key: 0 for left, 1 for right, 2 for bottom.
     */
    private final int positionLeft = 0;
    private final int positionRight = 1;
    private final int positionBottom = 2;
    /**
     * Links the overlay-permission screen launched in onCheckedChanged to its result in
     * onActivityResult.
     */
    private final int overlayRequestCode = 888;

    //LIFE CYCLE

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( com.controlcenter.assistivetouch.R.layout.activity_handle_settings );
        if ( getSupportActionBar() != null )
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }
        context = getApplicationContext();
        preferences = PreferenceHelper.getPreferences( context );
        RadioGroup radioGroup = (RadioGroup) findViewById( com.controlcenter.assistivetouch.R.id.radio_group );
        radioLeft = (RadioButton) findViewById( com.controlcenter.assistivetouch.R.id.radio_left );
        radioRight = (RadioButton) findViewById( com.controlcenter.assistivetouch.R.id.radio_right );
        radioBottom = (RadioButton) findViewById( com.controlcenter.assistivetouch.R.id.radio_bottom );
        actionViewSizeSeekBar = (AppCompatSeekBar) findViewById( com.controlcenter.assistivetouch.R.id.seekbar_action_view_size );
        colorSeekBar = (ColorSeekBar) findViewById( com.controlcenter.assistivetouch.R.id.seekBar_color );
        overlaySwitch = (SwitchCompat) findViewById( com.controlcenter.assistivetouch.R.id.switch_overlay );
        // Listeners are attached before the saved values are restored below, so each restore can
        // fire the matching callback, which writes the same value back to preferences.
        actionViewSizeSeekBar.setOnSeekBarChangeListener( this );
        colorSeekBar.setOnColorChangeListener( this );
        radioGroup.setOnCheckedChangeListener( this );
        overlaySwitch.setOnCheckedChangeListener( this );
        boolean bHideOverlay;
        // On N_MR1 and later the switch is hidden while the overlay permission is missing. On M up
        // to N it stays visible, and the permission is requested from onCheckedChanged instead.
        bHideOverlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                       && ( !Settings.canDrawOverlays( this ) );
        if ( bHideOverlay )
        {
            overlaySwitch.setVisibility( View.GONE );
        }
        if ( radioLeft != null && radioRight != null && radioBottom != null )
        {
            // With no saved position, the default is right when hasNavigationBar reports a bar and
            // bottom otherwise. A stored number other than 0, 1 or 2 leaves every radio unchecked.
            switch ( getIntPreference( "position", hasNavigationBar() ? positionRight : positionBottom ) )
            {
            case positionLeft:
                radioLeft.setChecked( true );
                break;
            case positionRight:
                radioRight.setChecked( true );
                break;
            case positionBottom:
                radioBottom.setChecked( true );
                break;
            }
        }
        if ( actionViewSizeSeekBar != null )
        {
            // With nothing saved, the size defaults to 100 and the colour and alpha bars to 110
            // and 145.
            actionViewSizeSeekBar.setProgress( getIntPreference( "action_view_size", 100 ) );
        }
        if ( colorSeekBar != null )
        {
            colorSeekBar.setColorBarPosition( getIntPreference( "action_view_color_position", 110 ) );
            colorSeekBar.setAlphaBarPosition( getIntPreference( "action_view_alpha_position", 145 ) );
        }
        if ( overlaySwitch != null )
        {
            boolean overlayEnabled;
            overlayEnabled = getBooleanPreference( "overlay" );
            // Restoring true fires onCheckedChanged. On M or later without the overlay permission,
            // that opens the permission screen.
            overlaySwitch.setChecked( overlayEnabled );
        }
        // On a fresh start onResume follows right away and sends the same action a second time.
        startSettingsService();
    }

    @Override
    protected void onPause()
    {
        try
        {
            // Colour and alpha positions are saved here rather than on each change. Any failure,
            // such as a missing colour bar, is swallowed so the service is still notified below.
            putIntPreference( "action_view_color_position", colorSeekBar.getColorBarPosition() );
            putIntPreference( "action_view_alpha_position", colorSeekBar.getAlphaBarPosition() );
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
        Intent intent;
        intent = new Intent( context, ControlCenterService.class );
        // Pairs with ACTION_DO_SETTINGS from onResume, so the service sees the screen leave and
        // come back.
        intent.setAction( "ACTION_CANCEL_SETTINGS" );
        startService( intent );
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        startSettingsService();
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The slide-out animation runs after finishing, the same one the Up button uses.
        overridePendingTransition( R.anim.hold, R.anim.slide_out_right );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        boolean isOverlayResult;
        // Only the overlay request on M or later is handled. resultCode is not consulted; the
        // permission itself is checked.
        isOverlayResult = requestCode == overlayRequestCode
             && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if ( isOverlayResult )
        {
            if ( Settings.canDrawOverlays( this ) )
            {
                putBooleanPreference( "overlay", true );
            }
            else
            {
                putBooleanPreference( "overlay", false );
                if ( overlaySwitch != null )
                {
                    // Unchecking fires onCheckedChanged with false, which stores false once more.
                    overlaySwitch.setChecked( false );
                }
            }
        }
    }

    //VIEW EVENTS


    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean ret;
        switch ( item.getItemId() )
        {
        case android.R.id.home:
            {
                // Up navigation uses the same exit animation as Back.
                NavigationHelper.navigateUp( this );
                overridePendingTransition( R.anim.hold, R.anim.slide_out_right );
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

    //  HELPERS

    @Override
    public final void forceUpdateColor()
    {
        // Only sends ACTION_FORCE_UPDATE_COLOR to the service; nothing is written to preferences
        // here.
        Intent intent;
        intent = new Intent( context, ControlCenterService.class );
        intent.setAction( "ACTION_FORCE_UPDATE_COLOR" );
        startService( intent );
    }

    @Override
    public final void saveColorChoice( int iColor )
    {
        try
        {
            // Kept under its own key, apart from the bar positions saved in onPause.
            String key;
            key = "action_view_color_choice";
            putIntPreference( key, iColor );
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
    }

    private void putBooleanPreference( String key, boolean value )
    {
        // Every exception is swallowed, so callers get no signal that a value was not stored.
        try
        {
            SharedPreferences.Editor editor;
            editor = preferences.edit();
            editor.putBoolean( key, value );
            editor.apply();
            editor.commit();
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
    }

    private void putIntPreference( String key, int value )
    {
        try
        {
            SharedPreferences.Editor editor;
            editor = preferences.edit();
            editor.putInt( key, value );
            editor.apply();
            editor.commit();
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
    }

    private boolean getBooleanPreference( String key )
    {
        // Returns false when the key is missing, and also when reading throws, for example when a
        // non-boolean was saved under the key.
        boolean value;
        value = false;
        try
        {
            value = preferences.getBoolean( key, false );
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
        return value;
    }

    private int getIntPreference( String key, int defValue )
    {
        int value;
        // Falls back to defValue when the key is absent and when reading throws, such as a
        // ClassCastException for a non-int value.
        value = defValue;
        try
        {
            value = preferences.getInt( key, defValue );
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
        return value;
    }

    private boolean hasNavigationBar()
    {
        boolean ret;
        ret = false;
        try
        {
            Resources resources;
            resources = getResources();
            // From JELLY_BEAN_MR1 the full panel size can be compared with the usable size.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
            {
                WindowManager wm;
                wm = getWindowManager();
                Display d;

                Point realSize;
                realSize = new Point();
                Point screenSize;
                screenSize = new Point();
                DisplayMetrics metrics;
                metrics = new DisplayMetrics();
                d = wm.getDefaultDisplay();
                // getRealMetrics covers the whole panel, while getSize leaves out system
                // decorations.
                d.getRealMetrics( metrics );
                realSize.x = metrics.widthPixels;
                realSize.y = metrics.heightPixels;
                d.getSize( screenSize );
                // The real display is larger than the usable area when a navigation bar takes space
                boolean canMove;
                // Example: real 1080x1920 against usable 1080x1794 gives true. A bar on the side
                // in landscape shrinks x instead, which the second test catches.
                canMove = ( realSize.y > screenSize.y )
                          || ( realSize.x > screenSize.x );
                if ( canMove )
                {
                    ret = true;
                }
                else
                {
                    int id;
                    // When the sizes match, the framework's config_showNavigationBar flag decides.
                    // An id of 0 means the resource does not exist, so the result stays false.
                    id = resources.getIdentifier( "config_showNavigationBar", "bool", "android" );
                    if ( id > 0 )
                    {
                        ret = resources.getBoolean( id );
                    }
                }
            }
            else
            {
                int id;
                // Before JELLY_BEAN_MR1 only the framework flag is consulted.
                id = resources.getIdentifier( "config_showNavigationBar", "bool", "android" );
                if ( id > 0 )
                {
                    ret = resources.getBoolean( id );
                }
            }
        }
        catch ( Throwable ex )
        {
            // Any failure counts as no navigation bar, which makes bottom the default position in
            // onCreate.
            ret = false;
        }
        return ret;
    }

    private void startSettingsService()
    {
        Intent intent;
        intent = new Intent( context, ControlCenterService.class );
        intent.setAction( "ACTION_DO_SETTINGS" );
        startService( intent );
    }

    //  EVENTS

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        if ( buttonView != null )
        {
            switch ( buttonView.getId() )
            {
            // Only the overlay switch is handled; other compound buttons fall through with no
            // effect.
            case com.controlcenter.assistivetouch.R.id.switch_overlay:
                if ( isChecked )
                {
                    boolean needsPermission;
                    // From Android M on, drawing over other apps needs an explicit permission
                    needsPermission = ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                           && !Settings.canDrawOverlays( this ) );
                    if ( needsPermission )
                    {
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                        {
                            if ( Settings.canDrawOverlays( this ) )
                            {
                                putBooleanPreference( "overlay", true );
                            }
                            else
                            {
                                // Nothing is written here. onActivityResult stores the outcome
                                // once the user returns from this package's permission screen.
                                Intent intent;
                                intent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse( "package:" + getPackageName() ) );
                                startActivityForResult( intent, overlayRequestCode );
                                overridePendingTransition( R.anim.slide_in_right, R.anim.hold );
                            }
                        }
                    }
                    else
                    {
                        putBooleanPreference( "overlay", true );
                    }
                }
                else
                {
                    // Turning the option off needs no permission and is stored at once.
                    putBooleanPreference( "overlay", false );
                }
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId )
    {
        switch ( checkedId )
        {
        // Each radio id maps to the position number that onCreate reads back.
        case com.controlcenter.assistivetouch.R.id.radio_left:
            putIntPreference( "position", positionLeft );
            break;
        case com.controlcenter.assistivetouch.R.id.radio_right:
            putIntPreference( "position", positionRight );
            break;
        case com.controlcenter.assistivetouch.R.id.radio_bottom:
            putIntPreference( "position", positionBottom );
            break;
        }
    }

    @Override
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
    {
        if ( seekBar != null )
        {
            switch ( seekBar.getId() )
            {
            case com.controlcenter.assistivetouch.R.id.seekbar_action_view_size:
                // fromUser is not checked, so programmatic setProgress calls such as the restore
                // in onCreate also write the value.
                putIntPreference( "action_view_size", progress );
                break;
            }
        }
    }

    /**
     * Drag start and end need no work, because onProgressChanged already saves every intermediate
     * value.
     */
    @Override
    public void onStartTrackingTouch( SeekBar seekBar )
    {}

    @Override
    public void onStopTrackingTouch( SeekBar seekBar )
    {}

}
