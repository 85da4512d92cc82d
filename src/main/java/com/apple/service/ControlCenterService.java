/*
 * onStartCommand dispatches on the intent's action. ACTION_DO_SETTINGS registers for preference
 * changes, after which any stored change re-runs updateHandle; ACTION_CANCEL_SETTINGS undoes the
 * registration, removes the view and stops the service. handleView is the only record of whether
 * an overlay window exists: updateHandle adds a view when it is null and relays it out otherwise,
 * and removeHandle nulls it after removal. The projection branch builds a MediaProjection from the
 * forwarded consent result and keeps it.
 */
package com.apple.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import unnamed.PreferenceHelper;

/**
 * Shows a preview of the control center handle while its settings screen is open
 * (ACTION_DO_SETTINGS, ACTION_FORCE_UPDATE_COLOR, ACTION_CANCEL_SETTINGS) and keeps the screen
 * capture that ProjectionActivity obtains (ACTION_SETUP_PROJECT).
 */
public class ControlCenterService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private SharedPreferences preferences;
    private WindowManager windowManager;
    private View handleView;
    private MediaProjection mediaProjection;

    @Override
    public void onCreate()
    {
        super.onCreate();
        preferences = PreferenceHelper.getPreferences( this );
        windowManager = (WindowManager) getSystemService( WINDOW_SERVICE );
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // A null intent yields no action and matches no branch.
        String action = intent != null ? intent.getAction() : null;
        if ( "ACTION_DO_SETTINGS".equals( action ) )
        {
            preferences.registerOnSharedPreferenceChangeListener( this );
            // Shows the preview at once instead of waiting for the first preference change.
            updateHandle();
        }
        else if ( "ACTION_FORCE_UPDATE_COLOR".equals( action ) )
        {
            // Only recolours; when no view is shown this does nothing.
            applyColor();
        }
        else if ( "ACTION_CANCEL_SETTINGS".equals( action ) )
        {
            preferences.unregisterOnSharedPreferenceChangeListener( this );
            removeHandle();
            stopSelf();
        }
        else if ( "ACTION_SETUP_PROJECT".equals( action ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService( MEDIA_PROJECTION_SERVICE );
            // The forwarded intent itself serves as the consent data; a missing resultCode reads
            // as 0.
            mediaProjection = projectionManager.getMediaProjection( intent.getIntExtra( "resultCode", 0 ), intent );
        }
        // The system does not recreate the service after killing it unless a start is still
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key )
    {
        // Every key re-runs the whole update, including keys the handle does not use.
        updateHandle();
    }

    /**
     * Shows the handle in the stored colour, size and position ("position": 0 left, 1 right,
     * 2 bottom) while "overlay" is on and drawing over apps is allowed, and removes it otherwise.
     */
    private void updateHandle()
    {
        // Before Android M the overlay permission is granted at install, so only later versions
        // check it.
        boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays( this );
        if ( !allowed || !preferences.getBoolean( "overlay", false ) )
        {
            removeHandle();
            return;
        }
        // The same value is used for width and height, in pixels; it is 100 when unset.
        int size = preferences.getInt( "action_view_size", 100 );
        // Not focusable and not touchable, so the preview takes no input from what lies under it.
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and TYPE_PHONE is used
        // before that.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams( size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT );
        switch ( preferences.getInt( "position", 2 ) )
        {
        case 0:
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            break;
        case 1:
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            break;
        // Any value other than 0 or 1, including 2 and out-of-range values such as 5, puts the
        // handle at the bottom.
        default:
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            break;
        }
        // A null handleView means no window is attached, so a view is added; otherwise only its
        // layout changes.
        if ( handleView == null )
        {
            handleView = new View( this );
            windowManager.addView( handleView, params );
        }
        else
        {
            windowManager.updateViewLayout( handleView, params );
        }
        // Both new and moved views get the current colour.
        applyColor();
    }

    private void applyColor()
    {
        if ( handleView != null )
        {
            // The handle is grey until a colour is stored.
            handleView.setBackgroundColor( preferences.getInt( "action_view_color_choice", Color.GRAY ) );
        }
    }

    private void removeHandle()
    {
        if ( handleView != null )
        {
            windowManager.removeView( handleView );
            // Nulled so the next updateHandle adds a fresh view and a second removal does nothing.
            handleView = null;
        }
    }

    @Override
    public void onDestroy()
    {
        // Also covers destruction without ACTION_CANCEL_SETTINGS.
        preferences.unregisterOnSharedPreferenceChangeListener( this );
        removeHandle();
        super.onDestroy();
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        // The service is only started, never bound.
        return null;
    }
}
