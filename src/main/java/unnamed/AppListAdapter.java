/*
 * Keeps the caller's list object rather than a copy, so positions index that same list. A click
 * only updates selected and reports it, so the caller must notify the adapter before the
 * checkmarks change.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.controlcenter.assistivetouch.R;

import java.util.ArrayList;

import unnamed.AppInfo.AppEntry;

/**
 * One row an application, by label, with the selected one marked. A click marks the row and
 * tells itemClickListener its position.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder>
{
    public OnItemClickListener itemClickListener;

    private final LayoutInflater inflater;
    private final ArrayList<AppEntry> entries;
    private int selected;

    public AppListAdapter( Context context, ArrayList<AppEntry> entries, int selected )
    {
        this.inflater = LayoutInflater.from( context );
        this.entries = entries;
        this.selected = selected;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        return new ViewHolder( (CheckedTextView) inflater.inflate( R.layout.app_list_item, parent, false ) );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position )
    {
        holder.row.setText( entries.get( position ).label );
        // Only the row equal to selected is checked; a selected value of -1 checks none.
        holder.row.setChecked( position == selected );
    }

    @Override
    public int getItemCount()
    {
        return entries.size();
    }

    public interface OnItemClickListener
    {
        void onPlayerSelected( int index );
    }

    /**
     * An inner, non-static class, so a click can write the adapter's selected.
     */
    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final CheckedTextView row;

        ViewHolder( CheckedTextView row )
        {
            super( row );
            this.row = row;
            row.setOnClickListener( this );
        }

        @Override
        public void onClick( View v )
        {
            // getAdapterPosition gives NO_POSITION, -1, when the holder is no longer bound, and
            // that value is stored and passed on.
            selected = getAdapterPosition();
            if ( itemClickListener != null )
            {
                itemClickListener.onPlayerSelected( selected );
            }
        }
    }
}
