/*
 * Requests screen-capture permission and hands the grant to ControlCenterService. onCreate
 * launches the system capture consent screen on LOLLIPOP or later with request code 111. When the
 * user accepts, onActivityResult forwards the returned extras plus the result code with
 * ACTION_SETUP_PROJECT.
 */
package com.apple.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.apple.service.ControlCenterService;

import unnamed.BaseActivity;

public class ProjectionActivity extends BaseActivity
{
    private String tag = "ProjectionActivity";

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        switch ( requestCode )
        {
        case 111:
            if ( resultCode == RESULT_OK )
            {
                Intent intent = new Intent( this, ControlCenterService.class );
                intent.setAction( "ACTION_SETUP_PROJECT" );
                intent.putExtras( data.getExtras() );
                intent.putExtra( "resultCode", resultCode );
                startService( intent );
            }
            break;
        }
        // finish runs for every request code and result, so a refusal also closes the screen.
        finish();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        try
        {
            // Below LOLLIPOP nothing is requested. Failures while getting the projection manager
            // are ignored.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            {
                MediaProjectionManager projectionManager;
                Application application = getApplication();
                Object externalService = application.getSystemService( Context.MEDIA_PROJECTION_SERVICE );
                projectionManager = (MediaProjectionManager) externalService;
                Intent intent = projectionManager.createScreenCaptureIntent();
                startActivityForResult( intent, 111 );
            }
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
