/*
 * Binds one league's detail screen into a single ListView row: the league and tournament titles,
 * the entry fee, the prize or winner lines, the team and open-invite counts, the draft status, and
 * a nested list of user scores. The source string picks where data comes from: "FromMyLeague"
 * reads leagueData at the constructor's position together with userScores, and any other value
 * reads leagueItems at the row position and that item's own score list. Server-supplied
 * timestamps, parsed in getView, decide which of two bodies shows and whether winners or prize
 * amounts appear. Prize and fee settings come from Application.preferences. The draft, full-stats
 * and share buttons either start another activity or move the ViewPager.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.DraftingPlayerActivity;
import com.nt.ff.app.PreHalfHourDraftActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.ShareDialog;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter for a ListView that always has one row, so every getView call binds the same league and
 * the ViewHolder is reused across calls.
 */
public class LeagueDetailAdapter extends BaseAdapter{

    /**
     * Used to inflate the row, load string resources, build dialogs and start the drafting
     * activities.
     */
    private Context context;
    /**
     * Finished right after a drafting activity is started, and supplies the resources and host for
     * the share text and ShareDialog.
     */
    private android.support.v7.app.AppCompatActivity activity;
    /**
     * Obtained once in the constructor from context, so getView inflates without a system-service
     * lookup on each call.
     */
    private LayoutInflater inflater;
    /**
     * Compared case-insensitively with "FromMyLeague" on every getView call. Any other value sends
     * binding to the leagueItems branch.
     */
    private String source;
    /**
     * Read only in the non-"FromMyLeague" branch, indexed by the row position getView receives.
     * The constructor replaces this initial empty list.
     */
    private ArrayList<MyLeagueDataItem> leagueItems = new ArrayList<MyLeagueDataItem>();
    /**
     * Read at this.position in the "FromMyLeague" branch. In the other branch a draft click
     * overwrites it with a new MyLeagueData holding only the clicked item, so the field changes
     * after the adapter is built.
     */
    private MyLeagueData leagueData = new MyLeagueData();
    /**
     * Score rows for the "FromMyLeague" branch. They feed the nested list, the share text and the
     * MyLeagueUserFFScore intent extra.
     */
    private ArrayList<LeagueUserFFScoreDataItem> userScores = new ArrayList<LeagueUserFFScoreDataItem>();
    /**
     * Page switcher for the host screen. Full stats moves it to page 1, and a "PostDraft" draft
     * click moves it to page 3.
     */
    private ViewPager pager;
    /**
     * Shadowed by getView's own position parameter, so code in getView reaches this field only as
     * this.position or LeagueDetailAdapter.this.position.
     */
    private int position;
    /**
     * Container that holds the tvPageTitle view. getView rewrites that title from the bound league
     * every time it runs.
     */
    private ViewGroup pageRoot;
    /**
     * A blank value skips setting the draft status text entirely. "own" (any case) selects the
     * role-aware status call, and any other non-blank value selects the plain one.
     */
    private String viewerType;

    /**
     * source, viewerType and the Application.preferences status strings must be non-null, because
     * getView calls equalsIgnoreCase on them. position is the index into leagueData and is
     * unrelated to the row position ListView passes to getView.
     */
    public LeagueDetailAdapter(ViewPager pager, Context context, android.support.v7.app.AppCompatActivity activity, String source, MyLeagueData leagueData,
                               ViewGroup pageRoot, ArrayList<MyLeagueDataItem> leagueItems, int position, String viewerType, ArrayList<LeagueUserFFScoreDataItem> userScores){
        this.pager = pager;
        this.context = context;
        this.activity = activity;
        this.source = source;
        this.leagueData = leagueData;
        this.position = position;
        this.pageRoot = pageRoot;
        this.viewerType = viewerType;
        // The adapter keeps this one inflater for its whole life, so context must be able to
        // supply the layout inflater service at construction.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.leagueItems = leagueItems;
        this.userScores = userScores;
    }

