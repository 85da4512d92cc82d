/*
 * Shows the music control layout on creation; everything else comes from the base activity.
 */
package com.apple.activity;

import android.os.Bundle;

import com.controlcenter.assistivetouch.R;

import unnamed.BaseActivity;

public class MusicControlActivity extends BaseActivity
{

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_music_control );
    }

}
