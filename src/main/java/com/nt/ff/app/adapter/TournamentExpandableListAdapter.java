/*
 * Fills an expandable list with two fixed groups: matches at index 0 and tournaments at index 1.
 * Each child row is inflated fresh and shows the tournament's name, match count and team limit,
 * plus a status text from AppUtils.getTournamentStatus based on the server time and start time.
 * The join, create and share buttons each check the network first. Join and create also require a
 * stored coin balance above 15000. Join then passes the tournament id to OpenLeagueFragment's
 * static listener and switches the ViewPager to page 1. Create starts CreateLeagueActivity and
 * finishes the host activity.
 */
package com.nt.ff.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.CreateLeagueActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.fragment.OpenLeagueFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.ShareDialog;
import com.nt.ff.app.setter_getter.TournamentData;
import com.nt.ff.app.setter_getter.TournamentMatchesData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TournamentExpandableListAdapter extends BaseExpandableListAdapter{

    /**
     * Group labels by index. Index 0 is backed by matches and index 1 by tournaments, the same
     * mapping getChild and getChildrenCount use.
     */
    private String[] groupNames = {"Cricket-Matches","Cricket-Tournaments"};
    private Context context;
    private Activity activity;
    private ArrayList<TournamentData> tournaments;
    private ArrayList<TournamentMatchesData> matches;
    /**
     * These row view fields are shared by all rows and overwritten on each getChildView or
     * getGroupView call. The click handlers therefore rely on the final locals name and id, not on
     * these fields.
     */
    private TextView sectionHeaderView, childCountView, titleView;
    private TextView daysView, matchesView, teamsView, prizeView;
    private TextView noPlayerView;
    private Button createButton, joinButton, shareButton;
    private ImageView arrowView;
    private ViewPager viewPager;
    private LayoutInflater inflater;

    public TournamentExpandableListAdapter(Context context, Activity activity, ArrayList<TournamentData> tournaments, ArrayList<TournamentMatchesData> matches, ViewPager viewPager) {
        this.context = context;

        this.activity = activity;

        this.tournaments = tournaments;
        this.matches = matches;
        this.viewPager = viewPager;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {


        // Any group other than 1 reads from matches.
        return (groupPosition == 1) ? tournaments.get(childPosition) :  matches.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are child positions, so the same id appears in both groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is not used; every call inflates a new row, so nothing carries over from a
        // recycled view.
        View viewRow = inflater.inflate(R.layout.row_tournament,null);
        daysView = (TextView)viewRow.findViewById(R.id.tvTournamentDays);
        matchesView = (TextView)viewRow.findViewById(R.id.tvTournamentNoOfMatches);
        teamsView = (TextView)viewRow.findViewById(R.id.tvTournamentMaxTeamPerLeague);
        prizeView = (TextView)viewRow.findViewById(R.id.tvTournamentPrize);
        noPlayerView = (TextView)viewRow.findViewById(R.id.tvNoPlayerMsg);
        createButton = (Button) viewRow.findViewById(R.id.btnCreateLeague);
        createButton.setSelected(true);
        joinButton = (Button) viewRow.findViewById(R.id.btnJoinLeague);
        shareButton = (Button) viewRow.findViewById(R.id.btnShareLeague);
        titleView = (TextView) viewRow.findViewById(R.id.tvTournamentTitle);
        titleView.setSelected(true);
        String tournamentID = "";
        String tournamentName = "";
        String tournamentStartDate = "";
        String serverDatTime = "";
        String tournoNoOfMatches = "";
        int totTeams = 0;
        int isPlyr = 0 ;
        // Group 1 reads from tournaments and any other group from matches. Both types supply the
        // same fields through matching getters.
        if(groupPosition == 1) {
            tournamentID = tournaments.get(childPosition).getTournamentID();
            tournamentName = tournaments.get(childPosition).getTournamentName();
            tournamentStartDate = tournaments.get(childPosition).getTournamentStartDate();
            serverDatTime = tournaments.get(childPosition).getServerDateTime();
            tournoNoOfMatches = tournaments.get(childPosition).getTournamentNoOfMatches();
            totTeams = tournaments.get(childPosition).getTournamentTotalTeam();
            isPlyr = tournaments.get(childPosition).getIsPlayersAvail();
        }else{
            tournamentID = matches.get(childPosition).getTournamentID();
            tournamentName = matches.get(childPosition).getTournamentName();
            tournamentStartDate = matches.get(childPosition).getTournamentStartDate();
            serverDatTime = matches.get(childPosition).getServerDateTime();
            tournoNoOfMatches = matches.get(childPosition).getTournamentNoOfMatches();
            totTeams = matches.get(childPosition).getTournamentTotalTeam();
            isPlyr = matches.get(childPosition).getIsPlayersAvail();
        }

        // Null, empty or the literal text null in any case shows 0. For example, "NULL" gives
        // "<label> 0".
        if(tournoNoOfMatches != null && !tournoNoOfMatches.equalsIgnoreCase("") && !tournoNoOfMatches.equalsIgnoreCase("null")){
            matchesView.setText(String.format("%s %s", (context.getResources().getString(R.string.tournament_no_of_matches)), (tournoNoOfMatches)));
        }
        else{
            matchesView.setText(String.format("%s 0", (context.getResources().getString(R.string.tournament_no_of_matches))));
        }

        titleView.setText(tournamentName);
        // %d formats the int team total after the label.
        teamsView.setText(String.format("%s %d", (context.getResources().getString(R.string.tournament_max_team_per_league)), (totTeams)));
        try{
            // Both times must match yyyy-MM-dd HH:mm:ss. If either parse fails, the exception is
            // printed, getTournamentStatus is skipped and the status views keep their inflated
            // state.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
            Date serverDatDate = format.parse(serverDatTime);
            Date matchDate = format.parse(tournamentStartDate);

            // Receives the row's status views and buttons together with the player flag, both
            // dates and the group index; the text it returns goes into daysView.
            String status = AppUtils.getTournamentStatus(noPlayerView, prizeView, daysView, createButton, joinButton, isPlyr, serverDatDate, matchDate, groupPosition);

            daysView.setText(status);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Final copies so the click handlers below keep this row's name and id.
        final String name = tournamentName,id = tournamentID;

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // The stored coin string is parsed on every click; a blank or non-integer
                    // value throws NumberFormatException.
                    int currentCoins = Integer.parseInt(Application.preferences.getUserCoin());
                    // The bound is inclusive: 15000 coins gets the coins_below_15000 dialog, while
                    // 15001 passes.
                    if (currentCoins <= 15000) {
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                        dialog.setTitle(context.getResources().getString(R.string.join_league_title));
                        dialog.setCancelable(false);
                        dialog.setMessage(context.getResources().getString(R.string.coins_below_15000));
                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    } else {
                        if (currentCoins <= 0) {
                            new MessageDialog(context, context.getResources().getString(R.string.coins_not_sufficient));
                        } else {
                            Log.e("tour name=", name + " " + id);
                            // The static listener receives the tournament id, then the pager moves
                            // to page 1.
                            OpenLeagueFragment.listener.onTextSelected(id);
                            viewPager.setCurrentItem(1);
                        }
                    }
                } else {
                    new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                }
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // Same coin rule as join, so 15000 is blocked here too.
                    int currentCoins = Integer.parseInt(Application.preferences.getUserCoin());
                    if (currentCoins <= 15000) {
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                        dialog.setTitle(context.getResources().getString(R.string.create_league_title));
                        dialog.setCancelable(false);
                        dialog.setMessage(context.getResources().getString(R.string.coins_below_15000));
                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    } else {
                        if (currentCoins <= 0) {
                            new MessageDialog(context, context.getResources().getString(R.string.coins_not_sufficient));
                        } else {
                            // Passes the id as TournamentID and page_type_create_league as
                            // page_type, then finishes the host activity.
                            Intent goToCreateLeague = new Intent(context, CreateLeagueActivity.class);
                            goToCreateLeague.putExtra("TournamentID", id);
                            goToCreateLeague.putExtra("page_type", "page_type_create_league");
                            context.startActivity(goToCreateLeague);
                            activity.finish();
                        }
                    }
                } else {
                    new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TournamentExpandableListViewAdapter","onClick....");
                if(AppUtils.isNetworkAvailable(context)) {
                    // activity must be an instance of android.support.v7.app.AppCompatActivity, or this cast throws
                    // ClassCastException on click.
                    ShareDialog dialog = new ShareDialog(context, (android.support.v7.app.AppCompatActivity) activity,name,false);
                    dialog.show();
                }
                else{
                new MessageDialog(context, R.string.no_internet); }

            }
        });
        return viewRow;
    }


    @Override
    public int getChildrenCount(int groupPosition) {

        // Child counts use the same group mapping as getChild.
        return (groupPosition == 1) ? tournaments.size() : matches.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames[groupPosition];
    }

    @Override
    public int getGroupCount() {

        return groupNames.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are also inflated on every call, showing the group label and its current
        // child count.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_expandable_group_row, null);
        sectionHeaderView = (TextView) view.findViewById(R.id.tvSectionHeader);
        childCountView = (TextView) view.findViewById(R.id.tvTotalChildCount);
        arrowView = (ImageView) view.findViewById(R.id.tvArrow);
        sectionHeaderView.setText(groupNames[groupPosition]);
        childCountView.setText(String.valueOf(getChildrenCount(groupPosition)));

        // The arrow points up when the group is expanded and down when it is collapsed.
        if (isExpanded) {
            arrowView.setImageResource(android.R.drawable.arrow_up_float);
        } else {
            arrowView.setImageResource(android.R.drawable.arrow_down_float);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so row taps reach the list's child click
        // handling.
        return true;
    }
}