    /**
     * Always one row, so ListView only ever asks getView for position 0. In the leagueItems branch
     * that means leagueItems.get(position) reads the first element.
     */
    @Override
    public int getCount() {
        // Fixed at 1 whatever the sizes of leagueItems, leagueData or userScores.
        int size = 1;
        return size;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views so a recycled convertView skips the findViewById lookups. The
     * fields split into the pre-start body (titles, fee, days, prize lines, counts, draft button)
     * and the post-start body (its own prize lines, score list and two stats buttons).
     */
    class ViewHolder {
        protected TextView tournamentTitle;
        protected TextView leagueTitle;
        protected TextView entryFee;
        protected TextView days;
        protected TextView firstWinPrice;
        protected TextView secondWinPrice;
        protected TextView totalTeam;
        protected TextView openInvite;
        protected Button draftButton;

        /**
         * Only one of these two containers is meant to be visible at a time. The date comparison
         * in getView switches them.
         */
        RelativeLayout bodyBeforeStart;
        RelativeLayout bodyAfterStart;
        TextView firstWinPriceAfterStart;
        TextView secondWinPriceAfterStart;
        /**
         * Nested list inside the row. It gets a new LeagueUserAdapter and its own touch handling
         * on each bind.
         */
        ListView userScoreList;
        Button fullStatsButton;
        Button shareStatsButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflating with attachToRoot false lets ListView add the row itself. The new holder is
        // stored as the view's tag so later calls can recover it from a recycled view.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.row_league_detail, parent, false);
            ViewHolder newHolder = new ViewHolder();

            newHolder.bodyBeforeStart = (RelativeLayout) convertView.findViewById(R.id.bodyBeforeTourStart);
            newHolder.tournamentTitle = (TextView)convertView.findViewById(R.id.tvMyLeagueTournamentHomeTitle);
            newHolder.leagueTitle = (TextView)convertView.findViewById(R.id.tvMyLeagueHomeTitle);
            newHolder.entryFee = (TextView)convertView.findViewById(R.id.tvMyLeagueHomeEntryFee);
            newHolder.days = (TextView)convertView.findViewById(R.id.tvMyLeagueHomeDays);
            newHolder.firstWinPrice = (TextView)convertView.findViewById(R.id.tvFirstWinPrice);
            newHolder.secondWinPrice = (TextView)convertView.findViewById(R.id.tvSecondWinPrice);
            newHolder.totalTeam = (TextView)convertView.findViewById(R.id.tvTotalTeam);
            newHolder.openInvite = (TextView)convertView.findViewById(R.id.tvOpenInvite);
            newHolder.draftButton = (Button)convertView.findViewById(R.id.btnDraft);

            newHolder.bodyAfterStart = (RelativeLayout) convertView.findViewById(R.id.bodyAfterTourStart);
            newHolder.firstWinPriceAfterStart = (TextView)convertView.findViewById(R.id.tvFirstWinPriceAfterTourStart);
            newHolder.secondWinPriceAfterStart = (TextView)convertView.findViewById(R.id.tvSecondWinPriceAfterTourStart);
            newHolder.userScoreList = (ListView) convertView.findViewById(R.id.lvUserFFScore);
            newHolder.fullStatsButton = (Button) convertView.findViewById(R.id.btnFullStatsAfterTourStart);
            newHolder.shareStatsButton = (Button) convertView.findViewById(R.id.btnShareStatsAfterTourStart);

            convertView.setTag(newHolder);
        }

        // Runs for both fresh and recycled rows, so from here on the holder always matches
        // convertView.
        holder = (ViewHolder)convertView.getTag();

        // All server timestamps use this pattern with a 24-hour clock. Locale.US keeps parsing
        // independent of the device's language. A value in any other shape throws ParseException,
        // which the surrounding try blocks catch and print.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // These locals are reassigned inside each try block. None carries a value from one block
        // to the next, because every block re-reads the getters it needs.
        String tournamentStartDate;
        String tournamentEndDate;
        String serverCurrentDateTime;
        String draftDateTime;
        String leagueDraftCompleteDateTime;
        String tournamentData;

        // equalsIgnoreCase on source means a null source throws here before anything is bound.
        if(source.equalsIgnoreCase("FromMyLeague")) {
            // The title lives outside the row, in pageRoot, so each bind also updates the page
            // header.
            TextView tvPageTitle = (TextView) pageRoot.findViewById(R.id.tvPageTitle);
            tvPageTitle.setText(leagueData.getItem(this.position).getLeagueName());

            // Picks which body is visible. If either timestamp fails to parse, neither
            // setVisibility call runs and both bodies keep their inflated or previous state.
            try {

                serverCurrentDateTime = leagueData.getItem(this.position).getServerCurrentDateTime();
                tournamentData = leagueData.getItem(this.position).getTournamentStartDate();
                Date sCurrentDate = serverFormat.parse(serverCurrentDateTime);
                Date tStartDate = serverFormat.parse(tournamentData);

                // The post-start body shows only when isNotBeforeDate(current, start) is true and
                // the league reports user scores available. Every other combination shows the
                // pre-start body, so a started league with no scores still looks like it has not
                // begun.
                if (AppUtils.isNotBeforeDate(sCurrentDate, tStartDate)) {
                    if (leagueData.getItem(this.position).getIsUserFFScoreAvailable()) {
                        holder.bodyAfterStart.setVisibility(View.VISIBLE);
                        holder.bodyBeforeStart.setVisibility(View.GONE);
                    } else {
                        holder.bodyAfterStart.setVisibility(View.GONE);
                        holder.bodyBeforeStart.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.bodyAfterStart.setVisibility(View.GONE);
                    holder.bodyBeforeStart.setVisibility(View.VISIBLE);
                }
            }catch (ParseException pe) {
                pe.printStackTrace();
            }

            // Set outside the try blocks, so titles appear even when timestamp parsing fails.
            holder.leagueTitle.setText(leagueData.getItem(this.position).getLeagueName());
            holder.tournamentTitle.setText(leagueData.getItem(this.position).getTournamentName());

            // Fills the pre-start body's prize lines. When hasPassed(current, end) is true,
            // non-blank winner names replace amounts. Otherwise each line shows its configured
            // amount with a " C" suffix, for example a first amount of 500 gives the label, a
            // space, then "500 C". A status other than "Active" hides that line. This block never
            // sets the lines back to visible.
            try {
                String settingWinFirstAmountStatus = Application.preferences.getSettingWinFirstAmountStatus();
                String settingWinSecondAmountStatus = Application.preferences.getSettingWinSecondAmountStatus();
                int settingWinFirstAmount = Application.preferences.getSettingWinFirstAmount();
                int settingWinSecondAmount = Application.preferences.getSettingWinSecondAmount();

                serverCurrentDateTime = leagueData.getItem(this.position).getServerCurrentDateTime();
                tournamentData = leagueData.getItem(this.position).getTournamentEndDate();
                Date sCurrentDate = serverFormat.parse(serverCurrentDateTime);
                Date tEndDate = serverFormat.parse(tournamentData);

                if (AppUtils.hasPassed(sCurrentDate, tEndDate)) {

                    // Case one: both winner strings are non-blank, so both lines show a winner
                    // label and the compacted name.
                    if (AppUtils.isNotBlank(leagueData.getItem(this.position).getLeagueWinnerFirst()) && AppUtils.isNotBlank(leagueData.getItem(this.position).getLeagueWinnerSecond())) {
                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner), PlayerTextUtils.formatCompactName(leagueData.getItem(this.position).getLeagueWinnerFirst()));
                            holder.firstWinPrice.setText(firstWinner);
                        } else {
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_second_winner), PlayerTextUtils.formatCompactName(leagueData.getItem(this.position).getLeagueWinnerSecond()));
                            holder.secondWinPrice.setText(secondWinner);
                        } else {
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }
                    } else if (AppUtils.isNotBlank(leagueData.getItem(this.position).getLeagueWinnerFirst()) && !AppUtils.isNotBlank(leagueData.getItem(this.position).getLeagueWinnerSecond())) {

                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner), PlayerTextUtils.formatCompactName(leagueData.getItem(this.position).getLeagueWinnerFirst()));
                            holder.firstWinPrice.setText(firstWinner);
                        } else {
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            // Shows the amount, not a name, because no second winner is recorded
                            // yet.
                            String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                            holder.secondWinPrice.setText(secondWin);
                        } else {
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }
                    } else {
                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), settingWinFirstAmount);
                            holder.firstWinPrice.setText(firstWin);
                        } else {
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                            holder.secondWinPrice.setText(secondWin);
                        } else {
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                        String firstWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), settingWinFirstAmount);
                        holder.firstWinPrice.setText(firstWin);
                    } else {
                        holder.firstWinPrice.setVisibility(View.GONE);
                    }

                    if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                        String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                        holder.secondWinPrice.setText(secondWin);
                    } else {
                        holder.secondWinPrice.setVisibility(View.GONE);
                    }
                }
            }catch (ParseException pe) {
                pe.printStackTrace();
            }

            // Shows the total team count from the league item, unaffected by the date checks.
            String totalTeam = String.format("%s %d", context.getResources().getString(R.string.open_league_total_team), leagueData.getItem(this.position).getTotalNoOfTeam());
            holder.totalTeam.setText(totalTeam);

            // Open invites are total teams minus the user's teams, floored at zero. For example, 8
            // total and 3 mine gives 5, while 2 total and 3 mine gives -1, which shows as 0.
            int myteams = leagueData.getItem(this.position).getTotalMyTeam();
            int openInvitations = leagueData.getItem(this.position).getTotalNoOfTeam() - myteams;
            if (openInvitations == 0 || openInvitations < 0) {
                String openInvite = String.format("%s %d", context.getResources().getString(R.string.my_league_open_invite), 0);
                holder.openInvite.setText(openInvite);
            } else {
                String openInvite = String.format("%s %d", context.getResources().getString(R.string.my_league_open_invite), openInvitations);
                holder.openInvite.setText(openInvite);
            }

            // The entry fee line hides only on an "Inactive" status (any case). Any other status
            // shows it and sets it back to visible, so a recycled row recovers from an earlier
            // hide. A fee of 100 renders as the label, a space, then "100 C".
            String settingEntryFeeForLeagueStatus = Application.preferences.getSettingEntryFeeForLeagueStatus();
            int settingEntryFeeForLeague = Application.preferences.getSettingEntryFeeForLeague();

            if (settingEntryFeeForLeagueStatus.equalsIgnoreCase("Inactive")) {
                holder.entryFee.setVisibility(View.GONE);
            } else {
                holder.entryFee.setVisibility(View.VISIBLE);
                holder.entryFee.setText(String.format("%s %d C", context.getResources().getString(R.string.my_league_entry_fee), settingEntryFeeForLeague));
            }

            // All five timestamps must parse before the status text is set. One bad value skips
            // the status call, leaving the days text and the draft button as they were.
            try {

                serverCurrentDateTime = leagueData.getItem(this.position).getServerCurrentDateTime();
                draftDateTime = leagueData.getItem(this.position).getDraftDateTime();
                leagueDraftCompleteDateTime = leagueData.getItem(this.position).getLeagueDraftCompleteDateTime();
                tournamentStartDate = leagueData.getItem(this.position).getTournamentStartDate();
                tournamentEndDate = leagueData.getItem(this.position).getTournamentEndDate();

                Date sCurrentDate = serverFormat.parse(serverCurrentDateTime);
                Date tDraftStartDate = serverFormat.parse(draftDateTime);
                Date leagueDraftEndDate = serverFormat.parse(leagueDraftCompleteDateTime);
                Date tStartDate = serverFormat.parse(tournamentStartDate);
                Date tEndDate = serverFormat.parse(tournamentEndDate);

                // The days text and draft button both go to the status call, so that call can
                // change the button as well as return the text. Its tag is the only state the
                // draft click listener reads.
                if(AppUtils.isNotBlank(viewerType)){
                    if(viewerType.equalsIgnoreCase("own")) {
                        holder.days.setText(AppUtils.getDraftStatusWithRole(context, viewerType, leagueData.getItem(this.position).getIs8PlayersBoughted(),
                                leagueData.getItem(this.position).getIsLeagueDraftComplete(), leagueData.getItem(this.position).getMyRole(),
                                holder.draftButton, holder.days, sCurrentDate, tDraftStartDate, leagueDraftEndDate, tStartDate, tEndDate));
                    }else {
                        holder.days.setText(AppUtils.getDraftStatus(context, leagueData.getItem(this.position).getIs8PlayersBoughted(), leagueData.getItem(this.position).getIsLeagueDraftComplete(),
                                holder.draftButton, holder.days, sCurrentDate, tDraftStartDate, leagueDraftEndDate, tStartDate, tEndDate));
                    }
                }
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            // Registered on every bind, replacing any listener from an earlier bind of the same
            // view.
            holder.draftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The coin balance is parsed from preferences on each click. A balance at or
                    // below 15000 only shows a non-cancelable dialog, so 15000 is refused and
                    // 15001 proceeds. A non-numeric stored value makes Integer.parseInt throw
                    // NumberFormatException, which this listener does not catch.
                    int minUserCoin = 15000;
                    int draftUserCoin = Integer.parseInt(Application.preferences.getUserCoin());
                    if (draftUserCoin <= minUserCoin) {

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(R.string.bidding_player_title));
                        // With cancelable false, the dialog closes only through the OK button,
                        // whose handler just dismisses it.
                        builder.setCancelable(false);
                        builder.setMessage(context.getResources().getString(R.string.coins_below_15000));

                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        android.support.v7.app.AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        if (draftUserCoin <= 0) {
                            String mQuestionText = context.getResources().getString(R.string.coins_not_sufficient);
                            new MessageDialog(context, mQuestionText);
                        } else {
                            Intent intent = new Intent();
                            // The branch checks use contains, so order matters. "PreDraft" and
                            // "PostDraft" both contain "Draft" and must be tested before the plain
                            // "Draft" case, or they would open the drafting screen. A tag matching
                            // none of the three does nothing.
                            String buttontag = holder.draftButton.getTag().toString();
                            if (buttontag.contains("PreDraft")) {

                                // Starts the pre-draft screen only when a network is available. It
                                // passes the whole leagueData with ItemPosition 0, the score list,
                                // and the button tag as a string, then finishes this activity so
                                // Back does not return here.
                                if (AppUtils.isNetworkAvailable(context)) {
                                    intent.setClass(context, PreHalfHourDraftActivity.class);
                                    intent.putExtra("page_type", "ViaHomeMyLeague");
                                    intent.putExtra("LeagueArray", leagueData);
                                    intent.putExtra("ItemPosition", 0);
                                    intent.putExtra("MyLeagueUserFFScore", userScores);
                                    intent.putExtra("Tag", "" + holder.draftButton.getTag());
                                    context.startActivity(intent);
                                    activity.finish();
                                } else {
                                    // The offline case only informs the user. The callback's
                                    // onConfirm is empty, so confirming takes no further action.
                                    new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                        }
                                    });
                                }
                            } else if (buttontag.contains("PostDraft")) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    // Post-draft moves to pager page 3 inside the current screen
                                    // instead of launching an activity, but still requires a
                                    // network.
                                    pager.setCurrentItem(3);
                                } else {
                                    new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                        }
                                    });
                                }

                            } else if (buttontag.contains("Draft")) {

                                if (AppUtils.isNetworkAvailable(context)) {
                                    // The plain draft case opens the drafting screen with the same
                                    // extras as pre-draft minus "Tag", then finishes this
                                    // activity.
                                    intent.setClass(context, DraftingPlayerActivity.class);
                                    intent.putExtra("page_type", "ViaHomeMyLeague");
                                    intent.putExtra("LeagueArray", leagueData);
                                    intent.putExtra("ItemPosition", 0);
                                    intent.putExtra("MyLeagueUserFFScore", userScores);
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
                }
            });

            // Repeats the prize logic for the post-start body's two lines, because both bodies
            // have their own prize views and either one may be visible. It re-reads the dates and
            // settings independently of the pre-start block.
            try {
                serverCurrentDateTime = leagueData.getItem(this.position).getServerCurrentDateTime();
                tournamentEndDate = leagueData.getItem(this.position).getTournamentEndDate();
                Date sCurrentDate = serverFormat.parse(serverCurrentDateTime);
                Date tEndDate = serverFormat.parse(tournamentEndDate);

                String settingWinFirstAmountStatus = Application.preferences.getSettingWinFirstAmountStatus();
                String settingWinSecondAmountStatus = Application.preferences.getSettingWinSecondAmountStatus();
                int settingWinFirstAmount = Application.preferences.getSettingWinFirstAmount();
                int settingWinSecondAmount = Application.preferences.getSettingWinSecondAmount();

                // Same three-way choice as for the pre-start lines: both winners, only the first,
                // or otherwise configured amounts. Before the end date, amounts are always used.
                if (AppUtils.hasPassed(sCurrentDate, tEndDate)) {

                    if (AppUtils.isNotBlank(leagueData.getItem(this.position).getLeagueWinnerFirst()) && AppUtils.isNotBlank(leagueData.getItem(this.position).getLeagueWinnerSecond())) {
                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner), PlayerTextUtils.formatCompactName(leagueData.getItem(this.position).getLeagueWinnerFirst()));
                            holder.firstWinPriceAfterStart.setText(firstWinner);
                        } else {
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_second_winner), PlayerTextUtils.formatCompactName(leagueData.getItem(this.position).getLeagueWinnerSecond()));
                            holder.secondWinPriceAfterStart.setText(secondWinner);
                        } else {
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }
                    } else if (AppUtils.isNotBlank(leagueData.getItem(this.position).getLeagueWinnerFirst()) && !AppUtils.isNotBlank(leagueData.getItem(this.position).getLeagueWinnerSecond())) {

                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner), PlayerTextUtils.formatCompactName(leagueData.getItem(this.position).getLeagueWinnerFirst()));
                            holder.firstWinPriceAfterStart.setText(firstWinner);
                        } else {
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                            holder.secondWinPriceAfterStart.setText(secondWin);
                        } else {
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }
                    } else {
                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), settingWinFirstAmount);
                            holder.firstWinPriceAfterStart.setText(firstWin);
                        } else {
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                            holder.secondWinPriceAfterStart.setText(secondWin);
                        } else {
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                        String firstWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), settingWinFirstAmount);
                        holder.firstWinPriceAfterStart.setText(firstWin);
                    } else {
                        holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                    }

                    if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                        String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                        holder.secondWinPriceAfterStart.setText(secondWin);
                    } else {
                        holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                    }
                }
            }catch (ParseException pe) {
                pe.printStackTrace();
            }

            // Keep the scrolling ancestor from stealing touches so the nested list can scroll
            holder.userScoreList.setOnTouchListener(new ListView.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Asks the list's grandparent, two levels up, to stop intercepting this
                    // gesture. Returning false leaves the event for the list's own handling, so
                    // scrolling still works.
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // A new adapter is built on every bind over the shared userScores list, so the nested
            // list always reflects that list's current contents.
            LeagueUserAdapter leagueUserAdapter = new LeagueUserAdapter(context, R.layout.row_user_ff_score, userScores);
            holder.userScoreList.setAdapter(leagueUserAdapter);

            holder.fullStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves to pager page 1 without checking connectivity.
                    pager.setCurrentItem(1);
                }
            });

            // Builds a plain-text leaderboard and hands it to ShareDialog. The connectivity check
            // is repeated after the text is built.
            holder.shareStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(AppUtils.isNetworkAvailable(context)){
                        try {
                            Resources resources = activity.getResources();
                            String leagueUsers = "";
                            // The loop bound comes from the league item's getUserFFScoreSize, but
                            // rows are read from userScores. If userScores is shorter, get throws
                            // IndexOutOfBoundsException, the catch below prints it, and no dialog
                            // opens.
                            for (int i = 0; i < leagueData.getItem(LeagueDetailAdapter.this.position).getUserFFScoreSize(); i++) {
                                // Each entry is the compacted "first last" name, a space and the
                                // score, then prefixed with a 1-based rank. For example, index 0
                                // becomes "1. " followed by that text. Html.fromHtml turns any
                                // markup or entities into plain characters before the entry is
                                // appended.
                                String leagueUser = PlayerTextUtils.formatCompactName(String.format("%s %s", userScores.get(i).getFFScoreUserFirstName(), userScores.get(i).getFFScoreUserLastName())) + " " + userScores.get(i).getFFScoreUserFFScore();
                                leagueUser = (i+1)+". "+leagueUser;
                                leagueUser = Html.fromHtml(leagueUser).toString();
                                // Each entry is wrapped in newlines, so consecutive entries end up
                                // separated by a blank line.
                                leagueUsers = leagueUsers + "\n" + leagueUser+"\n";

                            }
                            // Shape: the "Current Stats for" header with the league name, a blank
                            // line, the entries, then the formatted share description and the app
                            // link resource filled with the store URL string.
                            String shareText = "Current Stats for "+leagueData.getItem(LeagueDetailAdapter.this.position).getLeagueName()+"\n\n"+leagueUsers+"\n"+
                                    resources.getString(R.string.share_content_description, leagueData.getItem(LeagueDetailAdapter.this.position).getLeagueName())+" "+resources.getString(R.string.app_link, "" + Uri.parse(activity.getString(R.string.app_playstore_url)));

                            // A second network check just before showing the dialog, separate from
                            // the check at the start of the click.
                            if(AppUtils.isNetworkAvailable(context)){
                                ShareDialog rateDialog = new ShareDialog(context, activity, shareText, true);
                                rateDialog.show();
                            }else{
                                MessageDialog rateDialog = new MessageDialog(context, R.string.no_internet);
                            }
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }else{
                        MessageDialog rateDialog = new MessageDialog(context, R.string.no_internet);
                    }
                }
            });
        } else {

            // Non-"FromMyLeague" branch: every value comes from leagueItems at the row position,
            // which is always 0 since getCount is 1. The score list comes from that item instead
            // of the userScores field.
            TextView tvPageTitle = (TextView) pageRoot.findViewById(R.id.tvPageTitle);
            tvPageTitle.setText(leagueItems.get(position).getLeagueName());

            // Same visibility rule as the other branch: post-start body only when not before the
            // start and scores are available. A parse failure leaves visibility unchanged.
            try {
                serverCurrentDateTime = leagueItems.get(position).getServerCurrentDateTime();
                tournamentData = leagueItems.get(position).getTournamentStartDate();
                Date sCurrentDate = serverFormat.parse(serverCurrentDateTime);
                Date tStartDate = serverFormat.parse(tournamentData);

                if (AppUtils.isNotBeforeDate(sCurrentDate, tStartDate)) {
                    if (leagueItems.get(position).getIsUserFFScoreAvailable()) {
                        holder.bodyAfterStart.setVisibility(View.VISIBLE);
                        holder.bodyBeforeStart.setVisibility(View.GONE);
                    } else {
                        holder.bodyAfterStart.setVisibility(View.GONE);
                        holder.bodyBeforeStart.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.bodyAfterStart.setVisibility(View.GONE);
                    holder.bodyBeforeStart.setVisibility(View.VISIBLE);
                }
            }catch (ParseException pe) {
                pe.printStackTrace();
            }

            // Same five-timestamp draft status step as the other branch. Here it runs before the
            // titles, but no later step depends on that order.
            try {

                serverCurrentDateTime = leagueItems.get(position).getServerCurrentDateTime();
                draftDateTime = leagueItems.get(position).getDraftDateTime();
                leagueDraftCompleteDateTime = leagueItems.get(position).getLeagueDraftCompleteDateTime();
                tournamentStartDate = leagueItems.get(position).getTournamentStartDate();
                tournamentEndDate = leagueItems.get(position).getTournamentEndDate();

                Date sCurrentDate = serverFormat.parse(serverCurrentDateTime);
                Date tDraftStartDate = serverFormat.parse(draftDateTime);
                Date leagueDraftEndDate = serverFormat.parse(leagueDraftCompleteDateTime);
                Date tStartDate = serverFormat.parse(tournamentStartDate);
                Date tEndDate = serverFormat.parse(tournamentEndDate);

                if(AppUtils.isNotBlank(viewerType)){
                    if(viewerType.equalsIgnoreCase("own")) {
                        holder.days.setText(AppUtils.getDraftStatusWithRole(context, viewerType, leagueItems.get(position).getIs8PlayersBoughted(),
                                leagueItems.get(position).getIsLeagueDraftComplete(), leagueItems.get(position).getMyRole(),
                                holder.draftButton, holder.days, sCurrentDate, tDraftStartDate, leagueDraftEndDate, tStartDate, tEndDate));
                    }else {
                        holder.days.setText(AppUtils.getDraftStatus(context, leagueItems.get(position).getIs8PlayersBoughted(), leagueItems.get(position).getIsLeagueDraftComplete(),
                                holder.draftButton, holder.days, sCurrentDate, tDraftStartDate, leagueDraftEndDate, tStartDate, tEndDate));
                    }
                }
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            holder.leagueTitle.setText(leagueItems.get(position).getLeagueName());
            holder.tournamentTitle.setText(leagueItems.get(position).getTournamentName());

            String totalTeam = String.format("%s %d", context.getResources().getString(R.string.open_league_total_team), leagueItems.get(position).getTotalNoOfTeam());
            holder.totalTeam.setText(totalTeam);

            int myteams = leagueItems.get(position).getTotalMyTeam();
            int openInvitations = leagueItems.get(position).getTotalNoOfTeam() - myteams;
            // Same zero floor as before: totals minus the user's teams, with zero or negative
            // results shown as 0.
            if (openInvitations == 0 || openInvitations < 0) {
                String openInvite = String.format("%s %d", context.getResources().getString(R.string.my_league_open_invite), 0);
                holder.openInvite.setText(openInvite);
            } else {
                String openInvite = String.format("%s %d", context.getResources().getString(R.string.my_league_open_invite), openInvitations);
                holder.openInvite.setText(openInvite);
            }

            // Pre-start prize lines from the item's winner fields, using the same three cases and
            // Active checks as the other branch.
            try {
                String settingWinFirstAmountStatus = Application.preferences.getSettingWinFirstAmountStatus();
                String settingWinSecondAmountStatus = Application.preferences.getSettingWinSecondAmountStatus();
                int settingWinFirstAmount = Application.preferences.getSettingWinFirstAmount();
                int settingWinSecondAmount = Application.preferences.getSettingWinSecondAmount();

                serverCurrentDateTime = leagueItems.get(position).getServerCurrentDateTime();
                tournamentData = leagueItems.get(position).getTournamentEndDate();
                Date sCurrentDate = serverFormat.parse(serverCurrentDateTime);
                Date tEndDate = serverFormat.parse(tournamentData);

                if (AppUtils.hasPassed(sCurrentDate, tEndDate)) {
                    if (AppUtils.isNotBlank(leagueItems.get(position).getLeagueWinnerFirst()) && AppUtils.isNotBlank(leagueItems.get(position).getLeagueWinnerSecond())) {
                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner), PlayerTextUtils.formatCompactName(leagueItems.get(position).getLeagueWinnerFirst()));
                            holder.firstWinPrice.setText(firstWinner);
                        } else {
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_second_winner), PlayerTextUtils.formatCompactName(leagueItems.get(position).getLeagueWinnerSecond()));
                            holder.secondWinPrice.setText(secondWinner);
                        } else {
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }
                    } else if (AppUtils.isNotBlank(leagueItems.get(position).getLeagueWinnerFirst()) && !AppUtils.isNotBlank(leagueItems.get(position).getLeagueWinnerSecond())) {

                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner), PlayerTextUtils.formatCompactName(leagueItems.get(position).getLeagueWinnerFirst()));
                            holder.firstWinPrice.setText(firstWinner);
                        } else {
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                            holder.secondWinPrice.setText(secondWin);
                        } else {
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }
                    } else {
                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), settingWinFirstAmount);
                            holder.firstWinPrice.setText(firstWin);
                        } else {
                            holder.firstWinPrice.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                            holder.secondWinPrice.setText(secondWin);
                        } else {
                            holder.secondWinPrice.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                        String firstWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), settingWinFirstAmount);
                        holder.firstWinPrice.setText(firstWin);
                    } else {
                        holder.firstWinPrice.setVisibility(View.GONE);
                    }

                    if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                        String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                        holder.secondWinPrice.setText(secondWin);
                    } else {
                        holder.secondWinPrice.setVisibility(View.GONE);
                    }
                }
            }catch (ParseException pe) {
                pe.printStackTrace();
            }

            String settingEntryFeeForLeagueStatus = Application.preferences.getSettingEntryFeeForLeagueStatus();
            int settingEntryFeeForLeague = Application.preferences.getSettingEntryFeeForLeague();

            // Same fee rule: hidden only for "Inactive", otherwise shown with the configured
            // amount and a " C" suffix.
            if (settingEntryFeeForLeagueStatus.equalsIgnoreCase("Inactive")) {
                holder.entryFee.setVisibility(View.GONE);
            } else {
                holder.entryFee.setVisibility(View.VISIBLE);
                holder.entryFee.setText(String.format("%s %d C", context.getResources().getString(R.string.my_league_entry_fee), settingEntryFeeForLeague));
            }

            holder.draftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same 15000-coin threshold and dialog as the other branch.
                    int minUserCoin = 15000;
                    int draftUserCoin = Integer.parseInt(Application.preferences.getUserCoin());
                    if (draftUserCoin <= minUserCoin) {

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(R.string.bidding_player_title));
                        builder.setCancelable(false);
                        builder.setMessage(context.getResources().getString(R.string.coins_below_15000));

                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        android.support.v7.app.AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        if (draftUserCoin <= 0) {
                            String mQuestionText = context.getResources().getString(R.string.coins_not_sufficient);
                            new MessageDialog(context, mQuestionText);
                        } else {
                            // Rebuilds the leagueData field as a one-item container holding the
                            // clicked league, so the ItemPosition 0 extra below refers to it. This
                            // overwrites whatever leagueData the constructor stored.
                            leagueData = new MyLeagueData();
                            leagueData.addItem(leagueItems.get(position));
                            Intent intent = new Intent();
                            String buttontag = holder.draftButton.getTag().toString();
                            // Same tag order as before: "PreDraft" and "PostDraft" are matched
                            // before the plain "Draft".
                            if (buttontag.contains("PreDraft")) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    intent.setClass(context, PreHalfHourDraftActivity.class);
                                    intent.putExtra("page_type", "ViaHomeMyLeague");
                                    intent.putExtra("LeagueArray", leagueData);
                                    intent.putExtra("ItemPosition", 0);
                                    // The score extra is the item's own list, not the userScores
                                    // field used by the other branch.
                                    intent.putExtra("MyLeagueUserFFScore", leagueItems.get(position).getFfscore());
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
                            } else if (buttontag.contains("PostDraft")) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    // Page 3 switch for post-draft, gated on network availability
                                    // like the other cases.
                                    pager.setCurrentItem(3);
                                } else {
                                    new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                        }
                                    });
                                }

                            } else if (buttontag.contains("Draft")) {

                                if (AppUtils.isNetworkAvailable(context)) {
                                    intent.setClass(context, DraftingPlayerActivity.class);
                                    intent.putExtra("page_type", "ViaHomeMyLeague");
                                    intent.putExtra("LeagueArray", leagueData);
                                    intent.putExtra("ItemPosition", 0);
                                    // Drafting screen launch with the one-item leagueData and the
                                    // item's scores, followed by finishing this activity.
                                    intent.putExtra("MyLeagueUserFFScore", leagueItems.get(position).getFfscore());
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
                }
            });

            // Post-start prize lines from this item's winner fields and the preference settings,
            // using the same date and winner cases as the pre-start block.
            try {
                serverCurrentDateTime = leagueItems.get(position).getServerCurrentDateTime();
                tournamentEndDate = leagueItems.get(position).getTournamentEndDate();
                Date sCurrentDate = serverFormat.parse(serverCurrentDateTime);
                Date tEndDate = serverFormat.parse(tournamentEndDate);

                String settingWinFirstAmountStatus = Application.preferences.getSettingWinFirstAmountStatus();
                String settingWinSecondAmountStatus = Application.preferences.getSettingWinSecondAmountStatus();
                int settingWinFirstAmount = Application.preferences.getSettingWinFirstAmount();
                int settingWinSecondAmount = Application.preferences.getSettingWinSecondAmount();

                if (AppUtils.hasPassed(sCurrentDate, tEndDate)) {
                    if (AppUtils.isNotBlank(leagueItems.get(position).getLeagueWinnerFirst()) && AppUtils.isNotBlank(leagueItems.get(position).getLeagueWinnerSecond())) {
                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner), PlayerTextUtils.formatCompactName(leagueItems.get(position).getLeagueWinnerFirst()));
                            holder.firstWinPriceAfterStart.setText(firstWinner);
                        } else {
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_second_winner), PlayerTextUtils.formatCompactName(leagueItems.get(position).getLeagueWinnerSecond()));
                            holder.secondWinPriceAfterStart.setText(secondWinner);
                        } else {
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }
                    } else if (AppUtils.isNotBlank(leagueItems.get(position).getLeagueWinnerFirst()) && !AppUtils.isNotBlank(leagueItems.get(position).getLeagueWinnerSecond())) {

                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWinner = String.format("%s %s", context.getResources().getString(R.string.my_league_first_winner), PlayerTextUtils.formatCompactName(leagueItems.get(position).getLeagueWinnerFirst()));
                            holder.firstWinPriceAfterStart.setText(firstWinner);
                        } else {
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                            holder.secondWinPriceAfterStart.setText(secondWin);
                        } else {
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }
                    } else {
                        if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                            String firstWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), settingWinFirstAmount);
                            holder.firstWinPriceAfterStart.setText(firstWin);
                        } else {
                            holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                        }

                        if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                            String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                            holder.secondWinPriceAfterStart.setText(secondWin);
                        } else {
                            holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (settingWinFirstAmountStatus.equalsIgnoreCase("Active")) {
                        String firstWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_first_win_price), settingWinFirstAmount);
                        holder.firstWinPriceAfterStart.setText(firstWin);
                    } else {
                        holder.firstWinPriceAfterStart.setVisibility(View.GONE);
                    }

                    if (settingWinSecondAmountStatus.equalsIgnoreCase("Active")) {
                        String secondWin = String.format("%s %d C", context.getResources().getString(R.string.open_league_second_win_price), settingWinSecondAmount);
                        holder.secondWinPriceAfterStart.setText(secondWin);
                    } else {
                        holder.secondWinPriceAfterStart.setVisibility(View.GONE);
                    }
                }
            }catch (ParseException pe) {
                pe.printStackTrace();
            }

            // Keep the scrolling ancestor from stealing touches so the nested list can scroll
            holder.userScoreList.setOnTouchListener(new ListView.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // The nested list here is backed by the item's own score list, so it follows that list
            // rather than userScores.
            LeagueUserAdapter leagueUserAdapter = new LeagueUserAdapter(context, R.layout.row_user_ff_score, leagueItems.get(position).getFfscore());
            holder.userScoreList.setAdapter(leagueUserAdapter);

            holder.fullStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(1);
                }
            });

            holder.shareStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(AppUtils.isNetworkAvailable(context)){
                        try {
                            Resources resources = activity.getResources();
                            String leagueUsers = "";
                            // Here the loop bound and the rows come from the same item, so the
                            // count matches the list only if getUserFFScoreSize agrees with
                            // getFfscore. Otherwise the exception goes to the catch below.
                            for (int i = 0; i < leagueItems.get(position).getUserFFScoreSize(); i++) {
                                String leagueUser = PlayerTextUtils.formatCompactName(String.format("%s %s", leagueItems.get(position).getFfscore().get(i).getFFScoreUserFirstName(), leagueItems.get(position).getFfscore().get(i).getFFScoreUserLastName())) + " " + leagueItems.get(position).getFfscore().get(i).getFFScoreUserFFScore();
                                leagueUser = (i+1)+". "+leagueUser;
                                leagueUser = Html.fromHtml(leagueUser).toString();
                                leagueUsers = leagueUsers + "\n" + leagueUser+"\n";

                            }
                            // Same share-text shape as the other branch, with the league name
                            // taken from the item.
                            String shareText = "Current Stats for "+leagueItems.get(position).getLeagueName()+"\n\n"+leagueUsers+"\n"+
                                    resources.getString(R.string.share_content_description, leagueItems.get(position).getLeagueName())+" "+resources.getString(R.string.app_link, "" + Uri.parse(activity.getString(R.string.app_playstore_url)));

                            if(AppUtils.isNetworkAvailable(context)){
                                ShareDialog rateDialog = new ShareDialog(context, activity, shareText, true);
                                rateDialog.show();
                            }else{
                                MessageDialog rateDialog = new MessageDialog(context, R.string.no_internet);
                            }
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }else{
                        MessageDialog rateDialog = new MessageDialog(context, R.string.no_internet);
                    }
                }
            });
        }

        // Returns the same view it bound, whether inflated here or recycled from the ListView.
        return convertView;
    }
}
