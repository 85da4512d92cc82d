/*
 * Builds the chooser list from every activity that answers a launcher intent, sorts it by label
 * ignoring case, and marks the row whose package matches the value stored for the slot. The
 * adapter holds this same appEntries list, so a position passed back to onPlayerSelected indexes
 * the sorted list. A click is saved only when a slot number above zero came with the intent.
 */
package com.apple.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.controlcenter.assistivetouch.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppInfo.AppEntry;
import unnamed.AppListAdapter;
import unnamed.BaseActivity;
import unnamed.PreferenceHelper;

/**
 * Lists the launchable apps by label and stores the picked one's package name under
 * "custom_action_" + the slot number from "extra_custom_action".
 */
public class ChooseCustomActionSettings extends BaseActivity implements AppListAdapter.OnItemClickListener
{
    private SharedPreferences preferences;
    private AppListAdapter adapter;
    private ArrayList<AppEntry> appEntries = new ArrayList<>();
    /**
     * Read from the intent; it is 0 when the extra is missing, and then no click is stored.
     */
    private int slot;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.choose_application_settings );
        preferences = PreferenceHelper.getPreferences( this );
        slot = getIntent().getIntExtra( "extra_custom_action", 0 );
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent( Intent.ACTION_MAIN );
        intent.addCategory( Intent.CATEGORY_LAUNCHER );
        for ( ResolveInfo info : packageManager.queryIntentActivities( intent, 0 ) )
        {
            AppEntry entry = new AppEntry();
            entry.label = info.loadLabel( packageManager ).toString();
            entry.packageName = info.activityInfo.packageName;
            entry.className = info.activityInfo.name;
            appEntries.add( entry );
        }
        // Ignoring case keeps "alpha" before "Zeta"; plain string order would put "Zeta" first
        // because uppercase letters sort before lowercase.
        Collections.sort( appEntries, ( lhs, rhs ) -> String.CASE_INSENSITIVE_ORDER.compare( lhs.label, rhs.label ) );
        String saved = preferences.getString( "custom_action_" + slot, "" );
        // Stays -1 when nothing is stored or the stored package has no launcher entry, so no row
        // is checked. When one package has several launcher activities, the loop stops at the
        // first in sorted order.
        int index = -1;
        for ( int i = 0; i < appEntries.size() && index < 0; i++ )
        {
            if ( appEntries.get( i ).packageName.equals( saved ) )
            {
                index = i;
            }
        }
        RecyclerView appList = findViewById( R.id.list_player );
        appList.setLayoutManager( new LinearLayoutManager( this ) );
        adapter = new AppListAdapter( this, appEntries, index );
        adapter.itemClickListener = this;
        appList.setAdapter( adapter );
    }

    @Override
    public final void onPlayerSelected( int index )
    {
        // The adapter has already recorded the clicked row; this redraw clears the old checkmark
        // and shows the new one.
        adapter.notifyDataSetChanged();
        // The range check drops a position of -1, which the adapter passes on when the clicked
        // holder is no longer bound.
        if ( slot > 0 && index >= 0 && index < appEntries.size() )
        {
            preferences.edit().putString( "custom_action_" + slot, appEntries.get( index ).packageName ).apply();
        }
    }
}
