/*
 * Spinner adapter that lists tournaments by name. getView reuses the given row or inflates
 * row_custom_spinner_text, then writes the tournament name at that position into its title view.
 */
package com.nt.ff.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.setter_getter.TournamentData;

import java.util.ArrayList;

@SuppressLint("InflateParams")
       public class TournamentSpinnerAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<TournamentData> tournaments;
    /**
     * Shared field that each getView call rewrites with the row being bound.
     */
    TextView titleView;

    public TournamentSpinnerAdapter(Context context, ArrayList<TournamentData> tournaments){
        this.tournaments = tournaments;
        this.context = context;
    }


    @Override
    public int getCount() {
        return tournaments.size();
    }

    @Override
    public Object getItem(int i) {
        return tournaments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
           if(view == null){
               LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

               // Inflated without a parent; the SuppressLint annotation on the class silences the
               // lint warning about this.
               view = inflater.inflate(R.layout.row_custom_spinner_text, null);
           }
        titleView = (TextView) view.findViewById(R.id.tvOpenLeagueCustomTitle);
        try{

            // Any exception while reading or setting the name is printed, and the row is returned
            // without the new name.
            titleView.setText(tournaments.get(position).getTournamentName());
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }


}
