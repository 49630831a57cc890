/*
 * Shows a leaderboard preview: the list displays at most the first three entries of the score
 * list, one text line per row with rank, shortened full name and score. Rows are recycled through
 * a holder kept in the view tag, so the text view is looked up once per inflated row. The list
 * passed in is kept by reference and read on every count and bind.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;

import java.util.ArrayList;

public class LeagueUserAdapter extends ArrayAdapter<LeagueUserFFScoreDataItem> {

    int layoutResId;
    Context context;
    ArrayList<LeagueUserFFScoreDataItem> items = new ArrayList<LeagueUserFFScoreDataItem>();

    public LeagueUserAdapter(Context context, int layoutResourceId,
                             ArrayList<LeagueUserFFScoreDataItem> items) {
        super(context, layoutResourceId, items);

        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Caps the row count at three, so a list of 10 entries shows ranks 1 to 3 and an empty
        // list shows no rows.
        return items.size() <= 3 ? items.size() : 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder = null;

        if (row == null) {
            // The context must be an AppCompatActivity; any other context fails this cast when the
            // first row is inflated.
            LayoutInflater inflater = ((android.support.v7.app.AppCompatActivity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) row.findViewById(R.id.tvUserFFScore);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        viewHolder.textView.setSelected(true);
        // Builds "rank. name score", so position 0 gives a line starting "1. ". The text goes
        // through Html.fromHtml, so any markup in names or scores is rendered rather than shown
        // literally.
        viewHolder.textView.setText(Html.fromHtml((position+1) + ". " +
                PlayerTextUtils.formatCompactName(items.get(position).getFFScoreUserFirstName() + " " + items.get(position).getFFScoreUserLastName())+
                " "+items.get(position).getFFScoreUserFFScore()));

        return row;
    }

    static class ViewHolder {
        TextView textView;
    }
}
