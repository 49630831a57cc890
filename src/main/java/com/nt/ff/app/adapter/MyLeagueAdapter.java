/*
 * Binds each league in a caller-supplied list to one RecyclerView row built from row_my_league.
 * Each bind compares server time strings with tournament dates to choose between a pre-start body
 * and a post-start body. It fills titles, team counts, entry fee and prize or winner lines from
 * the league item and from Application.preferences settings. Rows whose join type is "own" or
 * "member" get nearly the same binding; own rows also get invite and edit actions and a role-aware
 * draft status. The header, draft and full-stats actions rebuild the shared selectedLeagues holder
 * with only the clicked league, start another screen and finish the hosting activity. Date parsing
 * and navigation sit in try blocks that print and swallow exceptions, so a bad value leaves that
 * part of the row as it was.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.DraftingPlayerActivity;
import com.nt.ff.app.EditLeagueActivity;
import com.nt.ff.app.InviteFriendActivity;
import com.nt.ff.app.MyLeagueActivity;
import com.nt.ff.app.PreHalfHourDraftActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.ShareDialog;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter for the list of the user's own and joined leagues.
 */

public class MyLeagueAdapter extends RecyclerView.Adapter {

    /**
     * Used to read string resources, show MessageDialog and ShareDialog, check the network and
     * start the target activities from every click listener.
     */
    private Context context;
    /**
     * The hosting screen; each navigation action calls finish() on it right after startActivity,
     * and the stats share text reads its resources and the store URL string from it.
     */
    private android.support.v7.app.AppCompatActivity activity;
    /**
     * Replaced in the constructor by the caller's list reference, so the rows read the caller's
     * items directly; every binding and listener indexes it with the adapter position.
     */
    private ArrayList<MyLeagueDataItem> leagues = new ArrayList<>();
    /**
     * One holder shared by all rows; the header, draft and full-stats listeners overwrite it with
     * a fresh MyLeagueData holding only the clicked league before putting it in an Intent.
     */
    private MyLeagueData selectedLeagues = new MyLeagueData();

    /**
     * Stores the list reference without copying it, so the caller's list must be non-null
     * (getItemCount calls size() on it) and must stay index-aligned with the positions the
     * RecyclerView binds.
     */
    public MyLeagueAdapter(Context context, android.support.v7.app.AppCompatActivity activity, ArrayList<MyLeagueDataItem> leagues) {
        Log.e("MyLeagueAdapter", "MyLeagueAdapter");
        this.leagues = leagues;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size; an empty list shows no rows and no binding runs.
        return leagues.size();
    }


    /**
     * Caches every view of one row once, so rebinding a recycled row only changes text, visibility
     * and listeners. A row contains both the pre-start and post-start bodies; bindLeagueRow
     * decides which one is visible.
     */
    public static class MyLeagueViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout beforeStartBody;
        TextView tournamentTitle, leagueTitle, days, firstWinPrice, secondWinPrice, entryFee, totalTeam, openInvite;
        Button inviteButton, editButton, shareButton, draftButton;
        LinearLayout headerView;
        RelativeLayout afterStartBody;
        TextView firstWinPriceAfterStart, secondWinPriceAfterStart;
        ListView userFFScoreList;
        Button fullStatsButton, shareStatsButton;


        /**
         * Looks up all views by id in the inflated row; if row_my_league lacks one of these ids,
         * the matching field stays null and the first bind step that touches it throws.
         */
        MyLeagueViewHolder(View view) {
            super(view);

            // bodyBeforeTourStart Items
            beforeStartBody = (RelativeLayout) view.findViewById(R.id.bodyBeforeTourStart);
            tournamentTitle = (TextView) view.findViewById(R.id.tvMyLeagueTournamentTitle);
            leagueTitle = (TextView) view.findViewById(R.id.tvMyLeagueTitle);
            days = (TextView) view.findViewById(R.id.tvMyLeagueDays);
            firstWinPrice = (TextView) view.findViewById(R.id.tvFirstWinPrice);
            secondWinPrice = (TextView) view.findViewById(R.id.tvSecondWinPrice);
            entryFee = (TextView) view.findViewById(R.id.tvMyLeagueEntryFee);
            totalTeam = (TextView) view.findViewById(R.id.tvTotalTeam);
            openInvite = (TextView) view.findViewById(R.id.tvOpenInvite);
            inviteButton = (Button) view.findViewById(R.id.btnInviteFriend);
            editButton = (Button) view.findViewById(R.id.btnEditLeague);
            shareButton = (Button) view.findViewById(R.id.btnShareMyLeague);
            draftButton = (Button) view.findViewById(R.id.btnDraft);
            headerView = (LinearLayout) view.findViewById(R.id.linearLayoutHeaderView);

            // bodyAfterTourStart Items
            afterStartBody = (RelativeLayout) view.findViewById(R.id.bodyAfterTourStart);
            // These views belong to the post-start body and are filled by the second win-price
            // block of each branch, separately from the pre-start prize views above.
            firstWinPriceAfterStart = (TextView) view.findViewById(R.id.tvFirstWinPriceAfterTourStart);
            secondWinPriceAfterStart = (TextView) view.findViewById(R.id.tvSecondWinPriceAfterTourStart);
            // A ListView nested inside the RecyclerView row; bind gives it its own adapter and a
            // touch listener so it can scroll independently of the outer list.
            userFFScoreList = (ListView) view.findViewById(R.id.lvUserFFScore);
            fullStatsButton = (Button) view.findViewById(R.id.btnFullStatsAfterTourStart);
            shareStatsButton = (Button) view.findViewById(R.id.btnShareStatsAfterTourStart);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row layout exists, so viewType is ignored and every holder comes from
        // inflateViewHolder.
        return inflateViewHolder(parent, viewType);
    }

