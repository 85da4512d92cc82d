/*
 * Runs only the base activity's creation steps and sets no layout of its own.
 */
package com.apple.activity;

import android.os.Bundle;

import unnamed.BaseActivity;

public class LightActivity extends BaseActivity
{

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

}
