/*
 * Shows the loading string; because cancelling is off, the back key does not close it and the
 * caller must dismiss it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import com.controlcenter.assistivetouch.R;

/**
 * Progress dialog shown while a list loads. It cannot be cancelled.
 */
public class LoadingDialog extends ProgressDialog
{

    public LoadingDialog( Context context )
    {
        super( context );
        setMessage( context.getString( R.string.loading ) );
        setCancelable( false );
    }

}