    public MyLeagueViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false: the parent supplies layout params, while the
        // RecyclerView attaches the row itself when it places the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_league, parent, false);
        MyLeagueViewHolder holder = new MyLeagueViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, final int position) {
        // The cast holds because onCreateViewHolder only ever produces MyLeagueViewHolder
        // instances.
        final MyLeagueViewHolder holder = (MyLeagueViewHolder) view;
        bindLeagueRow(holder, position);
    }

    /**
     * Sets body visibility and the share listener for every row, then branches on the league's
     * join type: "own" and "member" each get their own full binding, while any other join type
     * gets nothing beyond the body visibility and share button. Listeners capture the bind-time
     * position and look the league up again at click time.
     */
    public void bindLeagueRow(final MyLeagueViewHolder holder, final int position) {
        // One parser per bind with a fixed Locale.US pattern, so parsing does not depend on the
        // device locale; every server date string must carry both date and time in this exact
        // layout, or parse throws and the surrounding block is skipped.
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Visibility of Before and After Tournament Body Top
        try {
            // The post-start body needs two conditions: AppUtils.isNotBeforeDate must return true
            // for the server time against the tournament start, and the league must report FF
            // scores available. Otherwise the pre-start body shows, even after the start time.
            String checkDate = leagues.get(position).getServerCurrentDateTime();
            String tournamentStartDate = leagues.get(position).getTournamentStartDate();
            Date cDate = f.parse(checkDate);
            Date tournamentStartDateFormat = f.parse(tournamentStartDate);

            // Comparing against the server-supplied current time rather than the device clock
            // keeps the choice consistent across devices whose clocks differ.
            if(AppUtils.isNotBeforeDate(cDate, tournamentStartDateFormat)){

                // With the start time reached but no FF scores yet, the row still shows the
                // pre-start body, so the after-start list never appears empty.
                if(leagues.get(position).getIsUserFFScoreAvailable()){
                    holder.afterStartBody.setVisibility(View.VISIBLE);
                    holder.beforeStartBody.setVisibility(View.GONE);
                }else{
                    holder.afterStartBody.setVisibility(View.GONE);
                    holder.beforeStartBody.setVisibility(View.VISIBLE);
                }
            }else{
                holder.afterStartBody.setVisibility(View.GONE);
                holder.beforeStartBody.setVisibility(View.VISIBLE);

            }

        } catch (Exception ex) {
            // A parse failure on either string lands here and leaves both bodies with whatever
            // visibility the recycled holder last had.
            ex.printStackTrace();
        }

        //click on Share button visible by all Its own, Member
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share button is wired for every join type. Offline, only a no-internet
                // message appears and no dialog opens.
                if (AppUtils.isNetworkAvailable(context)) {
                    // The trailing false, unlike the true passed by the stats share below, marks
                    // this as sharing the league name rather than prebuilt share text; the meaning
                    // of the flag lies inside ShareDialog.
                    new ShareDialog(context, activity, leagues.get(position).getLeagueName(), false).show();
                } else {
                    new MessageDialog(context, R.string.no_internet);
                }
            }
        });

        // Its OWN
        if (leagues.get(position).getLeagueJoinType().equalsIgnoreCase("own")) {
            // Owners see invite and edit as VISIBLE; member rows set the same buttons INVISIBLE,
            // which keeps their layout space, so row height matches between the two kinds.
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.VISIBLE);

            //Get Total Team
            final int totalMyTeams = leagues.get(position).getTotalMyTeam();
            // Open slots are the league's team limit minus the teams already in it. For example,
            // 10 total and 7 joined gives 3; 10 total and 12 joined gives -2, which is shown and
            // treated as 0 below.
            final int leftSpace = leagues.get(position).getTotalNoOfTeam() - totalMyTeams;

            /*update Button Text with Draft status for "Own"*/
            try {
                // Check Open and close Date
                String currentDateTime = leagues.get(position).getServerCurrentDateTime();
                // All five timestamps are parsed before the status call, so a failure parsing any
                // one of them skips the days text entirely for this bind.
                String leagueDraftDateTime = leagues.get(position).getDraftDateTime();
                String leagueDraftCompleteDateTime = leagues.get(position).getLeagueDraftCompleteDateTime();
                String strTourStartDate = leagues.get(position).getTournamentStartDate();
                String strTourEndDate = leagues.get(position).getTournamentEndDate();

                Date cDate = f.parse(currentDateTime);
                Date dDateTime = f.parse(leagueDraftDateTime);
                Date dDateCompleteTime = f.parse(leagueDraftCompleteDateTime);
                Date tourStartDate = f.parse(strTourStartDate);
                Date tourEndDate = f.parse(strTourEndDate);

                // AppUtils.getDraftStatusForRole receives the invite, edit and draft buttons and
                // the days view along with role, purchase and completion flags and the five dates;
                // its returned text becomes the days label. The draft button's tag, which the
                // draft click reads later, is not set in this adapter.
                holder.days.setText(AppUtils.getDraftStatusForRole(context, leagues.get(position).getLeagueJoinType(), leagues.get(position).getIs8PlayersBoughted(),
                        leagues.get(position).getIsLeagueDraftComplete(), leftSpace, leagues.get(position).getMyRole(),
                        holder.inviteButton, holder.editButton, holder.draftButton, holder.days,
                        cDate, dDateTime, dDateCompleteTime, tourStartDate, tourEndDate));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The team-limit number is formatted with %d, so getTotalNoOfTeam must return an
            // integral type or String.format throws outside any try block.
            String totalTeams = String.format("%s %d", context.getResources().getString(R.string.open_league_total_team),
                    leagues.get(position).getTotalNoOfTeam());
            holder.totalTeam.setText(totalTeams);
            // Clamps negative remaining space to 0 in the label; the invite click uses the same
            // non-positive test to refuse invites.
            if (leftSpace == 0 || leftSpace < 0)
                holder.openInvite.setText(String.format("%s %d", context.getResources().getString(R.string.my_league_open_invite), 0));
            else
                holder.openInvite.setText(String.format("%s %d", context.getResources().getString(R.string.my_league_open_invite), leftSpace));

            // The entry fee hides only for the exact status "Inactive" (case ignored); any other
            // value, including an empty one, shows the fee with a " C" suffix.
            if(Application.preferences.getSettingEntryFeeForLeagueStatus().equalsIgnoreCase("Inactive")){
                holder.entryFee.setVisibility(View.GONE);
            }else{
                holder.entryFee.setVisibility(View.VISIBLE);
                holder.entryFee.setText(String.format("%s %d C", context.getResources().getString(R.string.my_league_entry_fee),
                        Application.preferences.getSettingEntryFeeForLeague()));
            }

            // Check which Win Price is available for Before Tournament Start
            try {
                // Fills the pre-start prize lines. Only the tournament end matters here, so draft
                // dates play no part in choosing winner names versus prize amounts.
                String currentDate = leagues.get(position).getServerCurrentDateTime();
                String strTourEndDate = leagues.get(position).getTournamentEndDate();

                Date cDate = f.parse(currentDate);
                Date tourEndDate = f.parse(strTourEndDate);

                // After the end time, winner names replace amounts where known. For example, with
                // a first winner set and the second blank, the first line shows the first-winner
                // label with the formatted name and the second line shows the second-place coin
                // amount.
                if(AppUtils.hasPassed(cDate, tourEndDate)){

                    // Show winner names where known, otherwise the prize amounts
                    if (AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerFirst()) &&
                            AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerSecond())) {
                        // Unlike the entry fee, each prize line shows only when its own status
                        // equals "Active" (case ignored); any other value hides it with GONE. Text
                        // is only set, never cleared, so a line hidden here is not made visible
                        // again by this method.
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPrice.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerFirst())));
                        }else{
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPrice.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_second_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerSecond())));
                        }else{
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }

                    } else if (AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerFirst()) &&
                            !AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerSecond())) {

                        // Only the first winner is known: the first line switches to the name
                        // while the second keeps the configured amount.
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPrice.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerFirst())));
                        }else{
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                    Application.preferences.getSettingWinSecondAmount()));
                        }else{
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }

                    } else {
                        // Reached when the first winner is blank, whether or not a second winner
                        // is set, so a lone second winner is not shown and both lines fall back to
                        // coin amounts.
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price),
                                    Application.preferences.getSettingWinFirstAmount()));
                        }else{
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                    Application.preferences.getSettingWinSecondAmount()));
                        }else{
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }
                    }

                }else{
                    // Before the end time both lines always show configured amounts, regardless of
                    // any winner fields already present on the item.
                    if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                        holder.firstWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price),
                                Application.preferences.getSettingWinFirstAmount()));
                    }else{
                        holder.firstWinPrice.setVisibility(View.GONE);
                    }

                    if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                        holder.secondWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                Application.preferences.getSettingWinSecondAmount()));
                    }else{
                        holder.secondWinPrice.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
                // A parse failure leaves both pre-start prize lines unchanged from the holder's
                // previous binding.
                e.printStackTrace();
            }


            //click on InviteFriend
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // leftSpace is captured at bind time, so the check uses the counts from the
                    // last bind, not values fetched at click time.
                    if (AppUtils.isNetworkAvailable(context)) {
                        // A full league shows a message naming the league instead of opening the
                        // invite screen.
                        if (leftSpace == 0 || leftSpace < 0) {
                            String message = context.getResources()
                                    .getString(R.string.no_more_space_to_invite_league_member, leagues.get(position).getLeagueName());
                            new MessageDialog(context, message);
                        } else {
                            try {
                                // The league id, name, remaining slot count and league type travel
                                // as extras; "AllowFriends" carries leftSpace, which is always
                                // positive on this path.
                                Intent intent = new Intent(context, InviteFriendActivity.class);
                                intent.putExtra("tabPosition", 0);
                                intent.putExtra("CreateLeagueArray", leagues.get(position).getLeagueID());
                                intent.putExtra("league_name", leagues.get(position).getLeagueName());
                                intent.putExtra("AllowFriends", leftSpace);
                                intent.putExtra("LeagueType", leagues.get(position).getLeagueType());
                                intent.putExtra("InviteParam", "ViaHomeMyLeague");
                                intent.putExtra("page_type", "page_type_invite_friend");
                                context.startActivity(intent);
                                // Finishing the hosting activity removes the list screen from the
                                // back stack, so the invite screen is left without returning here.
                                activity.finish();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    } else {
                        // The callback's onConfirm is empty, so dismissing the message only closes
                        // it.
                        new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                }
            });

            //click on League Title
            holder.tournamentTitle.setText(leagues.get(position).getTournamentName());
            // Both titles are set only inside the own and member branches, so a row of another
            // join type keeps the titles of whatever league the holder showed before.
            holder.leagueTitle.setText(leagues.get(position).getLeagueName());
            // Tapping the header opens league detail on tab 0, the same screen the full-stats
            // button opens on tab 1 and the PostDraft route opens on tab 3.
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        // A new single-item holder is built at click time so ItemPosition 0 refers
                        // to the clicked league; reusing the old holder would carry over a
                        // previously clicked league.
                        selectedLeagues = new MyLeagueData();
                        selectedLeagues.addItem(leagues.get(position));
                        Intent intent = new Intent(context, MyLeagueActivity.class);
                        intent.putExtra("LeagueArray", selectedLeagues);
                        intent.putExtra("ItemPosition", 0);
                        // The league's FF score list is sent alongside the league so the detail
                        // screen gets scores directly from the extras.
                        intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore()); // This code for FFScore
                        intent.putExtra("TabPositionForMyLeagueDetail", 0);// This code for default tab position
                        intent.putExtra("page_type", "FromMyLeague");
                        context.startActivity(intent);
                        activity.finish();
                    } else {
                        new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                }
            });

            // The editor receives a flat string array instead of the league object; the order of
            // its slots is the contract with EditLeagueActivity.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        try {

                            // Eleven slots; indexes 0 to 9 are filled below and index 10 stays an
                            // empty string.
                            String[] editLeagueFields = {"", "", "", "", "", "", "", "", "", "", ""};
                            SimpleDateFormat draftDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            SimpleDateFormat onlyDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            SimpleDateFormat onlyTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                            Calendar calendar = Calendar.getInstance();

                            // The draft time is first converted by AppUtils.convertEasternToLocal
                            // and then re-parsed with the full pattern, so the converter must
                            // return the same "yyyy-MM-dd HH:mm:ss" layout or the editor is not
                            // opened.
                            calendar.setTime(draftDateFormat.parse(AppUtils.convertEasternToLocal(leagues.get(position).getDraftDateTime())));

                            editLeagueFields[0] = leagues.get(position).getLeagueName();
                            editLeagueFields[1] = leagues.get(position).getTournamentID();
                            editLeagueFields[2] = leagues.get(position).getTournamentName();
                            // The parsed moment is split into a date string and a time string; a
                            // converted time of 9:05 becomes "09:05:00" in slot 4.
                            editLeagueFields[3] = "" + onlyDateFormat.format(calendar.getTime());
                            editLeagueFields[4] = "" + onlyTimeFormat.format(calendar.getTime());
                            editLeagueFields[5] = leagues.get(position).getLeagueType();
                            // Numeric counts are turned into strings by concatenating with "",
                            // matching the array's String type.
                            editLeagueFields[6] = "" + totalMyTeams;
                            editLeagueFields[7] = leagues.get(position).getLeagueID();
                            editLeagueFields[8] = "" + leagues.get(position).getTotalNoOfTeam();
                            editLeagueFields[9] = leagues.get(position).getMyRole();

                            Intent intent = new Intent(context, EditLeagueActivity.class);
                            intent.putExtra("page_type", "page_type_create_my_league");
                            intent.putExtra("EditLeagueArray", editLeagueFields);
                            context.startActivity(intent);
                            // The editor is opened only if every step above succeeded; any
                            // exception is printed and the row stays on screen without navigating.
                            activity.finish();

                        } catch (Exception ex) {
                            ex.printStackTrace();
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

            // Drafted clicked
            holder.draftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user's coin balance is stored as a string in preferences and parsed on
                    // every click, so the check uses the current balance rather than a bind-time
                    // value.
                    int coinCount = Integer.parseInt(Application.preferences.getUserCoin());
                    // A balance up to and including 15000 only shows a warning; for example 15000
                    // blocks and 15001 proceeds to the tag routing below.
                    if (coinCount <= 15000) {
                        // The warning cannot be cancelled by back or an outside tap, so OK is the
                        // only way to close it.
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                        dialog.setTitle(context.getResources().getString(R.string.bidding_player_title));
                        dialog.setCancelable(false);
                        dialog.setMessage(context.getResources().getString(R.string.coins_below_15000));
                        dialog.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        android.support.v7.app.AlertDialog alertDialog = dialog.create();
                        alertDialog.show();

                    } else if (coinCount == 0) {
                        new MessageDialog(context,
                                context.getResources().getString(R.string.coins_not_sufficient));
                    } else {

                        // Rebuilt on every allowed draft click so the extras carry only this row's
                        // league at index 0.
                        selectedLeagues = new MyLeagueData();
                        selectedLeagues.addItem(leagues.get(position));
                        Intent intent = new Intent();
                        // The tag is read at click time, so whatever value the draft button holds
                        // when tapped decides the route, not the value it had at bind time.
                        String tag = holder.draftButton.getTag().toString();

                        // "PreDraft" and "PostDraft" both contain "Draft", so these two checks
                        // must come before the plain "Draft" check; otherwise every tag would open
                        // the drafting screen. A tag matching none of the three starts nothing.
                        if (tag.contains("PreDraft")) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                intent.setClass(context, PreHalfHourDraftActivity.class);
                                intent.putExtra("page_type", "FromMyLeague");
                                intent.putExtra("LeagueArray", selectedLeagues);
                                intent.putExtra("ItemPosition", 0);
                                intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore());
                                // The full tag text is passed on so the pre-draft screen can tell
                                // which state sent it.
                                intent.putExtra("Tag", "" + holder.draftButton.getTag());
                                context.startActivity(intent);
                                activity.finish();
                            } else {
                                new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            }
                        } else if (tag.contains("PostDraft")) {
                            // The post-draft route opens league detail on tab 3; the holder is
                            // built again here before the extras are added.
                            if (AppUtils.isNetworkAvailable(context)) {
                                try {
                                    selectedLeagues = new MyLeagueData();
                                    selectedLeagues.addItem(leagues.get(position));
                                    intent.setClass(context, MyLeagueActivity.class);
                                    intent.putExtra("LeagueArray", selectedLeagues);
                                    intent.putExtra("ItemPosition", 0);
                                    intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore());// This code for FFScore
                                    intent.putExtra("TabPositionForMyLeagueDetail", 3); // This code for default tab position
                                    intent.putExtra("page_type", "FromMyLeague");
                                    context.startActivity(intent);
                                    activity.finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            }
                        } else if (tag.contains("Draft")) {
                            // Reached only by tags containing "Draft" but neither "PreDraft" nor
                            // "PostDraft"; this route passes no Tag extra.
                            if (AppUtils.isNetworkAvailable(context)) {
                                intent.setClass(context, DraftingPlayerActivity.class);
                                intent.putExtra("page_type", "FromMyLeague");
                                intent.putExtra("LeagueArray", selectedLeagues);
                                intent.putExtra("ItemPosition", 0);
                                intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore());
                                context.startActivity(intent);
                                activity.finish();
                            } else {
                                new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            }
                        }
                    }
                }
            });


            // Win Price texts for After Tournament Start
            try {
                // Check Open and close Date
                String currentDateTime = leagues.get(position).getServerCurrentDateTime();
                // Fills the post-start body's prize lines by the same rules as the pre-start
                // block, but on the firstWinPriceAfterStart and secondWinPriceAfterStart views, so
                // both bodies agree whichever one is visible.
                String strTourEndDate = leagues.get(position).getTournamentEndDate();

                Date cDate = f.parse(currentDateTime);
                Date tourEndDate = f.parse(strTourEndDate);

                // The end time is compared against the server's current time again here instead of
                // reusing the earlier result, since each try block parses its own dates.
                if(AppUtils.hasPassed(cDate, tourEndDate)){

                    // Show winner names where known, otherwise the prize amounts
                    if (AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerFirst()) &&
                            AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerSecond())) {
                        // Winner names go through PlayerTextUtils.formatCompactName here as in the
                        // pre-start block, so both bodies show the same form of each name.
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPriceAfterStart.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerFirst())));
                        }else{
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPriceAfterStart.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_second_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerSecond())));
                        }else{
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }

                    } else if (AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerFirst()) &&
                            !AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerSecond())) {

                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPriceAfterStart.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerFirst())));
                        }else{
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                    Application.preferences.getSettingWinSecondAmount()));
                        }else{
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }

                    } else {
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price),
                                    Application.preferences.getSettingWinFirstAmount()));
                        }else{
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                    Application.preferences.getSettingWinSecondAmount()));
                        }else{
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }
                    }

                }else{
                    if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                        holder.firstWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price),
                                Application.preferences.getSettingWinFirstAmount()));
                    }else{
                        holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                    }

                    if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                        holder.secondWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                Application.preferences.getSettingWinSecondAmount()));
                    }else{
                        holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                    }

                }


            }catch (Exception ex){
                        // A failure here leaves only the post-start prize lines unchanged; the
                        // pre-start lines and listeners set earlier are unaffected.
                        ex.printStackTrace();
            }

            // Lets the nested score list scroll inside the outer list.
            holder.userFFScoreList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Asks the list's grandparent, and through it every ancestor up to the
                    // RecyclerView, not to intercept this gesture; returning false still lets the
                    // ListView handle the event itself and scroll.
                    view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // A new LeagueUserAdapter is created on every bind, so a recycled row always lists the
            // current league's scores rather than the previous one's.
            holder.userFFScoreList.setAdapter(new LeagueUserAdapter(context,
                    R.layout.row_user_ff_score,
                    leagues.get(position).getFfscore()));

            // Builds a plain-text standings summary and hands it to ShareDialog with the true
            // flag, as opposed to the league-name share above.
            holder.shareStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isNetworkAvailable(context)){
                        try {
                            Resources res = activity.getResources();

                            // This heading is a fixed English literal, unlike the description and
                            // link that follow, which come from string resources.
                            String league_name =  "Current Stats for " + leagues.get(position).getLeagueName();
                            String league_data_preview = "";
                            // Loops up to getUserFFScoreSize while reading getFfscore().get(i), so
                            // the reported size must not exceed the list's length or get throws
                            // and the share is abandoned in the catch below.
                            for(int i = 0 ; i<leagues.get(position).getUserFFScoreSize() ; i++){
                                // Each entry is rank, formatted full name and score; concatenating
                                // the Spanned from Html.fromHtml keeps only its plain text. Every
                                // entry starts and ends with a newline, so two users yield "\n1.
                                // ... \n\n2. ... \n", a blank line between entries.
                                league_data_preview += "\n"+ Html.fromHtml((i +1)+". "+PlayerTextUtils.formatCompactName((leagues.get(position).getFfscore().get(i).getFFScoreUserFirstName() + " "+
                                        leagues.get(position).getFfscore().get(i).getFFScoreUserLastName()))+ " "+leagues.get(position).getFfscore().get(i).getFFScoreUserFFScore()) +"\n";
                            }

                            String leagueName =  leagues.get(position).getLeagueName();
                            String share_content_description;
                            String share_content_before_after = "";
                            share_content_before_after += league_name;
                            share_content_before_after += "\n\n";
                            share_content_before_after += league_data_preview;
                            share_content_before_after += "\n";
                            // The description resource takes the league name as its format
                            // argument.
                            share_content_description = res.getString(R.string.share_content_description, leagueName);
                            // The link resource is formatted with the store URL text; passing it
                            // through Uri.parse and concatenating with "" yields the URL as a
                            // string again.
                            share_content_before_after += share_content_description + " "
                                    + res.getString(R.string.app_link, ""
                                    + Uri.parse(activity.getString(R.string.app_playstore_url)));

                            // The network is checked again after building the text, just before
                            // the dialog opens.
                            if (AppUtils.isNetworkAvailable(context)) {
                                new ShareDialog(context, activity, share_content_before_after,true).show();
                            } else {
                                new MessageDialog(context, R.string.no_internet);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }else{
                        new MessageDialog(context, R.string.no_internet);
                    }
                }
            });

            // Opens league detail on tab 1 with the same extras as the header click.
            holder.fullStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        try {
                            selectedLeagues = new MyLeagueData();
                            selectedLeagues.addItem(leagues.get(position));
                            Intent intent = new Intent(context, MyLeagueActivity.class);
                            intent.putExtra("LeagueArray", selectedLeagues);
                            intent.putExtra("ItemPosition", 0);
                            intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore()); // This code for FFScore
                            intent.putExtra("TabPositionForMyLeagueDetail", 1); // This code for default tab position
                            intent.putExtra("page_type", "FromMyLeague");
                            context.startActivity(intent);
                            activity.finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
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



        } else if (leagues.get(position).getLeagueJoinType().equalsIgnoreCase("member")) {

            // INVISIBLE rather than GONE hides the owner-only actions while keeping the row layout
            // the same as an own row's.
            holder.inviteButton.setVisibility(View.INVISIBLE);
            holder.editButton.setVisibility(View.INVISIBLE);

            /*update Button Text with Draft status for "Member"*/
            try {
                // Check Open and close Date
                String currentDateTime = leagues.get(position).getServerCurrentDateTime();
                // Members get the same five timestamps parsed as owners, and likewise a single bad
                // string skips the days text.
                String leagueDraftDateTime = leagues.get(position).getDraftDateTime();
                String leagueDraftCompleteDateTime = leagues.get(position).getLeagueDraftCompleteDateTime();
                String strTourStartDate = leagues.get(position).getTournamentStartDate();
                String strTourEndDate = leagues.get(position).getTournamentEndDate();

                Date cDate = f.parse(currentDateTime);
                Date dDateTime = f.parse(leagueDraftDateTime);
                Date dDateCompleteTime = f.parse(leagueDraftCompleteDateTime);
                Date tourStartDate = f.parse(strTourStartDate);
                Date tourEndDate = f.parse(strTourEndDate);

                // Unlike the owner variant, AppUtils.getDraftStatus receives no role, remaining
                // space, invite or edit button, only the draft button and the days view besides
                // the flags and dates.
                holder.days.setText(AppUtils.getDraftStatus(context, leagues.get(position).getIs8PlayersBoughted(),
                        leagues.get(position).getIsLeagueDraftComplete(),
                        holder.draftButton,
                        holder.days,
                        cDate, dDateTime, dDateCompleteTime, tourStartDate, tourEndDate));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Titles are set right after the status here, while the own branch sets them just
            // before wiring the header.
            holder.tournamentTitle.setText(leagues.get(position).getTournamentName());
            holder.leagueTitle.setText(leagues.get(position).getLeagueName());

            // Same entry-fee rule as for owners: only "Inactive" hides it.
            if(Application.preferences.getSettingEntryFeeForLeagueStatus().equalsIgnoreCase("Inactive")){
                holder.entryFee.setVisibility(View.GONE);
            }else{
                holder.entryFee.setVisibility(View.VISIBLE);
                holder.entryFee.setText(String.format("%s %d C", context.getResources().getString(R.string.my_league_entry_fee),
                        Application.preferences.getSettingEntryFeeForLeague()));
            }

            // Check which Win Price is available for Before Tournament Start
            try {
                // Pre-start prize lines for member rows follow the same three winner cases as for
                // owners.
                String currentDate = leagues.get(position).getServerCurrentDateTime();
                String strTourEndDate = leagues.get(position).getTournamentEndDate();

                Date cDate = f.parse(currentDate);
                Date tourEndDate = f.parse(strTourEndDate);

                // The end of the tournament is judged by AppUtils.hasPassed on the server time,
                // not on the device clock.
                if(AppUtils.hasPassed(cDate, tourEndDate)){

                    // Show winner names where known, otherwise the prize amounts
                    if (AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerFirst()) &&
                            AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerSecond())) {
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPrice.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerFirst())));
                        }else{
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPrice.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_second_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerSecond())));
                        }else{
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }

                    } else if (AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerFirst()) &&
                            !AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerSecond())) {

                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPrice.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerFirst())));
                        }else{
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                    Application.preferences.getSettingWinSecondAmount()));
                        }else{
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }

                    } else {
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price),
                                    Application.preferences.getSettingWinFirstAmount()));
                        }else{
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                    Application.preferences.getSettingWinSecondAmount()));
                        }else{
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }
                    }

                }else{
                    if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                        holder.firstWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price),
                                Application.preferences.getSettingWinFirstAmount()));
                    }else{
                        holder.firstWinPrice.setVisibility(View.GONE);
                    }

                    if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                        holder.secondWinPrice.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                Application.preferences.getSettingWinSecondAmount()));
                    }else{
                        holder.secondWinPrice.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            //Get Total Team
            final int totalMyTeams = leagues.get(position).getTotalMyTeam();

            String totalTeams = String.format("%s %d", context.getResources().getString(R.string.open_league_total_team),
                    leagues.get(position).getTotalNoOfTeam());
            holder.totalTeam.setText(totalTeams);
            // Same formula as the owner branch, but member rows use it only for the open-invite
            // label, since members have no invite button.
            final int leftSpace = leagues.get(position).getTotalNoOfTeam() - totalMyTeams;
            if (leftSpace == 0 || leftSpace < 0)
                holder.openInvite.setText(String.format("%s %d", context.getResources().getString(R.string.my_league_open_invite), 0));
            else
                holder.openInvite.setText(String.format("%s %d", context.getResources().getString(R.string.my_league_open_invite), leftSpace));

            //click on League Title
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                // Member rows open league detail on tab 0 just like owner rows; the join type is
                // not sent as an extra.
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        selectedLeagues = new MyLeagueData();
                        selectedLeagues.addItem(leagues.get(position));
                        Intent intent = new Intent(context, MyLeagueActivity.class);
                        intent.putExtra("LeagueArray", selectedLeagues);
                        intent.putExtra("ItemPosition", 0);
                        intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore()); // This code for FFScore
                        intent.putExtra("TabPositionForMyLeagueDetail", 0);// This code for default tab position
                        intent.putExtra("page_type", "FromMyLeague");
                        context.startActivity(intent);
                        activity.finish();
                    } else {
                        new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                }
            });


            // Drafted clicked
            holder.draftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Member draft clicks apply the same 15000-coin threshold and tag routing as
                    // owner rows.
                    int coinCount = Integer.parseInt(Application.preferences.getUserCoin());
                    if (coinCount <= 15000) {
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                        dialog.setTitle(context.getResources().getString(R.string.bidding_player_title));
                        dialog.setCancelable(false);
                        dialog.setMessage(context.getResources().getString(R.string.coins_below_15000));
                        dialog.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        android.support.v7.app.AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    } else if (coinCount == 0) {
                        new MessageDialog(context,
                                context.getResources().getString(R.string.coins_not_sufficient));
                    } else {
                        // Built before the tag is examined, so each route below sends the clicked
                        // league at ItemPosition 0.
                        selectedLeagues = new MyLeagueData();
                        selectedLeagues.addItem(leagues.get(position));
                        Intent intent = new Intent();
                        String tag = holder.draftButton.getTag().toString();
                        // Substring tests again: "PreDraft" and "PostDraft" must be tested before
                        // "Draft", since both also contain it.
                        if (tag.contains("PreDraft")) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                intent.setClass(context, PreHalfHourDraftActivity.class);
                                intent.putExtra("page_type", "FromMyLeague");
                                intent.putExtra("LeagueArray", selectedLeagues);
                                intent.putExtra("ItemPosition", 0);
                                intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore());
                                intent.putExtra("Tag", "" + holder.draftButton.getTag());
                                context.startActivity(intent);
                                activity.finish();
                            } else {
                                new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            }
                        } else if (tag.contains("PostDraft")) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                try {
                                    selectedLeagues = new MyLeagueData();
                                    selectedLeagues.addItem(leagues.get(position));
                                    intent.setClass(context, MyLeagueActivity.class);
                                    intent.putExtra("LeagueArray", selectedLeagues);
                                    intent.putExtra("ItemPosition", 0);
                                    intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore()); // This code for FFScore
                                    intent.putExtra("TabPositionForMyLeagueDetail", 3); // This code for default tab position
                                    intent.putExtra("page_type", "FromMyLeague");
                                    context.startActivity(intent);
                                    activity.finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            }
                        } else if (tag.contains("Draft")) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                intent.setClass(context, DraftingPlayerActivity.class);
                                intent.putExtra("page_type", "FromMyLeague");
                                intent.putExtra("LeagueArray", selectedLeagues);
                                intent.putExtra("ItemPosition", 0);
                                intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore());
                                context.startActivity(intent);
                                activity.finish();
                            } else {
                                new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            }
                        }
                    }
                }
            });


            // Win Price texts for After Tournament Start
            try {
                // Check Open and close Date
                String currentDateTime = leagues.get(position).getServerCurrentDateTime();
                // Post-start prize lines for member rows, using the same winner and status rules
                // as the pre-start block above.
                String strTourEndDate = leagues.get(position).getTournamentEndDate();

                Date cDate = f.parse(currentDateTime);
                Date tourEndDate = f.parse(strTourEndDate);

                // When the end time has not yet passed, both lines show configured coin amounts
                // even though this body appears only after the start.
                if(AppUtils.hasPassed(cDate, tourEndDate)){
                    // Show winner names where known, otherwise the prize amounts
                    if (AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerFirst()) &&
                            AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerSecond())) {
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPriceAfterStart.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerFirst())));
                        }else{
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPriceAfterStart.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_second_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerSecond())));
                        }else{
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }

                    } else if (AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerFirst()) &&
                            !AppUtils.isNotBlank(leagues.get(position).getLeagueWinnerSecond())) {

                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPriceAfterStart.setText(String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner),
                                    PlayerTextUtils.formatCompactName(leagues.get(position).getLeagueWinnerFirst())));
                        }else{
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                    Application.preferences.getSettingWinSecondAmount()));
                        }else{
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }

                    } else {
                        if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                            holder.firstWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price),
                                    Application.preferences.getSettingWinFirstAmount()));
                        }else{
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                            holder.secondWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                    Application.preferences.getSettingWinSecondAmount()));
                        }else{
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }
                    }

                }else{
                    if(Application.preferences.getSettingWinFirstAmountStatus().equalsIgnoreCase("Active")){
                        holder.firstWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price),
                                Application.preferences.getSettingWinFirstAmount()));
                    }else{
                        holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                    }

                    if(Application.preferences.getSettingWinSecondAmountStatus().equalsIgnoreCase("Active")){
                        holder.secondWinPriceAfterStart.setText(String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price),
                                Application.preferences.getSettingWinSecondAmount()));
                    }else{
                        holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                    }

                }


            }catch (Exception ex){
                ex.printStackTrace();
            }

            // The same ancestor interception block as for owner rows, so member score lists also
            // scroll inside the outer list.
            holder.userFFScoreList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // The score rows are built from this league's FF score list via row_user_ff_score.
            holder.userFFScoreList.setAdapter(new LeagueUserAdapter(context,
                    R.layout.row_user_ff_score,
                    leagues.get(position).getFfscore()));

            // Member rows share the same standings summary as owner rows; nothing in the text
            // depends on the join type.
            holder.shareStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isNetworkAvailable(context)){
                        try {
                            Resources res = activity.getResources();

                            String league_name =  "Current Stats for " + leagues.get(position).getLeagueName();
                            String league_data_preview = "";
                            // Entries are numbered from 1 in list order; no sorting happens here,
                            // so the ranking shown is the order the FF score list already has.
                            for(int i = 0 ; i<leagues.get(position).getUserFFScoreSize() ; i++){
                                league_data_preview += "\n"+ Html.fromHtml((i +1)+". "+PlayerTextUtils.formatCompactName((leagues.get(position).getFfscore().get(i).getFFScoreUserFirstName() + " "+
                                        leagues.get(position).getFfscore().get(i).getFFScoreUserLastName()))+ " "+leagues.get(position).getFfscore().get(i).getFFScoreUserFFScore()) +"\n";
                            }

                            String leagueName =  leagues.get(position).getLeagueName();
                            String share_content_description;
                            String share_content_before_after = "";
                            share_content_before_after += league_name;
                            share_content_before_after += "\n\n";
                            share_content_before_after += league_data_preview;
                            share_content_before_after += "\n";
                            share_content_description = res.getString(R.string.share_content_description, leagueName);
                            share_content_before_after += share_content_description + " "
                                    + res.getString(R.string.app_link, ""
                                    + Uri.parse(activity.getString(R.string.app_playstore_url)));

                            if (AppUtils.isNetworkAvailable(context)) {
                                new ShareDialog(context, activity, share_content_before_after, true).show();
                            } else {
                                new MessageDialog(context, R.string.no_internet);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }else{
                        new MessageDialog(context, R.string.no_internet);
                    }
                }
            });

            // Full stats for members open the same detail screen on tab 1 as for owners.
            holder.fullStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        try {
                            selectedLeagues = new MyLeagueData();
                            selectedLeagues.addItem(leagues.get(position));
                            Intent intent = new Intent(context, MyLeagueActivity.class);
                            intent.putExtra("LeagueArray", selectedLeagues);
                            intent.putExtra("ItemPosition", 0);
                            intent.putExtra("MyLeagueUserFFScore", leagues.get(position).getFfscore()); // This code for FFScore
                            // Tab index 1 is the full-stats tab target, compared with 0 from the
                            // header and 3 from the post-draft route.
                            intent.putExtra("TabPositionForMyLeagueDetail", 1); // This code for default tab position
                            intent.putExtra("page_type", "FromMyLeague");
                            context.startActivity(intent);
                            activity.finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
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


        }

    }


}
