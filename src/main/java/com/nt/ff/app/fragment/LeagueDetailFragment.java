/*
 * Shows the detail screen of one league: a list of league cards, a swipeable strip of match
 * widgets for a chosen tournament, and, once the league's draft is complete, an exchange-player
 * child fragment. newInstance puts all its arguments into static fields that every instance and
 * every callback here reads, so the most recent newInstance call decides which league, lists and
 * views the pending callbacks work with. onCreateView binds the views and calls loadLeagueDetail
 * with the stored filter string as the source. loadLeagueDetail runs LeaguesTask, whose onResult
 * fills the card list and may start two exchange requests, and whose onTournamentSelected starts
 * LoadMatchesTask. LoadMatchesTask refills the static matches list through MatchInfo's setters,
 * and MatchPagerAdapter turns a copy of that list into MatchWidgetFragment pages whose text comes
 * from MatchInfo.buildScheduleText.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.adapter.LeagueDetailAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.RoundedBitmapTransform;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.MatchesChangesParams;
import com.nt.ff.app.page_sliding_tab.ExchangePlayerFragment;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;
import com.nt.ff.app.setter_getter.OpenLeagueData;
import com.nt.ff.app.webservices.ExchangeTransactionFetchTask;
import com.nt.ff.app.webservices.ExchangeTransactionTask;
import com.nt.ff.app.webservices.LeaguesTask;
import com.nt.ff.app.widget.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Fragment which contain the widget of all my leagues home screen
 *
 */
@SuppressLint("NewApi")
public class LeagueDetailFragment extends Fragment {

    /**
     * Full-screen loading indicator. A non-swipe load's onStart shows it while it hides the pager,
     * the indicator and the card list, and each status that onResult handles hides it again.
     */
    ProgressBar progressBar;
    /**
     * Shown while either exchange request runs and hidden in their callbacks. It is separate from
     * the flExchangePlayer container, which starts GONE and becomes visible only for leagues whose
     * tour type is tour.
     */
    ProgressBar exchangeProgressBar;
    /**
     * noDataText reports LeaguesTask outcomes, and statuses 1 and 903 put the server message in
     * it. noMatchText reports LoadMatchesTask outcomes, so the two loads never overwrite each
     * other's message.
     */
    TextView noDataText, noMatchText;
    /**
     * Gets a new LeagueDetailAdapter on each status 0 result, which replaces the previous adapter
     * instead of updating it.
     */
    ListView cardList;
    /**
     * Read from the "position" argument in onCreate. newInstance never puts that key, so
     * Bundle.getInt returns its default of 0, and nothing else in this class reads the field.
     */
    int position;
    /**
     * Filled from the "title" argument, which newInstance sets to openLeagueTag. It is stored here
     * but not read again in this class.
     */
    String title;
    /**
     * Host view for the ExchangePlayerFragment child. Its id, R.id.flExchangePlayer, is the target
     * of every child fragment replace that loadLeagueDetail performs.
     */
    private FrameLayout exchangeContainer;
    /**
     * onCreateView turns its refreshing state on before the first load, and each onResult turns it
     * off as its first step, whatever the status.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Pager that the caller supplies through newInstance. This class only forwards it to
     * LeagueDetailAdapter; the pager it fills with match widgets is teamMatchPager.
     */
    static ViewPager matchPager;
    /**
     * Pager inflated from this fragment's own layout. LoadMatchesTask.onPostExecute gives it a
     * MatchPagerAdapter, and the LeaguesTask callbacks only change its visibility.
     */
    private ViewPager teamMatchPager;
    /**
     * Kept in a field so that onCreateView can return it. Without network it is not inflated, so
     * on a first creation the field is still null.
     */
    private View rootView;
    /**
     * Follows teamMatchPager: it is bound with setViewPager after each successful match load, and
     * it also receives the page events forwarded by the listener added there.
     */
    private CirclePageIndicator pageIndicator;
    /**
     * Static league list read only when the source is FromOpenLeague. It is also passed to every
     * ExchangePlayerFragment that the child transactions create.
     */
    static OpenLeagueData openLeagueData;
    /**
     * One static list shared by all instances. The same object is given to every LeaguesTask and
     * then to the LeagueDetailAdapter built from its result.
     */
    public static ArrayList<MyLeagueDataItem> leagueItems = new ArrayList<>();
    /**
     * Holds the id argument of newInstance. onCreateView and the refresh listener pass it as the
     * source of loadLeagueDetail, so it must equal one of the strings that method compares,
     * ignoring case, or no request is made.
     */
    static String filterType;
    /**
     * Static context set by newInstance. It is used for network checks, dialogs, resources and
     * task construction, and MatchPagerAdapter hands it to each MatchWidgetFragment.
     */
    private static Context context;
    /**
     * Used in onCreateView to get the input method service and the current focus, and passed to
     * the league adapter and to each exchange fragment.
     */
    static android.support.v7.app.AppCompatActivity activity;
    /**
     * Written by LoadMatchesTask on a background thread and read on the main thread in
     * onPostExecute, which hands the pager adapter a copy.
     */
    public static ArrayList<MatchInfo> matches = new ArrayList<>();
    /**
     * Static ViewGroup from newInstance, passed to LeagueDetailAdapter. Inside onCreateView the
     * container parameter hides this field, and that parameter is the one used for inflation.
     */
    static ViewGroup container;
    /**
     * Score list passed unchanged to each LeagueDetailAdapter. newInstance replaces the reference
     * with the caller's list object, so later changes the caller makes to that list show up in
     * adapters built afterwards.
     */
    public static ArrayList<LeagueUserFFScoreDataItem> userScores = new ArrayList<>();
    /**
     * Stored by newInstance; no code in this class reads it afterwards.
     */
    static Toolbar toolbar;
    /**
     * Static league data indexed by leagueIndex. Six of the seven load sources read the league id,
     * draft state, role and join type from it, and the exchange callbacks of every source read the
     * tour type from it.
     */
    public static MyLeagueData myLeagueData = new MyLeagueData();
    /**
     * Position of the current league in myLeagueData or openLeagueData. Every getItem call in
     * loadLeagueDetail uses it, so it has to be a valid position in whichever list the chosen
     * source reads.
     */
    private static int leagueIndex;


    /**
     * Method to get new instance of this fragment
     *
     * @param matchViewPager - viewpager object to initialise match fragment
     * @param result         - Open league result data
     * @param myContext      - calling activity context
     * @param toolbarObj     - toolbar object
     * @param openLeagueTag  - title passed to the fragment arguments
     * @return Fragment object
     */
    public static Fragment newInstance(ViewPager matchViewPager, OpenLeagueData result, String id, ViewGroup container1, Context myContext,
                                       android.support.v7.app.AppCompatActivity activityObj,
                                       Toolbar toolbarObj, String openLeagueTag,
                                       MyLeagueData myLeagueObj, int leaguePosition, ArrayList<LeagueUserFFScoreDataItem> oLeagueUserFFScoreDataItems) {

        // Every argument goes into a static field before the fragment object exists. A second
        // newInstance call therefore changes the league, the lists and the caller's views that
        // existing instances and their still-running callbacks use.
        matchPager = matchViewPager;
        // The id also serves as the load source: onCreateView and the refresh listener pass this
        // value to loadLeagueDetail, which compares it with names such as FromMyLeague.
        filterType = id;
        context = myContext;
        activity = activityObj;
        toolbar = toolbarObj;
        container = container1;
        openLeagueData = result;
        // Keeps the caller's list object as it is. Each adapter built later receives this same
        // reference.
        userScores = oLeagueUserFFScoreDataItems;

        myLeagueData = myLeagueObj;
        // No range check happens here. The position is used as given in every getItem call of
        // loadLeagueDetail and of the exchange callbacks.
        leagueIndex = leaguePosition;

        // Only the title is carried in the arguments Bundle. Everything else depends on the static
        // fields above staying set for the life of the process.
        LeagueDetailFragment fragment = new LeagueDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", openLeagueTag);
        fragment.setArguments(bundle);//setting bundle to the fragment
        return fragment;

    }

