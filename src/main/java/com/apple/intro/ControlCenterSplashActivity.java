/*
 * Only sets the activity_splash layout, after BaseActivity has applied any stored language; all
 * content comes from that layout.
 */
package com.apple.intro;

import android.os.Bundle;

import com.controlcenter.assistivetouch.R;

import unnamed.BaseActivity;

/**
 * The launcher: the main settings screen, HandleSettingsViewFragment above
 * DonateRemoveAdsSettingsFragment in one scroll container.
 */
public class ControlCenterSplashActivity extends BaseActivity
{

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );
    }

}
