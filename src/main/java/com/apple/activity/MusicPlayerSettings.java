/*
 * Lets the user pick a music player from apps that declare a receiver for media-button broadcasts.
 * LoadPlayersTask shows a loading dialog, then queries and sorts the receivers off the main
 * thread. It then builds an AppListAdapter with the saved player marked by its index.
 * playerEntries holds the list the adapter shows, and onPlayerSelected maps a tapped index back
 * into it. The label, package and receiver class are saved as JSON under music_player in the
 * default shared preferences.
 */
package com.apple.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.controlcenter.assistivetouch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfo.AppEntry;
import unnamed.AppListAdapter;
import unnamed.BaseActivity;
import unnamed.LoadingDialog;

public class MusicPlayerSettings extends BaseActivity implements AppListAdapter.OnItemClickListener
{
    private String tag = "MusicPlayerSettings";

    private Context context;
    private SharedPreferences preferences;
    private RecyclerView playerList;
    private AppListAdapter adapter;
    /**
     * Shared by the loader and onPlayerSelected. loadPlayerApps clears and refills this same list
     * and hands it to the adapter, so adapter indices line up with it.
     */
    private ArrayList<AppEntry> playerEntries = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.choose_application_settings );
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences( context );
        playerList = (RecyclerView) findViewById( R.id.list_player );
        playerList.setLayoutManager( new LinearLayoutManager( this ) );
        new LoadPlayersTask().execute();
    }

    private int findSavedPlayerIndex( ArrayList<AppEntry> list )
    {
        int ret;
        ret = -1;
        String savePlayer;
        // Matches on the saved receiver class (the name field) only. Returns -1 when nothing is
        // saved, the JSON cannot be parsed or no entry matches. Example: a saved name equal to the
        // class of the third sorted entry yields 2.
        savePlayer = preferences.getString( "music_player", "" );
        if ( !"".equals( savePlayer ) )
        {
            try
            {
                JSONObject jsonSaved = new JSONObject( savePlayer );
                String className = jsonSaved.getString( "name" );
                for ( int i = 0; i < list.size(); i++ )
                {
                    AppEntry appEntry = list.get( i );
                    if ( appEntry.className.equals( className ) )
                    {
                        ret = i;
                        break;
                    }
                }
            }
            catch ( Throwable ex )
            {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    private ArrayList<AppEntry> loadPlayerApps()
    {
        ArrayList<AppEntry> ret;
        try
        {
            playerEntries.clear();
            Intent intent;
            intent = new Intent( Intent.ACTION_MEDIA_BUTTON );
            // Each ACTION_MEDIA_BUTTON receiver becomes one entry, so an app with two such
            // receivers appears twice.
            List<ResolveInfo> appList = getPackageManager().queryBroadcastReceivers( intent, 0 );
            for ( int i = 0; i < appList.size(); i++ )
            {
                ResolveInfo info = appList.get( i );
                AppEntry entry = new AppEntry();
                entry.label = info.loadLabel( getPackageManager() ).toString();
                entry.packageName = info.activityInfo.packageName;
                entry.className = info.activityInfo.name;
                playerEntries.add( entry );
            }
            // Labels are compared ignoring case, so "music" sorts before "Radio".
            Collections.sort( playerEntries, new Comparator<AppEntry>()
            {
                @Override
                public int compare( AppEntry lhs, AppEntry rhs )
                {
                    return String.CASE_INSENSITIVE_ORDER.compare( lhs.label, rhs.label );
                }
            } );
            if ( playerEntries == null || playerEntries.isEmpty() )
            {
                // This runs on the task's background thread, so the toast is posted to the main
                // thread.
                runOnUiThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText( context, R.string.application_not_found, Toast.LENGTH_LONG ).show();
                    }
                } );
            }
            ret = playerEntries;
        }
        catch ( Throwable ex )
        {
            runOnUiThread( new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText( context, R.string.application_not_found, Toast.LENGTH_LONG ).show();
                }
            } );
            // A null result makes onPostExecute skip the adapter but still dismiss the dialog.
            ret = null;
        }
        return ret;
    }

    @Override
    public final void onPlayerSelected( int index )
    {
        try
        {
            if ( adapter != null )
            {
                adapter.notifyDataSetChanged();
            }
            // An index outside the list throws and is swallowed, so nothing is saved.
            AppEntry entry = playerEntries.get( index );
            JSONObject playerObject = new JSONObject();
            try
            {
                playerObject.put( "app", entry.label );
                playerObject.put( "pkg", entry.packageName );
                playerObject.put( "name", entry.className );
            }
            catch ( JSONException ex )
            {
                ex.printStackTrace();
            }
            // The JSON carries app, pkg and name keys; findSavedPlayerIndex reads back only name.
            preferences.edit().putString( "music_player", playerObject.toString() ).apply();
        }
        catch ( Throwable ex )
        {
            /* ignore */
        }
    }

    /**
     * As an inner class it uses the activity's fields directly. onPreExecute and onPostExecute run
     * on the main thread around doInBackground.
     */
    final class LoadPlayersTask extends AsyncTask<Object, Object, Object>
    {
        private LoadingDialog progressDialog;

        @Override
        protected Object doInBackground( Object[] params )
        {
            return loadPlayerApps();
        }

        @Override
        protected void onPostExecute( Object ret )
        {
            ArrayList<AppEntry> list;
            // doInBackground returns either loadPlayerApps' list or null, so this cast holds.
            list = (ArrayList<AppEntry>) ret;
            try
            {
                if ( list != null )
                {
                    int index = findSavedPlayerIndex( list );
                    adapter = new AppListAdapter( context, list, index );
                    if ( playerList != null )
                    {
                        playerList.setAdapter( adapter );
                        // The click listener is set only when the list view exists, after the
                        // adapter is attached.
                        adapter.itemClickListener = MusicPlayerSettings.this;
                    }
                }
                if ( progressDialog != null )
                {
                    progressDialog.dismiss();
                }
            }
            catch ( Throwable ex )
            {
                /* ignore */
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new LoadingDialog( MusicPlayerSettings.this );
            // The user cannot dismiss the dialog; onPostExecute does so whether or not a list was
            // loaded.
            progressDialog.setCancelable( false );
            progressDialog.show();
        }
    }
}