    /**
     * Loads the league detail data for the given source screen
     */
    public void loadLeagueDetail(boolean isSwipe, String source) {

        // Without network nothing happens: no request starts and no callback runs, so a spinner
        // turned on earlier is left as it is.
        if (AppUtils.isNetworkAvailable(context)) {
            // The source chooses which league list supplies the id and the draft and role fields.
            // Every source except FromOpenLeague reads myLeagueData. A source that matches none of
            // the seven compared strings makes no request, and the spinner onCreateView turned on
            // keeps running.
            if (source.equalsIgnoreCase("FromMyLeague")) {
                // Repeats the outer network check; the two give different answers only if
                // connectivity changes between them.
                if (AppUtils.isNetworkAvailable(context)) {
                    // LeaguesTask receives an empty first argument, the league id at leagueIndex,
                    // the context and the shared leagueItems list. The listener chained onto it
                    // makes every view change below, and execute starts the request.
                    new LeaguesTask("", myLeagueData.getItem(leagueIndex).getLeagueID(), context, leagueItems)
                            .setListener(new LeaguesTask.LeagueCallback() {
                                @Override
                                public void onStart() {
                                    // A swipe keeps the current content on screen and relies on
                                    // the SwipeRefreshLayout spinner. A first load hides the
                                    // pager, the indicator and the list, and shows the progress
                                    // bar instead.
                                    if (isSwipe) {
                                        swipeRefresh.setRefreshing(true);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        // On a first load the match pager and its dots stay hidden
                                        // until a status branch in onResult shows them again.
                                        teamMatchPager.setVisibility(View.GONE);
                                        pageIndicator.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onResult(int status, String message) {
                                    // Stopping the spinner comes before the status branches, so it
                                    // happens for every status, including values no branch
                                    // handles. Those values leave the views exactly as onStart set
                                    // them, with the progress bar still visible after a non-swipe
                                    // start.
                                    swipeRefresh.setRefreshing(false);
                                    // Status 0 is the success path: the content views come back
                                    // and the card list gets a new adapter over leagueItems.
                                    if (status == 0) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // The join-type argument comes from the league item here.
                                        // The FromOpenLeague branch passes the fixed string member
                                        // instead.
                                        LeagueDetailAdapter leagueDetailAdapter = new LeagueDetailAdapter(
                                                matchPager, context, activity, filterType, myLeagueData, container, leagueItems,
                                                leagueIndex, myLeagueData.getItem(leagueIndex).getLeagueJoinType(), userScores);
                                        cardList.setAdapter(leagueDetailAdapter);
                                        // The try covers only the synchronous checks and the
                                        // starting of the requests; their callbacks run later,
                                        // outside it. A null draft flag, role or join type makes
                                        // equalsIgnoreCase throw here, the exception is printed,
                                        // and no exchange request starts.
                                        try {
                                            // Exchange data is requested only once the draft is
                                            // complete, which is marked by the string 1. Any other
                                            // value skips both exchange requests and leaves the
                                            // container hidden.
                                            if (myLeagueData.getItem(leagueIndex).getIsLeagueDraftComplete().equalsIgnoreCase("1")) {
                                                // An Admin reaches the exchange requests only when
                                                // the join type is member; an Admin with any other
                                                // join type gets neither request. A non-Admin always
                                                // gets both.
                                                if (myLeagueData.getItem(leagueIndex).getMyRole().equalsIgnoreCase("Admin")) {
                                                    if (myLeagueData.getItem(leagueIndex).getLeagueJoinType().equalsIgnoreCase("member")) {
                                                        // The first of two requests started one after the
                                                        // other. This one is built with the league id and
                                                        // the match id, the next with the league id only.
                                                        // Their callbacks are independent, so the exchange
                                                        // fragment can be replaced once per finished
                                                        // request.
                                                        new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                                myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                // Hides the container while this request runs; the
                                                                // second request's onStart does the same, so the
                                                                // container stays hidden until a callback finds a
                                                                // tour league.
                                                                exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                exchangeContainer.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onComplete(int result, String message) {
                                                                // The progress bar is hidden even when the tour type
                                                                // is not tour. In that case the container stays GONE
                                                                // and no child fragment is added.
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                // The tour type is compared with tour, ignoring
                                                                // case. The result code and message this callback
                                                                // receives are not checked, so the fragment is shown
                                                                // for any outcome of the fetch.
                                                                if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                    exchangeContainer.setVisibility(View.VISIBLE);
                                                                    try {
                                                                        // replace with a fixed tag puts a new
                                                                        // ExchangePlayerFragment into flExchangePlayer and
                                                                        // drops the one an earlier callback added.
                                                                        // getChildFragmentManager on a detached fragment and
                                                                        // commit after the host state is saved both throw
                                                                        // IllegalStateException, which the catch only
                                                                        // prints.
                                                                        getChildFragmentManager().beginTransaction()
                                                                                .replace(R.id.flExchangePlayer,
                                                                                        ExchangePlayerFragment.newInstance(
                                                                                                context, activity, 0, context.getResources().
                                                                                                        getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                        , ExchangePlayerFragment.TAG)
                                                                                .commit();//This will set the current Fragment


                                                                    } catch (Exception e) {
                                                                        // A failed transaction leaves the container visible
                                                                        // but empty, or still holding the fragment from an
                                                                        // earlier callback.
                                                                        e.printStackTrace();
                                                                    }

                                                                }

                                                            }
                                                        }).execute();
                                                        // The second request, keyed by the league id only.
                                                        // Its onResult repeats the fetch callback's
                                                        // visibility steps and replace, so the fragment
                                                        // shown is the one from whichever callback finishes
                                                        // last.
                                                        new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                                .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        // Same visibility change as the fetch request's
                                                                        // onStart; whichever of the two runs last decides
                                                                        // the state until a result arrives.
                                                                        exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                        exchangeContainer.setVisibility(View.GONE);
                                                                    }

                                                                    @Override
                                                                    public void onResult(int result, String message) {
                                                                        // Hides the bar before the tour-type check, so it
                                                                        // also disappears for leagues that are not tour
                                                                        // leagues.
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        // Reads the tour type again when this callback
                                                                        // fires, so a newInstance call in the meantime
                                                                        // changes which league item is checked.
                                                                        if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                            exchangeContainer.setVisibility(View.VISIBLE);
                                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                                            try {
                                                                                // Same replace as in the fetch callback.
                                                                                // ExchangePlayerFragment.TAG names the child inside
                                                                                // flExchangePlayer, and the tab titles come from
                                                                                // R.array.exchange_player_tab_title_array.
                                                                                getChildFragmentManager().beginTransaction()
                                                                                        .replace(R.id.flExchangePlayer,
                                                                                                ExchangePlayerFragment.newInstance(
                                                                                                        context, activity, 0, context.getResources().
                                                                                                                getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                        leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                                , ExchangePlayerFragment.TAG)
                                                                                        .commit();//This will set the current Fragment


                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        }
                                                                    }
                                                                }).execute();


                                                    }
                                                } else {// User is member
                                                    // The role is not Admin: both requests start with no
                                                    // join-type check, using the same league id and
                                                    // match id as the Admin path.
                                                    new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                            myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            exchangeProgressBar.setVisibility(View.VISIBLE);
                                                            exchangeContainer.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onComplete(int result, String message) {
                                                            // The exchange bar is hidden before the tour-type
                                                            // check in every callback, so a non-tour league ends
                                                            // with neither the bar nor the container visible.
                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                            if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                exchangeContainer.setVisibility(View.VISIBLE);
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                try {
                                                                    // Builds a new ExchangePlayerFragment from the
                                                                    // current static fields each time, so its league
                                                                    // data reflects the latest newInstance call, not the
                                                                    // data at request time.
                                                                    getChildFragmentManager().beginTransaction()
                                                                            .replace(R.id.flExchangePlayer,
                                                                                    ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                            context.getResources().
                                                                                                    getStringArray(R.array.exchange_player_tab_title_array),
                                                                                            leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                    , ExchangePlayerFragment.TAG)
                                                                            .commit();//This will set the current Fragment


                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }


                                                        }
                                                    }).execute();
                                                    // Second request for a non-Admin, with the same
                                                    // behaviour as its Admin counterpart: league id
                                                    // only, and a replace on completion for tour
                                                    // leagues.
                                                    new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                            .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                    exchangeContainer.setVisibility(View.GONE);
                                                                }

                                                                @Override
                                                                public void onResult(int result, String message) {
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    // Tour leagues get the child fragment. Any other
                                                                    // tour type, or a null that throws here outside the
                                                                    // earlier try, leaves the container GONE.
                                                                    if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                        exchangeContainer.setVisibility(View.VISIBLE);
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        try {
                                                                            getChildFragmentManager().beginTransaction()
                                                                                    .replace(R.id.flExchangePlayer,
                                                                                            ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                                    context.getResources().
                                                                                                            getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                    leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                            , ExchangePlayerFragment.TAG)
                                                                                    .commit();//This will set the current Fragment


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }


                                                                }
                                                            }).execute();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // Only the synchronous part is caught here; the card
                                            // list adapter is already set, so a failure in the
                                            // exchange decision still leaves the league cards on
                                            // screen.
                                            ex.printStackTrace();
                                        }

                                    } else if (status == 1) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 903) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 902) {
                                        // 902 builds a MessageDialog with the timeout string and
                                        // discards the reference; any display this line triggers
                                        // happens inside that constructor.
                                        MessageDialog dialog = new MessageDialog(context, R.string.msg_time_out);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        // Unlike 1 and 903, noDataText stays hidden here; the
                                        // dialog carries the message.
                                        noDataText.setVisibility(View.GONE);

                                    }
                                }

                                // LeaguesTask calls this with a tournament id. Each call starts a
                                // separate LoadMatchesTask, and all of them refill the one static
                                // matches list.
                                @Override
                                public void onTournamentSelected(String id) {
                                    new LoadMatchesTask(id).execute();
                                }
                            }).execute();
                }

            } else if (source.equalsIgnoreCase("FromOpenLeague")) {

                // FromOpenLeague takes the league id, draft status, join status and role from
                // openLeagueData. The adapter and the exchange callbacks still use myLeagueData.
                if (AppUtils.isNetworkAvailable(context)) {
                    // Same request as the other branches, but the id comes from openLeagueData at
                    // leagueIndex, so that position has to be valid in the open-league list.
                    new LeaguesTask("", openLeagueData.getItem(leagueIndex).getLeagueID(), context, leagueItems)
                            .setListener(new LeaguesTask.LeagueCallback() {
                                @Override
                                public void onStart() {
                                    // The onStart visibility rules are the same as in the
                                    // FromMyLeague branch: a swipe keeps content visible, a first
                                    // load shows only the progress bar.
                                    if (isSwipe) {
                                        swipeRefresh.setRefreshing(true);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        teamMatchPager.setVisibility(View.GONE);
                                        pageIndicator.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onResult(int status, String message) {
                                    // Stops the spinner for every status, as in the other
                                    // branches; a status other than 0, 1, 902 and 903 changes
                                    // nothing else.
                                    swipeRefresh.setRefreshing(false);
                                    if (status == 0) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // The adapter still receives myLeagueData, although the
                                        // league id came from openLeagueData, and its join type is
                                        // fixed to member.
                                        LeagueDetailAdapter leagueDetailAdapter = new LeagueDetailAdapter(
                                                matchPager, context, activity, filterType, myLeagueData, container, leagueItems,
                                                leagueIndex, "member", userScores);
                                        cardList.setAdapter(leagueDetailAdapter);
                                        try {
                                            // Draft completion for an open league is read from
                                            // getDraftCompleteStatus and compared with 1, like the
                                            // draft flag in the other branches.
                                            if (openLeagueData.getItem(leagueIndex).getDraftCompleteStatus().equalsIgnoreCase("1")) {
                                                // role takes the place the join type has in the
                                                // other branches: member when
                                                // getUserJoinLeagueStatus is 1, own otherwise. The
                                                // initial own is always overwritten by the if/else
                                                // below.
                                                String role = "own";
                                                if (openLeagueData.getItem(leagueIndex).getUserJoinLeagueStatus().equalsIgnoreCase("1")) {
                                                    role = "member";

                                                } else {
                                                    role = "own";

                                                }

                                                // An Admin whose role is own gets no exchange
                                                // request; a non-Admin gets both, whatever the join
                                                // status.
                                                if (openLeagueData.getItem(leagueIndex).getMyRole().equalsIgnoreCase("Admin")) {
                                                    if (role.equalsIgnoreCase("member")) {
                                                        // The league id and match id come from
                                                        // openLeagueData here, while the callbacks read the
                                                        // tour type from myLeagueData at the same
                                                        // leagueIndex.
                                                        new ExchangeTransactionFetchTask(context, openLeagueData.getItem(leagueIndex).getLeagueID(),
                                                                openLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                exchangeContainer.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onComplete(int result, String message) {
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                // Reads myLeagueData, not openLeagueData, so the
                                                                // tour check needs myLeagueData to hold an item at
                                                                // leagueIndex. A null from it throws inside this
                                                                // callback, outside any try.
                                                                if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                    exchangeContainer.setVisibility(View.VISIBLE);
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    try {
                                                                        // Same child replace as in the other branches; the
                                                                        // new ExchangePlayerFragment receives both league
                                                                        // lists and filterType, which is FromOpenLeague on
                                                                        // this path.
                                                                        getChildFragmentManager().beginTransaction()
                                                                                .replace(R.id.flExchangePlayer,
                                                                                        ExchangePlayerFragment.newInstance(
                                                                                                context, activity, 0, context.getResources().
                                                                                                        getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                        , ExchangePlayerFragment.TAG)
                                                                                .commit();//This will set the current Fragment


                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            }
                                                        }).execute();
                                                        // Second open-league request, keyed by the
                                                        // openLeagueData league id only; it completes
                                                        // independently of the fetch request above.
                                                        new ExchangeTransactionTask(context, openLeagueData.getItem(leagueIndex).getLeagueID())
                                                                .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                        exchangeContainer.setVisibility(View.GONE);
                                                                    }

                                                                    @Override
                                                                    public void onResult(int result, String message) {
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        // The tour type again comes from myLeagueData, so
                                                                        // both open-league callbacks agree with each other
                                                                        // but not necessarily with openLeagueData.
                                                                        if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                            exchangeContainer.setVisibility(View.VISIBLE);
                                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                                            try {
                                                                                getChildFragmentManager().beginTransaction()
                                                                                        .replace(R.id.flExchangePlayer,
                                                                                                ExchangePlayerFragment.newInstance(
                                                                                                        context, activity, 0, context.getResources().
                                                                                                                getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                        leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                                , ExchangePlayerFragment.TAG)
                                                                                        .commit();//This will set the current Fragment


                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        }
                                                                    }
                                                                }).execute();


                                                    }
                                                } else {
                                                    // Non-Admin open-league path: the fetch request
                                                    // starts with the open league's id and match id
                                                    // whether role is member or own.
                                                    new ExchangeTransactionFetchTask(context, openLeagueData.getItem(leagueIndex).getLeagueID(),
                                                            openLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            exchangeProgressBar.setVisibility(View.VISIBLE);
                                                            exchangeContainer.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onComplete(int result, String message) {
                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                            // Same tour check through myLeagueData as on the
                                                            // Admin path of this branch.
                                                            if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                exchangeContainer.setVisibility(View.VISIBLE);
                                                                exchangeProgressBar.setVisibility(View.GONE);

                                                                try {
                                                                    getChildFragmentManager().beginTransaction()
                                                                            .replace(R.id.flExchangePlayer,
                                                                                    ExchangePlayerFragment.newInstance(
                                                                                            context, activity, 0, context.getResources().
                                                                                                    getStringArray(R.array.exchange_player_tab_title_array),
                                                                                            leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                    , ExchangePlayerFragment.TAG)
                                                                            .commit();//This will set the current Fragment


                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        }
                                                    }).execute();
                                                    // Last request of the open-league branch; like its
                                                    // fetch partner, it can replace the fragment that
                                                    // the other callback already added.
                                                    new ExchangeTransactionTask(context, openLeagueData.getItem(leagueIndex).getLeagueID())
                                                            .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                    exchangeContainer.setVisibility(View.GONE);
                                                                }

                                                                @Override
                                                                public void onResult(int result, String message) {
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    // A tour league makes the container visible before
                                                                    // the replace, so a failed transaction leaves it
                                                                    // showing empty or with the older child.
                                                                    if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                        exchangeContainer.setVisibility(View.VISIBLE);
                                                                        exchangeProgressBar.setVisibility(View.GONE);

                                                                        try {

                                                                            getChildFragmentManager().beginTransaction()
                                                                                    .replace(R.id.flExchangePlayer,
                                                                                            ExchangePlayerFragment.newInstance(
                                                                                                    context, activity, 0, context.getResources().
                                                                                                            getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                    leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                            , ExchangePlayerFragment.TAG)
                                                                                    .commit();//This will set the current Fragment


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }


                                                                }
                                                            }).execute();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    } else if (status == 1) {
                                        // The open-league branch handles status 1 the same way the
                                        // other branches do, putting the message in noDataText.
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 903) {
                                        // 903 is again treated the same as 1.
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 902) {
                                        // Timeout handling is the same as in FromMyLeague: a
                                        // dialog and no text in noDataText.
                                        MessageDialog dialog = new MessageDialog(context, R.string.msg_time_out);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);

                                    }
                                }

                                @Override
                                public void onTournamentSelected(String id) {
                                    // Tournament selection starts LoadMatchesTask the same way in
                                    // every branch, whatever the source.
                                    new LoadMatchesTask(id).execute();
                                }
                            }).execute();
                }
            } else if (source.equalsIgnoreCase("FromDrafting")) {
                // FromDrafting repeats the FromMyLeague branch step by step, reading the id, draft
                // flag, role and join type from myLeagueData.
                if (AppUtils.isNetworkAvailable(context)) {
                    // Request built from myLeagueData at leagueIndex, the same as for
                    // FromMyLeague.
                    new LeaguesTask("", myLeagueData.getItem(leagueIndex).getLeagueID(), context, leagueItems)
                            .setListener(new LeaguesTask.LeagueCallback() {
                                @Override
                                public void onStart() {
                                    // Swipe and first-load visibility are the same as in the other
                                    // branches.
                                    if (isSwipe) {
                                        swipeRefresh.setRefreshing(true);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        teamMatchPager.setVisibility(View.GONE);
                                        pageIndicator.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onResult(int status, String message) {
                                    // Stops the spinner first, for every status.
                                    swipeRefresh.setRefreshing(false);
                                    if (status == 0) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // The join type comes from the league item here, as in
                                        // FromMyLeague.
                                        LeagueDetailAdapter leagueDetailAdapter = new LeagueDetailAdapter(
                                                matchPager, context, activity, filterType, myLeagueData, container, leagueItems,
                                                leagueIndex, myLeagueData.getItem(leagueIndex).getLeagueJoinType(), userScores);
                                        cardList.setAdapter(leagueDetailAdapter);
                                        try {
                                            // Same draft check as FromMyLeague: only the string 1
                                            // leads to exchange requests.
                                            if (myLeagueData.getItem(leagueIndex).getIsLeagueDraftComplete().equalsIgnoreCase("1")) {
                                                // Admin with join type member, or any non-Admin,
                                                // gets both requests; an Admin with another join
                                                // type gets none.
                                                if (myLeagueData.getItem(leagueIndex).getMyRole().equalsIgnoreCase("Admin")) {
                                                    if (myLeagueData.getItem(leagueIndex).getLeagueJoinType().equalsIgnoreCase("member")) {
                                                        // Fetch request keyed by league id and match id,
                                                        // with the same callbacks as in FromMyLeague.
                                                        new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                                myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                exchangeContainer.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onComplete(int result, String message) {
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                // A non-tour league ends with the bar hidden and no
                                                                // child fragment.
                                                                if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                    exchangeContainer.setVisibility(View.VISIBLE);
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    try {
                                                                        getChildFragmentManager().beginTransaction()
                                                                                .replace(R.id.flExchangePlayer,
                                                                                        ExchangePlayerFragment.newInstance(
                                                                                                context, activity, 0, context.getResources().
                                                                                                        getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                        , ExchangePlayerFragment.TAG)
                                                                                .commit();//This will set the current Fragment


                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            }
                                                        }).execute();
                                                        // Second request, keyed by league id only; the later
                                                        // of the two callbacks decides which fragment
                                                        // remains.
                                                        new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                                .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                        exchangeContainer.setVisibility(View.GONE);
                                                                    }

                                                                    @Override
                                                                    public void onResult(int result, String message) {
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                            exchangeContainer.setVisibility(View.VISIBLE);
                                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                                            try {
                                                                                getChildFragmentManager().beginTransaction()
                                                                                        .replace(R.id.flExchangePlayer,
                                                                                                ExchangePlayerFragment.newInstance(
                                                                                                        context, activity, 0, context.getResources().
                                                                                                                getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                        leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                                , ExchangePlayerFragment.TAG)
                                                                                        .commit();//This will set the current Fragment


                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        }
                                                                    }
                                                                }).execute();


                                                    }
                                                } else {// User is member
                                                    // The non-Admin path of FromDrafting starts both
                                                    // requests with no join-type check.
                                                    new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                            myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            exchangeProgressBar.setVisibility(View.VISIBLE);
                                                            exchangeContainer.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onComplete(int result, String message) {
                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                            if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                exchangeContainer.setVisibility(View.VISIBLE);
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                try {
                                                                    getChildFragmentManager().beginTransaction()
                                                                            .replace(R.id.flExchangePlayer,
                                                                                    ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                            context.getResources().
                                                                                                    getStringArray(R.array.exchange_player_tab_title_array),
                                                                                            leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                    , ExchangePlayerFragment.TAG)
                                                                            .commit();//This will set the current Fragment


                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }


                                                        }
                                                    }).execute();
                                                    // The last request of this path repeats the
                                                    // visibility steps and replace of the others.
                                                    new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                            .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                    exchangeContainer.setVisibility(View.GONE);
                                                                }

                                                                @Override
                                                                public void onResult(int result, String message) {
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                        exchangeContainer.setVisibility(View.VISIBLE);
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        try {
                                                                            getChildFragmentManager().beginTransaction()
                                                                                    .replace(R.id.flExchangePlayer,
                                                                                            ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                                    context.getResources().
                                                                                                            getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                    leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                            , ExchangePlayerFragment.TAG)
                                                                                    .commit();//This will set the current Fragment


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }


                                                                }
                                                            }).execute();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    } else if (status == 1) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 903) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 902) {
                                        // Timeout: dialog built with msg_time_out, noDataText
                                        // hidden.
                                        MessageDialog dialog = new MessageDialog(context, R.string.msg_time_out);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);

                                    }
                                }

                                @Override
                                public void onTournamentSelected(String id) {
                                    // Each tournament selection starts a fresh LoadMatchesTask.
                                    new LoadMatchesTask(id).execute();
                                }
                            }).execute();
                }

            } else if (source.equalsIgnoreCase("from_push_Notification_my_team")) {
                // The my-team notification source repeats the FromMyLeague branch unchanged,
                // including the use of myLeagueData for every league field.
                if (AppUtils.isNetworkAvailable(context)) {
                    // The request is keyed by the league id at leagueIndex in myLeagueData.
                    new LeaguesTask("", myLeagueData.getItem(leagueIndex).getLeagueID(), context, leagueItems)
                            .setListener(new LeaguesTask.LeagueCallback() {
                                @Override
                                public void onStart() {
                                    if (isSwipe) {
                                        swipeRefresh.setRefreshing(true);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        teamMatchPager.setVisibility(View.GONE);
                                        pageIndicator.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onResult(int status, String message) {
                                    // The spinner stops first, for every status.
                                    swipeRefresh.setRefreshing(false);
                                    if (status == 0) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // Same adapter construction as FromMyLeague, with the join
                                        // type taken from the league item.
                                        LeagueDetailAdapter leagueDetailAdapter = new LeagueDetailAdapter(
                                                matchPager, context, activity, filterType, myLeagueData, container, leagueItems,
                                                leagueIndex, myLeagueData.getItem(leagueIndex).getLeagueJoinType(), userScores);
                                        cardList.setAdapter(leagueDetailAdapter);
                                        try {
                                            // Only a draft flag of 1 leads on to the role and
                                            // join-type checks.
                                            if (myLeagueData.getItem(leagueIndex).getIsLeagueDraftComplete().equalsIgnoreCase("1")) {
                                                if (myLeagueData.getItem(leagueIndex).getMyRole().equalsIgnoreCase("Admin")) {
                                                    if (myLeagueData.getItem(leagueIndex).getLeagueJoinType().equalsIgnoreCase("member")) {
                                                        // Fetch request for Admin members, keyed by league
                                                        // id and match id.
                                                        new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                                myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                exchangeContainer.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onComplete(int result, String message) {
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                    exchangeContainer.setVisibility(View.VISIBLE);
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    try {
                                                                        getChildFragmentManager().beginTransaction()
                                                                                .replace(R.id.flExchangePlayer,
                                                                                        ExchangePlayerFragment.newInstance(
                                                                                                context, activity, 0, context.getResources().
                                                                                                        getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                        , ExchangePlayerFragment.TAG)
                                                                                .commit();//This will set the current Fragment


                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            }
                                                        }).execute();
                                                        // Second Admin-member request, keyed by league id
                                                        // only.
                                                        new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                                .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                        exchangeContainer.setVisibility(View.GONE);
                                                                    }

                                                                    @Override
                                                                    public void onResult(int result, String message) {
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                            exchangeContainer.setVisibility(View.VISIBLE);
                                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                                            try {
                                                                                getChildFragmentManager().beginTransaction()
                                                                                        .replace(R.id.flExchangePlayer,
                                                                                                ExchangePlayerFragment.newInstance(
                                                                                                        context, activity, 0, context.getResources().
                                                                                                                getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                        leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                                , ExchangePlayerFragment.TAG)
                                                                                        .commit();//This will set the current Fragment


                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        }
                                                                    }
                                                                }).execute();


                                                    }
                                                } else {// User is member
                                                    // Non-Admin path: both requests, with no join-type
                                                    // check.
                                                    new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                            myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            exchangeProgressBar.setVisibility(View.VISIBLE);
                                                            exchangeContainer.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onComplete(int result, String message) {
                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                            if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                exchangeContainer.setVisibility(View.VISIBLE);
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                try {
                                                                    getChildFragmentManager().beginTransaction()
                                                                            .replace(R.id.flExchangePlayer,
                                                                                    ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                            context.getResources().
                                                                                                    getStringArray(R.array.exchange_player_tab_title_array),
                                                                                            leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                    , ExchangePlayerFragment.TAG)
                                                                            .commit();//This will set the current Fragment


                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }


                                                        }
                                                    }).execute();
                                                    // The last request on this path; its callback can
                                                    // replace the fragment the fetch callback added.
                                                    new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                            .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                    exchangeContainer.setVisibility(View.GONE);
                                                                }

                                                                @Override
                                                                public void onResult(int result, String message) {
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                        exchangeContainer.setVisibility(View.VISIBLE);
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        try {
                                                                            getChildFragmentManager().beginTransaction()
                                                                                    .replace(R.id.flExchangePlayer,
                                                                                            ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                                    context.getResources().
                                                                                                            getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                    leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                            , ExchangePlayerFragment.TAG)
                                                                                    .commit();//This will set the current Fragment


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }


                                                                }
                                                            }).execute();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    } else if (status == 1) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 903) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 902) {
                                        MessageDialog dialog = new MessageDialog(context, R.string.msg_time_out);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);

                                    }
                                }

                                @Override
                                public void onTournamentSelected(String id) {
                                    // Tournament selection works as in every branch.
                                    new LoadMatchesTask(id).execute();
                                }
                            }).execute();
                }

            } else if (source.equalsIgnoreCase("from_push_Notification_players")) {
                // The players notification source is another unchanged copy of the FromMyLeague
                // branch over myLeagueData.
                if (AppUtils.isNetworkAvailable(context)) {
                    // The request uses the league id at leagueIndex in myLeagueData.
                    new LeaguesTask("", myLeagueData.getItem(leagueIndex).getLeagueID(), context, leagueItems)
                            .setListener(new LeaguesTask.LeagueCallback() {
                                @Override
                                public void onStart() {
                                    if (isSwipe) {
                                        swipeRefresh.setRefreshing(true);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        teamMatchPager.setVisibility(View.GONE);
                                        pageIndicator.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onResult(int status, String message) {
                                    // The spinner stops before the status branches.
                                    swipeRefresh.setRefreshing(false);
                                    if (status == 0) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // Same adapter and join-type source as FromMyLeague.
                                        LeagueDetailAdapter leagueDetailAdapter = new LeagueDetailAdapter(
                                                matchPager, context, activity, filterType, myLeagueData, container, leagueItems,
                                                leagueIndex, myLeagueData.getItem(leagueIndex).getLeagueJoinType(), userScores);
                                        cardList.setAdapter(leagueDetailAdapter);
                                        try {
                                            // The draft flag has to be 1 before any exchange
                                            // request.
                                            if (myLeagueData.getItem(leagueIndex).getIsLeagueDraftComplete().equalsIgnoreCase("1")) {
                                                if (myLeagueData.getItem(leagueIndex).getMyRole().equalsIgnoreCase("Admin")) {
                                                    if (myLeagueData.getItem(leagueIndex).getLeagueJoinType().equalsIgnoreCase("member")) {
                                                        // Fetch request for Admin members, keyed by league
                                                        // id and match id.
                                                        new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                                myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                exchangeContainer.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onComplete(int result, String message) {
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                    exchangeContainer.setVisibility(View.VISIBLE);
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    try {
                                                                        getChildFragmentManager().beginTransaction()
                                                                                .replace(R.id.flExchangePlayer,
                                                                                        ExchangePlayerFragment.newInstance(
                                                                                                context, activity, 0, context.getResources().
                                                                                                        getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                        , ExchangePlayerFragment.TAG)
                                                                                .commit();//This will set the current Fragment


                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            }
                                                        }).execute();
                                                        // Second Admin-member request, keyed by league id
                                                        // only.
                                                        new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                                .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                        exchangeContainer.setVisibility(View.GONE);
                                                                    }

                                                                    @Override
                                                                    public void onResult(int result, String message) {
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                            exchangeContainer.setVisibility(View.VISIBLE);
                                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                                            try {
                                                                                getChildFragmentManager().beginTransaction()
                                                                                        .replace(R.id.flExchangePlayer,
                                                                                                ExchangePlayerFragment.newInstance(
                                                                                                        context, activity, 0, context.getResources().
                                                                                                                getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                        leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                                , ExchangePlayerFragment.TAG)
                                                                                        .commit();//This will set the current Fragment


                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        }
                                                                    }
                                                                }).execute();


                                                    }
                                                } else {// User is member
                                                    // Non-Admin path: both requests, with no join-type
                                                    // check.
                                                    new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                            myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            exchangeProgressBar.setVisibility(View.VISIBLE);
                                                            exchangeContainer.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onComplete(int result, String message) {
                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                            if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                exchangeContainer.setVisibility(View.VISIBLE);
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                try {
                                                                    getChildFragmentManager().beginTransaction()
                                                                            .replace(R.id.flExchangePlayer,
                                                                                    ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                            context.getResources().
                                                                                                    getStringArray(R.array.exchange_player_tab_title_array),
                                                                                            leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                    , ExchangePlayerFragment.TAG)
                                                                            .commit();//This will set the current Fragment


                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }


                                                        }
                                                    }).execute();
                                                    // Last request on this path, with the same tour
                                                    // check and replace as the others.
                                                    new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                            .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                    exchangeContainer.setVisibility(View.GONE);
                                                                }

                                                                @Override
                                                                public void onResult(int result, String message) {
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                        exchangeContainer.setVisibility(View.VISIBLE);
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        try {
                                                                            getChildFragmentManager().beginTransaction()
                                                                                    .replace(R.id.flExchangePlayer,
                                                                                            ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                                    context.getResources().
                                                                                                            getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                    leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                            , ExchangePlayerFragment.TAG)
                                                                                    .commit();//This will set the current Fragment


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }


                                                                }
                                                            }).execute();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    } else if (status == 1) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 903) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 902) {
                                        MessageDialog dialog = new MessageDialog(context, R.string.msg_time_out);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);

                                    }
                                }

                                @Override
                                public void onTournamentSelected(String id) {
                                    // Starts the match load for the selected tournament.
                                    new LoadMatchesTask(id).execute();
                                }
                            }).execute();
                }

            } else if (source.equalsIgnoreCase("from_push_Notification_player_exchange")) {
                // The player-exchange notification source is again the FromMyLeague branch over
                // myLeagueData, unchanged.
                if (AppUtils.isNetworkAvailable(context)) {
                    // The request is keyed by the league id at leagueIndex in myLeagueData.
                    new LeaguesTask("", myLeagueData.getItem(leagueIndex).getLeagueID(), context, leagueItems)
                            .setListener(new LeaguesTask.LeagueCallback() {
                                @Override
                                public void onStart() {
                                    if (isSwipe) {
                                        swipeRefresh.setRefreshing(true);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        teamMatchPager.setVisibility(View.GONE);
                                        pageIndicator.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onResult(int status, String message) {
                                    // The spinner stops before the status branches.
                                    swipeRefresh.setRefreshing(false);
                                    if (status == 0) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // Same adapter construction as FromMyLeague.
                                        LeagueDetailAdapter leagueDetailAdapter = new LeagueDetailAdapter(
                                                matchPager, context, activity, filterType, myLeagueData, container, leagueItems,
                                                leagueIndex, myLeagueData.getItem(leagueIndex).getLeagueJoinType(), userScores);
                                        cardList.setAdapter(leagueDetailAdapter);
                                        try {
                                            // Exchange requests need a draft flag of 1.
                                            if (myLeagueData.getItem(leagueIndex).getIsLeagueDraftComplete().equalsIgnoreCase("1")) {
                                                if (myLeagueData.getItem(leagueIndex).getMyRole().equalsIgnoreCase("Admin")) {
                                                    if (myLeagueData.getItem(leagueIndex).getLeagueJoinType().equalsIgnoreCase("member")) {
                                                        // Fetch request for Admin members, keyed by league
                                                        // id and match id.
                                                        new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                                myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                exchangeContainer.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onComplete(int result, String message) {
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                    exchangeContainer.setVisibility(View.VISIBLE);
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    try {
                                                                        getChildFragmentManager().beginTransaction()
                                                                                .replace(R.id.flExchangePlayer,
                                                                                        ExchangePlayerFragment.newInstance(
                                                                                                context, activity, 0, context.getResources().
                                                                                                        getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                        , ExchangePlayerFragment.TAG)
                                                                                .commit();//This will set the current Fragment


                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            }
                                                        }).execute();
                                                        // Second Admin-member request, keyed by league id
                                                        // only.
                                                        new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                                .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                        exchangeContainer.setVisibility(View.GONE);
                                                                    }

                                                                    @Override
                                                                    public void onResult(int result, String message) {
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                            exchangeContainer.setVisibility(View.VISIBLE);
                                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                                            try {
                                                                                getChildFragmentManager().beginTransaction()
                                                                                        .replace(R.id.flExchangePlayer,
                                                                                                ExchangePlayerFragment.newInstance(
                                                                                                        context, activity, 0, context.getResources().
                                                                                                                getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                        leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                                , ExchangePlayerFragment.TAG)
                                                                                        .commit();//This will set the current Fragment


                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        }
                                                                    }
                                                                }).execute();


                                                    }
                                                } else {// User is member
                                                    // Non-Admin path: both requests, with no join-type
                                                    // check.
                                                    new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                            myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            exchangeProgressBar.setVisibility(View.VISIBLE);
                                                            exchangeContainer.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onComplete(int result, String message) {
                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                            if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                exchangeContainer.setVisibility(View.VISIBLE);
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                try {
                                                                    getChildFragmentManager().beginTransaction()
                                                                            .replace(R.id.flExchangePlayer,
                                                                                    ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                            context.getResources().
                                                                                                    getStringArray(R.array.exchange_player_tab_title_array),
                                                                                            leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                    , ExchangePlayerFragment.TAG)
                                                                            .commit();//This will set the current Fragment


                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }


                                                        }
                                                    }).execute();
                                                    // Last request of this path; the later callback
                                                    // decides the child fragment.
                                                    new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                            .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                    exchangeContainer.setVisibility(View.GONE);
                                                                }

                                                                @Override
                                                                public void onResult(int result, String message) {
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                        exchangeContainer.setVisibility(View.VISIBLE);
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        try {
                                                                            getChildFragmentManager().beginTransaction()
                                                                                    .replace(R.id.flExchangePlayer,
                                                                                            ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                                    context.getResources().
                                                                                                            getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                    leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                            , ExchangePlayerFragment.TAG)
                                                                                    .commit();//This will set the current Fragment


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }


                                                                }
                                                            }).execute();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    } else if (status == 1) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 903) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 902) {
                                        MessageDialog dialog = new MessageDialog(context, R.string.msg_time_out);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);

                                    }
                                }

                                @Override
                                public void onTournamentSelected(String id) {
                                    // Tournament selection starts LoadMatchesTask here as well.
                                    new LoadMatchesTask(id).execute();
                                }
                            }).execute();
                }

            } else if (source.equalsIgnoreCase("from_push_Notification")) {
                // The generic notification source is the last copy of the FromMyLeague branch,
                // again reading every league field from myLeagueData.
                if (AppUtils.isNetworkAvailable(context)) {
                    // The request is keyed by the league id at leagueIndex in myLeagueData.
                    new LeaguesTask("", myLeagueData.getItem(leagueIndex).getLeagueID(), context, leagueItems)
                            .setListener(new LeaguesTask.LeagueCallback() {
                                @Override
                                public void onStart() {
                                    if (isSwipe) {
                                        swipeRefresh.setRefreshing(true);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        teamMatchPager.setVisibility(View.GONE);
                                        pageIndicator.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onResult(int status, String message) {
                                    // The spinner stops before the status branches.
                                    swipeRefresh.setRefreshing(false);
                                    if (status == 0) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // Same adapter construction as FromMyLeague.
                                        LeagueDetailAdapter leagueDetailAdapter = new LeagueDetailAdapter(
                                                matchPager, context, activity, filterType, myLeagueData, container, leagueItems,
                                                leagueIndex, myLeagueData.getItem(leagueIndex).getLeagueJoinType(), userScores);
                                        cardList.setAdapter(leagueDetailAdapter);
                                        try {
                                            // Exchange requests need a draft flag of 1.
                                            if (myLeagueData.getItem(leagueIndex).getIsLeagueDraftComplete().equalsIgnoreCase("1")) {
                                                if (myLeagueData.getItem(leagueIndex).getMyRole().equalsIgnoreCase("Admin")) {
                                                    if (myLeagueData.getItem(leagueIndex).getLeagueJoinType().equalsIgnoreCase("member")) {
                                                        // Fetch request for Admin members, keyed by league
                                                        // id and match id.
                                                        new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                                myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                exchangeContainer.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onComplete(int result, String message) {
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                    exchangeContainer.setVisibility(View.VISIBLE);
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    try {
                                                                        getChildFragmentManager().beginTransaction()
                                                                                .replace(R.id.flExchangePlayer,
                                                                                        ExchangePlayerFragment.newInstance(
                                                                                                context, activity, 0, context.getResources().
                                                                                                        getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                        , ExchangePlayerFragment.TAG)
                                                                                .commit();//This will set the current Fragment


                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            }
                                                        }).execute();
                                                        // Second Admin-member request, keyed by league id
                                                        // only.
                                                        new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                                .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                        exchangeContainer.setVisibility(View.GONE);
                                                                    }

                                                                    @Override
                                                                    public void onResult(int result, String message) {
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                            exchangeContainer.setVisibility(View.VISIBLE);
                                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                                            try {
                                                                                getChildFragmentManager().beginTransaction()
                                                                                        .replace(R.id.flExchangePlayer,
                                                                                                ExchangePlayerFragment.newInstance(
                                                                                                        context, activity, 0, context.getResources().
                                                                                                                getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                        leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                                , ExchangePlayerFragment.TAG)
                                                                                        .commit();//This will set the current Fragment


                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        }
                                                                    }
                                                                }).execute();


                                                    }
                                                } else {// User is member
                                                    // Non-Admin path: both requests, with no join-type
                                                    // check.
                                                    new ExchangeTransactionFetchTask(context, myLeagueData.getItem(leagueIndex).getLeagueID(),
                                                            myLeagueData.getItem(leagueIndex).getMatchId()).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            exchangeProgressBar.setVisibility(View.VISIBLE);
                                                            exchangeContainer.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onComplete(int result, String message) {
                                                            exchangeProgressBar.setVisibility(View.GONE);
                                                            if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                exchangeContainer.setVisibility(View.VISIBLE);
                                                                exchangeProgressBar.setVisibility(View.GONE);
                                                                try {
                                                                    getChildFragmentManager().beginTransaction()
                                                                            .replace(R.id.flExchangePlayer,
                                                                                    ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                            context.getResources().
                                                                                                    getStringArray(R.array.exchange_player_tab_title_array),
                                                                                            leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                    , ExchangePlayerFragment.TAG)
                                                                            .commit();//This will set the current Fragment


                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }


                                                        }
                                                    }).execute();
                                                    // Last request of this branch, with the same tour
                                                    // check and replace.
                                                    new ExchangeTransactionTask(context, myLeagueData.getItem(leagueIndex).getLeagueID())
                                                            .setListener(new ExchangeTransactionTask.ExchangeCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    exchangeProgressBar.setVisibility(View.VISIBLE);
                                                                    exchangeContainer.setVisibility(View.GONE);
                                                                }

                                                                @Override
                                                                public void onResult(int result, String message) {
                                                                    exchangeProgressBar.setVisibility(View.GONE);
                                                                    if (myLeagueData.getItem(leagueIndex).getTour_type().equalsIgnoreCase("tour")) {
                                                                        exchangeContainer.setVisibility(View.VISIBLE);
                                                                        exchangeProgressBar.setVisibility(View.GONE);
                                                                        try {
                                                                            getChildFragmentManager().beginTransaction()
                                                                                    .replace(R.id.flExchangePlayer,
                                                                                            ExchangePlayerFragment.newInstance(context, activity, 0,
                                                                                                    context.getResources().
                                                                                                            getStringArray(R.array.exchange_player_tab_title_array),
                                                                                                    leagueIndex, myLeagueData, openLeagueData, filterType)
                                                                                            , ExchangePlayerFragment.TAG)
                                                                                    .commit();//This will set the current Fragment


                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }


                                                                }
                                                            }).execute();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    } else if (status == 1) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 903) {
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText(message);
                                    } else if (status == 902) {
                                        MessageDialog dialog = new MessageDialog(context, R.string.msg_time_out);
                                        teamMatchPager.setVisibility(View.VISIBLE);
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        cardList.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);

                                    }
                                }

                                @Override
                                public void onTournamentSelected(String id) {
                                    // Tournament selection starts LoadMatchesTask, as in each
                                    // branch.
                                    new LoadMatchesTask(id).execute();
                                }
                            }).execute();
                }

            }


        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is the Bundle from newInstance, which has no "position" key, so this
        // yields 0.
        position = getArguments().getInt("position");//getting int position from bundle
        // Reads the openLeagueTag that newInstance stored under "title".
        title = getArguments().getString("title");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the static activity, not getActivity(), so the keyboard is hidden in whichever
        // activity the latest newInstance call passed.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {

            // Only a focused view has a window token to hide the keyboard from, so nothing happens
            // when no view has focus. Any exception here is ignored and the view is still built.
            View currentFocusView = activity.getCurrentFocus();
            if (currentFocusView != null) {
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }

        } catch (Exception e) {
        }

        // Views are bound only when there is network. Without it the layout is not inflated and
        // only the no_internet dialog is built, so none of the view fields are set by this call.
        if (AppUtils.isNetworkAvailable(context)) {
            // Inflates into the container parameter without attaching, as the fragment framework
            // attaches the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_league_detail, container, false);
            cardList = (ListView) rootView.findViewById(R.id.my_league_home_cardList);
            progressBar = (ProgressBar) rootView.findViewById(R.id.processMyLeagueDetail);
            exchangeProgressBar = (ProgressBar) rootView.findViewById(R.id.pbExchangePlayerTransaction);
            noDataText = (TextView) rootView.findViewById(R.id.tvNoDataFound);
            noMatchText = (TextView) rootView.findViewById(R.id.tvNoMatchFound);
            exchangeContainer = (FrameLayout) rootView.findViewById(R.id.flExchangePlayer);
            // Starts hidden; only an exchange callback for a tour league makes it visible.
            exchangeContainer.setVisibility(View.GONE);
            teamMatchPager = (ViewPager) rootView.findViewById(R.id.pagerTeamMatch);
            pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicatorTeamMatch);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.myLeagueHomeSwipeRefreshLayout);
            // The spinner cycles through these five colors, in this order, while refreshing.
            swipeRefresh.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark,
                    R.color.green, R.color.blue);//material refresh loader color scheme
            // Turns the spinner on before the first load. The non-swipe onStart also shows the
            // progress bar, and onResult turns the spinner off.
            swipeRefresh.setRefreshing(true);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    //This method fires only when the user manually pulls to refresh the layout.
                    if (AppUtils.isNetworkAvailable(context)) {
                        // true keeps the current content visible during the refresh. The source is
                        // filterType again, so a refresh repeats the branch of the first load.
                        loadLeagueDetail(true, filterType);
                    } else {
                        // Stops the spinner the pull started, since no request will end it.
                        swipeRefresh.setRefreshing(false);
                        // The dialog's confirm callback does nothing; the user has to pull again
                        // once the network is back.
                        MessageDialog dialog = new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }

                }

            });

            // Repeats the outer network check, so the else branch runs only if connectivity is
            // lost in between.
            if (AppUtils.isNetworkAvailable(context)) {
                // false hides the content behind the progress bar until LeaguesTask reports a
                // status.
                loadLeagueDetail(false, filterType);
            } else {
                // No request will stop the spinner turned on above, so it is stopped here.
                swipeRefresh.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm() {

                    }
                });


            }


        } else {
            // Without network the dialog is the only feedback; the view fields stay unset, and
            // nothing retries later.
            MessageDialog errorDialog = new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                @Override
                public void onConfirm() {

                }
            });

        }


        // Null when there was no network on a first creation, which the fragment framework treats
        // as a fragment with no view.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Model class for single Match info It will hold the details of single match
     */
    private class MatchInfo {
        /**
         * Holds one match's strings for the widget pages. Which JSON value ends up in each field
         * is decided by the setters below, not by the field names.
         */
        private String status;
        private String venue;
        private String title;
        private String mode;
        private String startDate;
        private String endDate;
        private String matchName;
        private String countryA;
        private String countryB;
        private String flagA;
        private String flagB;
        private String flagAInput;
        private String startDateInput;
        private String result;
        private String inningsOneFlag;
        private String inningsTwoFlag;
        private String scoreA1;
        private String scoreA2;
        private String scoreB1;
        private String scoreB2;
        private String wicketsA;
        private String wicketsB;
        private String oversA;
        private String oversB;
        private String oversInnings1;
        private String oversInnings2;
        private String targetOvers;
        private String resultDetail;

        MatchInfo() {

        }

        /**
         * @return HTML text for the match widget depending on the match status, or null if nothing applies
         */
        public String buildScheduleText() {
            // Stays null unless one of the status branches reaches its final assignment, so the
            // caller has to accept a null text.
            String scheduleText = null;

            try {
                // The same formatter formats the current time and parses the converted times, so
                // the three Dates compare on one scale. A string that does not fit the pattern
                // throws ParseException, and the method returns null.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar currentCal = Calendar.getInstance();
                // Formatting the current time and parsing it back drops the milliseconds, so the
                // window check compares whole seconds.
                String currentTime = format.format(currentCal.getTime());
                // date2 and date3 hold the results of convertEasternToLocal. The window check and
                // the not-started clock times use them, while the month and day labels below parse
                // the raw getStartDate and getEndDate.
                String startTime = AppUtils.convertEasternToLocal(getStartDate());
                String endTime = AppUtils.convertEasternToLocal(getEndDate());

                Date date1 = format.parse(currentTime);
                Date date2 = format.parse(startTime);
                Date date3 = format.parse(endTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date2);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(date3);

                // The status is compared, ignoring case, with completed, started and notstarted.
                // Any other value leaves the result null, and a null status throws and also ends
                // with null.
                if (getStatus().equalsIgnoreCase("completed")) {
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();

                    // Parses the raw dates, not the converted ones, so the labels show the day the
                    // server sent even when the converted day differs.
                    cal1.setTime(format.parse(getStartDate()));
                    cal2.setTime(format.parse(getEndDate()));

                    // Short month names follow the device locale, and the day of the month is
                    // printed without padding, so a 4th prints as 4, not 04.
                    String startMonth = cal1.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                    int startDay = cal1.get(Calendar.DATE);

                    String endMonth = cal2.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                    int endDay = cal2.get(Calendar.DATE);

                    String startDateStr = startMonth + " " + startDay;
                    String endDateStr = endMonth + " " + endDay;

                    // The range label is used only for test matches; other modes show the start
                    // label alone.
                    String finalStartEndDate = startDateStr + " - " + endDateStr;

                    // Test match
                    if (getMode().equalsIgnoreCase("test")) {
                        // replaceAll treats Match as a case-sensitive pattern and removes every
                        // occurrence, then trim drops the leftover space. A match name of Final
                        // Match becomes Final, while final match is kept as it is.
                        scheduleText = "<big><B>" + getTitle() + "</B></big><br>" +
                                getVenue() + "<br>" +
                                "<B>" + getMatchName().replaceAll("Match", "")
                                .trim() + ", " + finalStartEndDate + "</B>";
                    } else {
                        // Same three lines as the test form, but the last line ends with the start
                        // label only.
                        scheduleText = "<big><B>" + getTitle() + "</B></big><br>" +
                                getVenue() + "<br>" +
                                "<B>" + getMatchName().replaceAll("Match", "")
                                .trim() + ", " + startDateStr + "</B>";
                    }
                } else if (getStatus().equalsIgnoreCase("started")) {


                    // Live text is built only while the current time lies in [start, end], both
                    // ends included. One second after the converted end, compareTo is positive and
                    // the result stays null even though the status says started.
                    if (!((date1.compareTo(date2) < 0) || (date1.compareTo(date3) > 0))) {

                        // This formatter uses the device locale, while the one above uses
                        // Locale.US; both parse the raw strings with the same pattern.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Calendar startTimeCalendar = Calendar.getInstance();
                        Calendar endTimeCalendar = Calendar.getInstance();
                        startTimeCalendar.setTime(sdf.parse(getStartDate()));
                        endTimeCalendar.setTime(sdf.parse(getEndDate()));

                        String startMonth = startTimeCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                        int startDay = startTimeCalendar.get(Calendar.DATE);

                        String endMonth = endTimeCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                        int endDay = endTimeCalendar.get(Calendar.DATE);

                        String startDateStr = startMonth + " " + startDay;
                        String endDateStr = endMonth + " " + endDay;

                        String finalStartEndDate = startDateStr + " - " + endDateStr;

                        if (getMode().equalsIgnoreCase("test")) {//Test match
                            // The innings flags decide whose score is shown: an inningsOneFlag of
                            // 1 takes precedence over inningsTwoFlag, and if neither is 1 no text
                            // is built.
                            if (getInningsOneFlag().equalsIgnoreCase("1")) {

                                // The blank checks come first in the || chain, so the comparisons
                                // with 0 run only when all three values passed them. Any value
                                // that is blank or equal to 0 falls back to the single-innings
                                // text.
                                if (!AppUtils.isNotBlank(getScoreA2())
                                        || !AppUtils.isNotBlank(getWicketsB())
                                        || !AppUtils.isNotBlank(getOversInnings2())

                                        || getScoreA2().equalsIgnoreCase("0")
                                        || getWicketsB().equalsIgnoreCase("0")
                                        || getOversInnings2().equalsIgnoreCase("0")) {
                                    // With countryA abc, scoreA1 250, wicketsA 6 and oversInnings1
                                    // 50, the first line reads ABC: 250/6 and the second 50 ovs,
                                    // followed by the result and the name with the date range.
                                    scheduleText = "<big><B>" + getCountryA().toUpperCase() + ": " +
                                            getScoreA1() + "/" + getWicketsA() + "</B></big><br>" +
                                            getOversInnings1() + " ovs<br>" + "<B>" + getResult() + "</B><br>" +
                                            "<B>" + getMatchName().replaceAll("Match", "").trim() + ", " + finalStartEndDate + "</B>";
                                } else {
                                    // Two-innings form: scoreA1 250, scoreA2 120 and wicketsB 4
                                    // give ABC: 250 & 120/4, and the overs line shows
                                    // oversInnings2 instead of oversInnings1.
                                    scheduleText = "<big><B>" + getCountryA().toUpperCase() + ": " +
                                            getScoreA1() + " & " + getScoreA2() + "/" + getWicketsB() + "</B></big><br>" +
                                            getOversInnings2() + " ovs<br>" + "<B>" + getResult() + "</B><br>" +
                                            "<B>" + getMatchName().replaceAll("Match", "").trim() + ", " + finalStartEndDate + "</B>";
                                }

                            } else if (getInningsTwoFlag().equalsIgnoreCase("1")) {


                                // Team B's two-innings form needs scoreB2, oversB and resultDetail
                                // all present and not equal to 0; otherwise the single-innings
                                // form below is used.
                                if (!AppUtils.isNotBlank(getScoreB2())
                                        || !AppUtils.isNotBlank(getOversB())
                                        || !AppUtils.isNotBlank(getResultDetail())

                                        || getScoreB2().equalsIgnoreCase("0")
                                        || getOversB().equalsIgnoreCase("0")
                                        || getResultDetail().equalsIgnoreCase("0")) {

                                    // Single-innings form for team B: scoreB1, a slash and oversA
                                    // on the first line, then targetOvers followed by ovs.
                                    scheduleText = "<big><B>" + getCountryB().toUpperCase() + ": " +
                                            getScoreB1() + "/" + getOversA() + "</B></big><br>" +
                                            getTargetOvers() + " ovs<br>" + "<B>" + getResult() + "</B><br>" +
                                            "<B>" + getMatchName().replaceAll("Match", "").trim() + ", " + finalStartEndDate + "</B>";
                                } else {
                                    // With scoreB1 180, scoreB2 95, oversB 3 and resultDetail
                                    // 30.2, the text reads XYZ: 180 & 95/3 and then 30.2 ovs.
                                    scheduleText = "<big><B>" + getCountryB().toUpperCase() + ": " +
                                            getScoreB1() + " & " + getScoreB2() + "/" + getOversB() + "</B></big><br>" +
                                            getResultDetail() + " ovs<br>" + "<B>" + getResult() + "</B><br>" +
                                            "<B>" + getMatchName().replaceAll("Match", "").trim() + ", " + finalStartEndDate + "</B>";
                                }

                            }

                        } else {


                            // Modes other than test show one innings per side and end with the
                            // start label instead of the range.
                            if (getInningsOneFlag().equalsIgnoreCase("1")) {
                                scheduleText = "<big><B>" + getCountryA().toUpperCase() + ": " +
                                        getScoreA1() + "/" + getWicketsA() + "</B></big><br>" +
                                        getOversInnings1() + " ovs<br>" + "<B>" + getResult() + "</B><br>" +
                                        "<B>" + getMatchName().replaceAll("Match", "").trim() + ", " + startDateStr + "</B>";
                            } else if (getInningsTwoFlag().equalsIgnoreCase("1")) {

                                // Team B's line in non-test modes uses the same fields as the
                                // single-innings test form: scoreB1 and oversA, then targetOvers.
                                scheduleText = "<big><B>" + getCountryB().toUpperCase() + ": " +
                                        getScoreB1() + "/" + getOversA() + "</B></big><br>" +

                                        getTargetOvers() + " ovs<br>" + "<B>" + getResult() + "</B><br>" +
                                        "<B>" + getMatchName().replaceAll("Match", "").trim() + ", " + startDateStr + "</B>";

                            }


                        }
                    }


                } else if (getStatus().equalsIgnoreCase("notstarted")) {

                    // Prints the converted start in GMT. For a device in a zone five and a half
                    // hours ahead of GMT, a converted start of 20:00 local time prints as 14:30
                    // GMT.
                    DateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));

                    String output = df.format(date2);
                    output = output + " GMT";

                    // Formats the same instant in the device's default time zone, so time2 shows
                    // the local clock time of the converted start.
                    DateFormat df2 = new SimpleDateFormat("HH:mm", Locale.getDefault());

                    TimeZone tz = TimeZone.getDefault();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date2);

                    df2.setTimeZone(tz);
                    // The zone's long display name in the device locale, for example Greenwich
                    // Mean Time.
                    String tzDisplay = tz.getDisplayName(Locale.getDefault());
                    // abbreviation made of the first letters of the time zone name
                    StringBuilder tzShortBuilder = new StringBuilder();
                    // Takes the first letter of each space-separated word, so Greenwich Mean Time
                    // gives GMT. Two spaces in a row produce an empty word, and charAt(0) on it
                    // throws, which ends in the catch with a null result.
                    for (String word : tzDisplay.split(" ")) {
                        tzShortBuilder.append(word.charAt(0));
                    }
                    // For a display name of India Standard Time and a local start of 20:00, time2
                    // is 20:00 IST.
                    String time2 = df2.format(cal.getTime()) + " " + tzShortBuilder.toString().toUpperCase();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Calendar startTimeCalendar = Calendar.getInstance();
                    Calendar endTimeCalendar = Calendar.getInstance();
                    // The labels come from the raw start and end strings, while the clock times
                    // above come from the converted start.
                    startTimeCalendar.setTime(sdf.parse(getStartDate()));
                    endTimeCalendar.setTime(sdf.parse(getEndDate()));

                    String startMonth = startTimeCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                    int startDay = startTimeCalendar.get(Calendar.DATE);

                    String endMonth = endTimeCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                    int endDay = endTimeCalendar.get(Calendar.DATE);

                    String startDateStr = startMonth + " " + startDay;
                    String endDateStr = endMonth + " " + endDay;

                    String finalStartEndDate = startDateStr + " - " + endDateStr;

                    if (getMode().equalsIgnoreCase("test")) {
                        // Not-started text: a Start on label, the local and GMT clock times, the
                        // venue, then the match name with the date range for test matches.
                        scheduleText = "<B>Start on " + startDateStr + "</B>" + "<br>" + time2 + " / " + output + "<br>" + getVenue() + "<br>" +
                                "<B>" + getMatchName().replaceAll("Match", "").trim() + ", " + finalStartEndDate + "</B>";
                    } else {
                        // Non-test matches end the last line with the start label alone.
                        scheduleText = "<B>Start on " + startDateStr + "</B>" + "<br>" + time2 + " / " + output + "<br>" + getVenue() +
                                "<br>" +

                                "<B>" + getMatchName().replaceAll("Match", "").trim() + ", " + startDateStr + "</B>";

                    }


                }


            } catch (Exception ex) {
                // Every exception thrown here happens before that branch assigns scheduleText, so
                // any failure returns null.
                ex.printStackTrace();
            }

            return scheduleText;

        }

        /**
         * Stores its argument in targetOvers, the field getTargetOvers returns; LoadMatchesTask
         * passes the matchTeamOverBKey value.
         */
        public void setScheduleText(String targetOvers) {
            this.targetOvers = targetOvers;
        }

        /**
         * Stores in resultDetail, the field getResultDetail returns; LoadMatchesTask passes the
         * matchTeamOverB1Key value.
         */
        public void setLastUpdate(String resultDetail) {
            this.resultDetail = resultDetail;
        }

        public String getCountryA() {
            return countryA;
        }

        /**
         * Stores the value that getCountryA returns; LoadMatchesTask passes the mtaKey value.
         */
        public void setCountryA(String countryAName) {
            countryA = countryAName;
        }

        public String getCountryB() {
            return countryB;
        }

        /**
         * Stores the value that getCountryB returns; LoadMatchesTask passes the mtbKey value.
         */
        public void setCountryB(String countryBName) {
            countryB = countryBName;
        }

        public String getFlagA() {
            return flagA;
        }

        public void setFlagA(String flagAUrl) {
            flagAInput = flagAUrl;
        }

        public String getFlagB() {
            return flagB;
        }

        /**
         * Stores into flagA, so getFlagA returns what is passed here; LoadMatchesTask passes the
         * teamAFlagKey value.
         */
        public void setFlagB(String flagBUrl) {
            flagA = flagBUrl;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String matchStartDate) {
            startDateInput = matchStartDate;
        }

        public String getEndDate() {
            return endDate;
        }

        /**
         * Stores into flagB, so getFlagB returns what is passed here; LoadMatchesTask passes the
         * teamBFlagKey value.
         */
        public void setEndDate(String matchEndDate) {
            flagB = matchEndDate;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Stores into startDate, the field getStartDate returns; LoadMatchesTask passes the
         * matchStartDateKey value, and buildScheduleText parses it as yyyy-MM-dd HH:mm:ss.
         */
        public void setStatus(String matchStatus) {
            startDate = matchStatus;
        }

        public String getVenue() {
            return venue;
        }

        /**
         * Stores into endDate, the field getEndDate returns; LoadMatchesTask passes the
         * matchEndDateKey value.
         */
        public void setVenue(String venue) {
            endDate = venue;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Stores into status, the field getStatus returns; LoadMatchesTask passes the
         * matchStatusKey value, which buildScheduleText compares with completed, started and
         * notstarted.
         */
        public void setTitle(String title1) {
            status = title1;
        }

        public String getMode() {
            return mode;
        }

        /**
         * Stores into venue, the field getVenue returns; LoadMatchesTask passes the
         * matchAddressKey value.
         */
        public void setMode(String mode1) {
            venue = mode1;
        }

        public String getMatchName() {
            return matchName;
        }

        /**
         * Stores into title, the field getTitle returns; LoadMatchesTask passes the
         * matchWinTeamKey value, which the completed text shows in its large first line.
         */
        public void setMatchName(String matchName1) {
            title = matchName1;
        }

        public String getResult() {
            return result;
        }

        /**
         * Stores into mode, the field getMode returns; LoadMatchesTask passes the matchFormatKey
         * value, which buildScheduleText compares with test.
         */
        public void setResult(String result1) {
            mode = result1;
        }

        public String getInningsOneFlag() {
            return inningsOneFlag;
        }

        /**
         * Stores into matchName, the field getMatchName returns; LoadMatchesTask passes the
         * matchSeriesKey value.
         */
        public void setInningsOneFlag(String seriesTitle) {
            matchName = seriesTitle;
        }

        public String getInningsTwoFlag() {
            return inningsTwoFlag;
        }

        /**
         * Stores into result, the field getResult returns; LoadMatchesTask passes the
         * matchLeadByKey value.
         */
        public void setInningsTwoFlag(String leadByTeam) {
            result = leadByTeam;
        }

        public String getScoreA1() {
            return scoreA1;
        }

        /**
         * Stores into inningsOneFlag, the field getInningsOneFlag returns; LoadMatchesTask passes
         * the matchBattingAKey value, and a value of 1 selects team A's score lines.
         */
        public void setScoreA1(String scoreA) {
            inningsOneFlag = scoreA;
        }

        public String getScoreA2() {
            return scoreA2;
        }

        /**
         * Stores into inningsTwoFlag, the field getInningsTwoFlag returns; LoadMatchesTask passes
         * the matchBattingBKey value, and a value of 1 selects team B's lines.
         */
        public void setScoreA2(String scoreAB) {
            inningsTwoFlag = scoreAB;
        }

        public String getScoreB1() {
            return scoreB1;
        }

        /**
         * Stores into scoreA1, the field getScoreA1 returns; LoadMatchesTask passes the
         * matchTeamScoreAKey value.
         */
        public void setScoreB1(String scoreB) {
            scoreA1 = scoreB;
        }

        public String getScoreB2() {
            return scoreB2;
        }

        /**
         * Stores into scoreA2, the field getScoreA2 returns; LoadMatchesTask passes the
         * matchTeamScoreA1Key value.
         */
        public void setScoreB2(String scoreBB) {
            scoreA2 = scoreBB;
        }

        public String getWicketsA() {
            return wicketsA;
        }

        /**
         * Stores into scoreB1, the field getScoreB1 returns; LoadMatchesTask passes the
         * matchTeamScoreBKey value.
         */
        public void setWicketsA(String wicketA) {
            scoreB1 = wicketA;
        }

        public String getWicketsB() {
            return wicketsB;
        }

        /**
         * Stores into scoreB2, the field getScoreB2 returns; LoadMatchesTask passes the
         * matchTeamScoreB1Key value.
         */
        public void setWicketsB(String wicketAB) {
            scoreB2 = wicketAB;
        }

        public String getOversA() {
            return oversA;
        }

        /**
         * Stores into wicketsA, the field getWicketsA returns; LoadMatchesTask passes the
         * matchTeamWicketAKey value.
         */
        public void setOversA(String oversA1) {
            wicketsA = oversA1;
        }

        public String getOversB() {
            return oversB;
        }

        /**
         * Stores into wicketsB, the field getWicketsB returns; LoadMatchesTask passes the
         * matchTeamWicketA1Key value.
         */
        public void setOversB(String oversB1) {
            wicketsB = oversB1;
        }

        public String getOversInnings1() {
            return oversInnings1;
        }

        /**
         * Stores into oversA, the field getOversA returns; LoadMatchesTask passes the
         * matchTeamWicketBKey value.
         */
        public void setOversInnings1(String overA2) {
            oversA = overA2;
        }

        public String getOversInnings2() {
            return oversInnings2;
        }

        /**
         * Stores into oversB, the field getOversB returns; LoadMatchesTask passes the
         * matchTeamWicketB1Key value.
         */
        public void setOversInnings2(String overAB) {
            oversB = overAB;
        }

        public String getTargetOvers() {
            return targetOvers;
        }

        /**
         * Stores into oversInnings1, the field getOversInnings1 returns; LoadMatchesTask passes
         * the matchTeamOverAKey value.
         */
        public void setTargetOvers(String oversInnings1) {
            this.oversInnings1 = oversInnings1;
        }

        public String getResultDetail() {
            return resultDetail;
        }

        /**
         * Stores into oversInnings2, the field getOversInnings2 returns; LoadMatchesTask passes
         * the matchTeamOverA1Key value.
         */
        public void setResultDetail(String overAB_A) {
            oversInnings2 = overAB_A;
        }
    }

    /**
     * Fetches the matches of a tournament from the web service
     */
    public class LoadMatchesTask extends AsyncTask<Void, Void, Void> {

        /**
         * A blank response is reported as 903 and does not touch matches.
         */
        private int errorCode = 0;
        /**
         * The tournament id from onTournamentSelected; it is the only form parameter sent.
         */
        private String tournamentId = "";
        /**
         * Server message text, taken with optString, so a missing key gives an empty string. It
         * stays null when the body is blank or the request fails before parsing, and noMatchText
         * then gets null.
         */
        private String message;
        /**
         * Raw response text, written by the inner thread and read only by that thread.
         */
        private String responseBody;


        LoadMatchesTask(String tournamentId) {
            this.tournamentId = tournamentId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request runs on a further Thread that doInBackground joins, so the AsyncTask
            // worker blocks until it ends. Everything the thread wrote happens-before join
            // returns, so onPostExecute sees its errorCode, message and list changes.
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<RequestParam> requestParams = new ArrayList<>();
                            // The tournament id goes out under
                            // MatchesChangesParams.tournamentIdKey.
                            requestParams.add(new RequestParam(MatchesChangesParams.tournamentIdKey, tournamentId));

                            String url = WebServiceClient.buildRequestUrl(MatchesChangesParams.getAllMatchesChangesMethod);
                            // A ConnectException raised in this try maps to 902 below; any other
                            // failure maps to 903.
                            responseBody = WebServiceClient.postFormWithParams(url, requestParams);

                            // A blank body is reported as 903 and message stays null. matches
                            // keeps the previous load's items, but onPostExecute hides the pager.
                            if (AppUtils.isNotBlank(responseBody)) {

                                JSONObject rootJsonObj = new JSONObject(responseBody);
                                // A body without errorcode counts as 901. onPostExecute treats
                                // that like any non-zero code: pager hidden, message shown.
                                errorCode = rootJsonObj.optInt("errorcode", 901);
                                message = rootJsonObj.optString("message");

                                if (errorCode == 0) {
                                    // Cleared only when the errorcode is 0, just before the
                                    // refill. If the array is missing, optJSONArray returns null,
                                    // length() throws, the catch sets 903, and matches is left
                                    // empty.
                                    matches.clear();

                                    JSONArray match_changesJsonArray = rootJsonObj.optJSONArray(MatchesChangesParams.myTeamKey);
                                    // Items are added in array order, which becomes page order in
                                    // the pager.
                                    for (int i = 0; i < match_changesJsonArray.length(); i++) {
                                        JSONObject singleMatchJsonObject = match_changesJsonArray.getJSONObject(i);

                                        // Each setter below stores into a field that a different
                                        // getter returns, so the JSON key on a line reaches the
                                        // getter named at that setter; for example, the
                                        // matchStatusKey value is what getStatus returns.
                                        MatchInfo matchInfo = new MatchInfo();
                                        matchInfo.setCountryA(singleMatchJsonObject.optString(MatchesChangesParams.mtaKey));
                                        matchInfo.setFlagB(singleMatchJsonObject.optString(MatchesChangesParams.teamAFlagKey));
                                        matchInfo.setFlagA(singleMatchJsonObject.optString(MatchesChangesParams.teamANameKey));
                                        matchInfo.setCountryB(singleMatchJsonObject.optString(MatchesChangesParams.mtbKey));
                                        matchInfo.setEndDate(singleMatchJsonObject.optString(MatchesChangesParams.teamBFlagKey));
                                        matchInfo.setStartDate(singleMatchJsonObject.optString(MatchesChangesParams.teamBNameKey));
                                        matchInfo.setStatus(singleMatchJsonObject.optString(MatchesChangesParams.matchStartDateKey));
                                        matchInfo.setVenue(singleMatchJsonObject.optString(MatchesChangesParams.matchEndDateKey));

                                        matchInfo.setTitle(singleMatchJsonObject.optString(MatchesChangesParams.matchStatusKey));
                                        matchInfo.setMode(singleMatchJsonObject.optString(MatchesChangesParams.matchAddressKey));
                                        matchInfo.setMatchName(singleMatchJsonObject.optString(MatchesChangesParams.matchWinTeamKey));
                                        matchInfo.setResult(singleMatchJsonObject.optString(MatchesChangesParams.matchFormatKey));
                                        matchInfo.setInningsOneFlag(singleMatchJsonObject.optString(MatchesChangesParams.matchSeriesKey));
                                        matchInfo.setInningsTwoFlag(singleMatchJsonObject.optString(MatchesChangesParams.matchLeadByKey));
                                        matchInfo.setScoreA1(singleMatchJsonObject.optString(MatchesChangesParams.matchBattingAKey));
                                        matchInfo.setScoreA2(singleMatchJsonObject.optString(MatchesChangesParams.matchBattingBKey));
                                        matchInfo.setScoreB1(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamScoreAKey));
                                        matchInfo.setScoreB2(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamScoreA1Key));
                                        matchInfo.setWicketsA(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamScoreBKey));
                                        matchInfo.setWicketsB(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamScoreB1Key));
                                        matchInfo.setOversA(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamWicketAKey));
                                        matchInfo.setOversB(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamWicketA1Key));
                                        matchInfo.setOversInnings1(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamWicketBKey));
                                        matchInfo.setOversInnings2(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamWicketB1Key));

                                        matchInfo.setTargetOvers(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamOverAKey));
                                        matchInfo.setResultDetail(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamOverA1Key));
                                        matchInfo.setScheduleText(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamOverBKey));
                                        matchInfo.setLastUpdate(singleMatchJsonObject.optString(MatchesChangesParams.matchTeamOverB1Key));

                                        // Added to the static list from the inner thread;
                                        // onPostExecute reads it only after the join.
                                        matches.add(matchInfo);
                                    }

                                }
                            } else {
                                errorCode = 903;
                            }
                        } catch (ConnectException ce) {
                            // An unreachable server maps to 902. onPostExecute handles it like
                            // every non-zero code, and message is still null at that point.
                            errorCode = 902;
                            ce.printStackTrace();
                        } catch (Exception e) {
                            // JSON errors, a missing match array and any other failure map to 903,
                            // with message holding whatever had been read before the failure.
                            errorCode = 903;
                            e.printStackTrace();
                        }
                    }
                });

                thread.start();
                // Blocks the AsyncTask worker until the request thread finishes, so onPostExecute
                // never runs while the list is still being filled.
                thread.join();
            } catch (Exception ex) {
                // Catches an interrupted join; errorCode then holds whatever the thread had set by
                // that moment.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground returns, so the view changes here are
            // allowed.
            if (errorCode == 0) {
                try {
                    // matches is the static list that the pager adapter gets a copy of. Its size at
                    // this point decides between the pager and the no-match text.
                    if (matches.size() != 0) {
                        // Shows the pager and the dots even when the preceding LeaguesTask status
                        // hid nothing.
                        teamMatchPager.setVisibility(View.VISIBLE);
                        pageIndicator.setVisibility(View.VISIBLE);
                        noMatchText.setVisibility(View.GONE);

                        // The adapter gets its own copy, so a later load that clears and refills
                        // the static list in the background does not change the pages shown.
                        MatchPagerAdapter matchPagerAdapter = new MatchPagerAdapter(getChildFragmentManager(), new ArrayList<>(matches));
                        // A new adapter replaces the old one, so the pager starts again at the
                        // first match.
                        teamMatchPager.setAdapter(matchPagerAdapter);//set match viewpager adapter

                        pageIndicator.setViewPager(teamMatchPager);
                        // A single match shows no dots: one item hides the indicator shown a few
                        // lines up, while two or more keep it.
                        if (matches.size() > 1) {
                            pageIndicator.setVisibility(View.VISIBLE);
                        } else {
                            pageIndicator.setVisibility(View.GONE);
                        }


                        // Each successful load adds another listener and none is removed here, so
                        // after three loads each page event reaches the indicator through three of
                        // these listeners.
                        teamMatchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int position) {
                                pageIndicator.onPageSelected(position);
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                pageIndicator.onPageScrollStateChanged(state);
                            }
                        });


                    } else {
                        // An errorcode of 0 with no items shows the server message.
                        noMatchText.setVisibility(View.VISIBLE);
                        // message can be empty here if the server sent none.
                        noMatchText.setText(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Any non-zero code hides the pager and the dots. The message is whatever the
                // worker stored, or null if it failed before reading one.
                teamMatchPager.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.GONE);
                noMatchText.setVisibility(View.VISIBLE);
                noMatchText.setText(message);
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Match Viewpager  adapter for list of matches
     */
    private class MatchPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {


        /**
         * A copy of the outer static matches, taken by LoadMatchesTask when the load ended.
         */
        private ArrayList<MatchInfo> matches;


        /**
         * Keeps the copy made in onPostExecute, so a later load does not change the pages of this
         * adapter.
         */
        public MatchPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<MatchInfo> serverMatches) {
            super(fm);
            matches = serverMatches;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built on demand. buildScheduleText runs inside newInstance, so the live or
            // not-started decision uses the time a page is created, not the time of the load.
            return MatchWidgetFragment.newInstance(matches.get(position), context);
        }

        /**
         * Returns the size of the copied list, which a later load does not change.
         */
        @Override
        public int getCount() {
            // Show total pages.
            return matches.size();
        }
    }


    /**
     * Fragment to hold  widget for each match
     */
    public static class MatchWidgetFragment extends Fragment {

        /**
         * All five fields come from the arguments Bundle, so they are restored when the state
         * pager recreates the page.
         */
        private String countryAName;
        private String countryBName;
        private String flagAUrl;
        private String flagBUrl;
        private String scheduleText;
        /**
         * Static and overwritten by each newInstance call, so every page loads its flags with the
         * context from the latest call.
         */
        public static Context appContext;


        /**
         * Creates new instance for this fragment and supply match info as a bundle
         */
        public static MatchWidgetFragment newInstance(MatchInfo info, Context context) {

            // Each page creation sets the shared context before the Bundle is filled.
            appContext = context;

            MatchWidgetFragment fragment = new MatchWidgetFragment();
            Bundle args = new Bundle();
            args.putString("CountryA", info.getCountryA());
            args.putString("CountryB", info.getCountryB());
            // FlagA and FlagB carry getFlagA and getFlagB, which hold the values LoadMatchesTask
            // read under teamAFlagKey and teamBFlagKey.
            args.putString("FlagA", info.getFlagA());
            args.putString("FlagB", info.getFlagB());
            // The schedule text is fixed here as HTML and can be null when buildScheduleText finds
            // no case.
            args.putString("Schedule", info.buildScheduleText());


            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {


            // StrictMode exists from API level 9. permitAll lifts the thread policy of the calling
            // thread, which for fragment callbacks is the main thread, and it is set before
            // super.onCreate.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            super.onCreate(savedInstanceState);
            // Without arguments all five fields stay null, and the view then shows placeholder
            // flags and the text null for the names.
            if (getArguments() != null) {
                countryAName = getArguments().getString("CountryA");
                countryBName = getArguments().getString("CountryB");
                flagAUrl = getArguments().getString("FlagA");
                flagBUrl = getArguments().getString("FlagB");
                scheduleText = getArguments().getString("Schedule");


            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

            // Inflates through the host activity's inflater rather than the one passed in, without
            // attaching to the container.
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.row_match_widget, container, false);

            try {
                ImageView countryAFlagImageView = (ImageView) view.findViewById(R.id.countryAFlag);

                // Picasso loads the image asynchronously: the placeholder shows first, and the
                // same drawable replaces it if the load fails.
                if (AppUtils.isNotBlank(flagAUrl)) {
                    Picasso.with(appContext)
                            .load(flagAUrl)
                            .placeholder(R.drawable.loading)
                            .transform(new RoundedBitmapTransform(5, 4)).error(R.drawable.loading)

                            .into(countryAFlagImageView);
                } else {
                    // A blank URL skips the request and shows the placeholder at once.
                    countryAFlagImageView.setImageResource(R.drawable.loading);//place holder image
                }

                TextView countryANameView = (TextView) view.findViewById(R.id.countryAName);
                // String.format with %s turns a null name into the text null.
                countryANameView.setText(String.format("%s", countryAName));


                ImageView countryBFlagImageView = (ImageView) view.findViewById(R.id.countryBFlag);

                // Team B's flag follows the same rules as team A's: a network load with the
                // placeholder, or the placeholder alone for a blank URL.
                if (AppUtils.isNotBlank(flagBUrl)) {
                    Picasso.with(appContext)
                            .load(flagBUrl)
                            .placeholder(R.drawable.loading)
                            .transform(new RoundedBitmapTransform(5, 4)).error(R.drawable.loading)

                            .into(countryBFlagImageView);
                } else {
                    countryBFlagImageView.setImageResource(R.drawable.loading);//place holder image
                }

                TextView countryBNameView = (TextView) view.findViewById(R.id.countryBName);
                countryBNameView.setText(String.format("%s", countryBName));

                TextView textViewSchedule = (TextView) view.findViewById(R.id.tvMatchDetail);
                // Html.fromHtml interprets the big, B and br tags that buildScheduleText built.
                textViewSchedule.setText(Html.fromHtml(scheduleText));

            } catch (Exception e) {
                // Any failure while binding is printed, and the partly filled view is still
                // returned.
                e.printStackTrace();
            }
            return view;
        }


    }


}
