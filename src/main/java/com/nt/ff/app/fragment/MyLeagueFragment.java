/*
 * Shows the signed-in user's leagues in four status tabs (draft, upcoming, live, completed), each
 * filtered by a role spinner whose first row means "Team" and any other row "Admin". newInstance
 * must run first: it resets the static per-tab lists, load flags and counters, and stores the
 * context, activity and host container that onCreateView and the listeners read. onCreateView
 * binds the views and, on first creation with a network, calls loadLeagues. loadLeagues starts
 * MyLeagueTask for the counters and MyLeagueFetchTask for the list, and the fetch callback
 * restyles the tabs through setTabSelection.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.CreateLeagueActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.MyLeagueAdapter;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;
import com.nt.ff.app.setter_getter.SpinnerNavItem;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.SpinnerNavAdapter;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.webservices.MyLeagueFetchTask;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The league lists, counters, load flags, context, activity and container are static, so every
 * instance shares them and they outlive any one instance. The bound views, the selection flags,
 * roleFilter and currentTab belong to each instance. The NewApi suppression covers setElevation,
 * and each call to it is guarded by an SDK_INT check for Lollipop.
 */
@SuppressLint("NewApi")
public class MyLeagueFragment extends Fragment {

    /* The League Type can be:
    *  0 - draft
    *  1 - Upcoming
    *  2 - Live
    *  3 - Completed
    * */

    private RecyclerView leagueList;
    /**
     * Headline empty-state text for the current tab. Each redraw hides it first and shows it again
     * only when the role-filtered list is empty.
     */
    private TextView noDataText;
    private HorizontalScrollView tabHeaderScroll;
    /**
     * Detail line under noDataText. On the draft tab it carries noDraftMessage, whose link
     * receives taps only through the LinkMovementMethod set on this view.
     */
    private TextView tvNoLeagueFound;
    /**
     * Draft-tab empty message with a clickable span. It is built once per onCreateView and reused
     * by the draft tap handler and by setTabSelection(0, true, ...).
     */
    private SpannableString noDraftMessage;
    /**
     * Role filter. Its selection listener rewrites roleFilter and redraws whichever tab is
     * currently flagged as selected.
     */
    private Spinner spnMyParticipationInLeague;
    private ProgressBar progressBar;

    /**
     * Spinner rows, rebuilt from the participation string array on every onCreateView. The list is
     * cleared first so a recreated view does not add a second copy of each entry.
     */
    private ArrayList<SpinnerNavItem> navDrawerItems = new ArrayList<>();

    /**
     * Compared case-insensitively with each item's getMyRole(). It stays empty until the spinner
     * listener first runs, so a redraw before then keeps only items whose role is empty.
     */
    private String roleFilter = "";

    /**
     * Status string passed to loadLeagues and reloaded by swipe-to-refresh. It starts as the draft
     * literal and is replaced by a MyLeagueFetchTask constant on each tab tap.
     */
    private String currentTab = "draft";

    //Define Tabs
    private RelativeLayout rlDraftPending, rlUpcoming, rlLive, rlCompleted;
    /**
     * setTabSelection recolours these title and counter texts. The counters show the static
     * counts, with completed capped at 5.
     */
    private TextView tvDraftPendingTitle, tvUpcomingTitle, tvLiveTitle, tvCompletedTitle,
            tvDraftPendingCounter, tvUpcomingCounter, tvLiveCounter, tvCompletedCounter;

    //Define Tab Counter
    static int draftCount;
    /**
     * Static so a recreated view can show the counts without a new request. newInstance zeroes
     * them and MyLeagueTask overwrites them from the count response on a worker thread.
     */
    static int upcomingCount;
    static int liveCount;
    static int completedCount;

    //Define Tab Selection Flag
    private boolean draftSelected = false;
    /**
     * After any tab tap or selecting setTabSelection call, exactly one of the four flags is true.
     * All four stay false until then, and the spinner listener does nothing while none is set.
     */
    private boolean upcomingSelected = false;
    private boolean liveSelected = false;
    private boolean completedSelected = false;

    //Set in onCreate; triggers the initial load when the view is created
    private boolean firstLoad = false;

    //Define League Data for Each Tab
    public static ArrayList<MyLeagueDataItem> items;
    /**
     * The per-tab lists are static and shared. This class only clears them in newInstance and
     * reads them. Each adapter gets a fresh filtered copy, so the shared lists are never changed
     * here.
     */
    public static ArrayList<MyLeagueDataItem> draftItems = new ArrayList<MyLeagueDataItem>();
    public static ArrayList<MyLeagueDataItem> upcomingItems = new ArrayList<MyLeagueDataItem>();
    public static ArrayList<MyLeagueDataItem> liveItems = new ArrayList<MyLeagueDataItem>();
    public static ArrayList<MyLeagueDataItem> completedItems = new ArrayList<MyLeagueDataItem>();

    //Define Loading Status
    public static Boolean draftNeedsLoad = true;
    /**
     * A tab tap reuses its cached list when the list is non-empty or its flag is false; otherwise
     * it calls loadLeagues. newInstance sets all four flags back to true.
     */
    public static Boolean upcomingNeedsLoad = true;
    public static Boolean liveNeedsLoad = true;
    public static Boolean completedNeedsLoad = true;

    /**
     * Static context set only in newInstance. onCreateView and all listeners use it for resources,
     * dialogs and the network check.
     */
    private static Context context;
    /**
     * Read from the "position" argument in onCreate. newInstance stores only "title", and
     * Bundle.getInt returns 0 for a missing key, so instances built there hold 0.
     */
    int position;
    /**
     * Host view group passed to newInstance. The create-league button is looked up in it, not in
     * this fragment's own layout.
     */
    static ViewGroup container;
    private View rootView;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Used for the input-method service and for MyLeagueAdapter and MyLeagueFetchTask, and
     * finished when the create-league screen is opened.
     */
    static  android.support.v7.app.AppCompatActivity activity;
    /**
     * Set true by MyLeagueTask's worker thread once the count request returns a non-blank body.
     */
    public static Boolean responseReceived = false;
    public static MyLeagueData myLeagueData;

    /**
     * Resets all static state, then records the context, activity and container that onCreateView
     * depends on, so it must be called before the fragment's view is created. Because the lists
     * and counters are static, calling it again also empties the data shown by any earlier
     * instance. The title goes into the arguments bundle.
     */
    public static Fragment newInstance(ViewGroup container, Context context,
                                       android.support.v7.app.AppCompatActivity activity, String title) {

        Log.e("MyLeagueFragment", "MyLeagueFragment newInstance ");

        //Reset the shared league data and counters
        items = new ArrayList<>();
        // The lists are cleared in place rather than replaced, so any other holder of these same
        // list objects also sees them empty.
        draftItems.clear();
        liveItems.clear();
        completedItems.clear();
        upcomingItems.clear();

        // Every tab starts as needing a load, so the first tap on a tab whose list is empty calls
        // loadLeagues.
        Boolean needsLoad = true;
        completedNeedsLoad = needsLoad;
        liveNeedsLoad = needsLoad;
        upcomingNeedsLoad = needsLoad;
        draftNeedsLoad = needsLoad;

        MyLeagueFragment.context = context;
        MyLeagueFragment.activity = activity;
        MyLeagueFragment.container = container;

        // Zeroed so the counters read 0 until MyLeagueTask writes new values.
        draftCount = 0;
        upcomingCount = 0;
        liveCount = 0;
        completedCount = 0;

        MyLeagueFragment fragment = new MyLeagueFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks a fresh instance. onCreateView starts a load only while this is true and clears it
        // once the load has been started.
        firstLoad = true;

        this.position = getArguments().getInt("position");
    }


    /**
     * Builds the whole screen in one pass. It hides the keyboard, wires the create-league button,
     * spinner, four tab headers and swipe refresh, then either starts the first load or redraws
     * from the static counts and items. Without a network on entry, only the layout and refresh
     * colours are set up and a no-internet dialog is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Hides the soft keyboard for whichever activity view has focus. Any exception from this
        // is swallowed and does not stop the view from being built.
        InputMethodManager inputManager = (InputMethodManager)
                activity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        0);
            }
        } catch (Exception ex) {

        }


        try {

            // Chooses between full setup and the reduced, layout-only path in the else branch
            // further down.
            if (AppUtils.isNetworkAvailable(context)) {
                // Looked up in the static container. If it is not found, bt is null and the
                // setOnClickListener call throws before inflation, which lands in the
                // NullPointerException catch at the end.
                final Button bt = (Button) MyLeagueFragment.container
                        .findViewById(R.id.btnCreateLeagueHome);
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (AppUtils.isNetworkAvailable(context)) {

                            // The coin balance is stored as text in preferences and parsed again
                            // on every tap.
                            final int userCoin = Integer.parseInt(Application.preferences
                                    .getUserCoin());
                            // Balances up to and including 15000 only get the informational
                            // dialog. For example, 15000 stops here, while 15001 goes on to the
                            // create-league launch.
                            if (userCoin <= 15000) {
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                                        context);
                                builder.setTitle(context.getResources()
                                        .getString(
                                                R.string.create_league_title));
                                builder.setCancelable(false);
                                builder.setMessage(context
                                        .getResources()
                                        .getString(
                                                R.string.coins_below_15000));
                                builder.setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();

                            } else {
                                if (userCoin <= 0) {

                                    new MessageDialog(
                                            context,
                                            context.getResources().getString(
                                                    R.string.coins_not_sufficient));
                                } else {
                                    // Opens CreateLeagueActivity in the my-league create mode,
                                    // then finishes the host activity, removing it from the back
                                    // stack.
                                    Intent it = new Intent(getActivity(),
                                            CreateLeagueActivity.class);
                                    it.putExtra("page_type",
                                            "page_type_create_my_league");
                                    startActivity(it);
                                    activity.finish();
                                }

                            }

                        } else {
                            new MessageDialog(context, R.string.no_internet);
                        }
                    }
                });
                // Inflated without attaching to the parent. The fragment returns it at the end of
                // this method.
                rootView = inflater.inflate(R.layout.fragment_my_league,
                        container, false);
                swipeRefresh = (SwipeRefreshLayout) rootView
                        .findViewById(R.id.myLeagueSwipeRefreshLayout);

                swipeRefresh
                        .setColorSchemeResources(R.color.primary, R.color.orange,
                                R.color.primaryDark, R.color.green, R.color.blue);
                // The refresh indicator is shown from the start. swipeRefresh is later handed to
                // MyLeagueFetchTask in loadLeagues, and the offline branches turn the indicator
                // off themselves.
                swipeRefresh.setRefreshing(true);

                leagueList = (RecyclerView) rootView
                        .findViewById(R.id.my_league_cardList);


                progressBar = (ProgressBar) rootView.findViewById(R.id.processMyLeague);

                spnMyParticipationInLeague = (Spinner) rootView.findViewById(R.id.spnMyParticipationInLeague);

                // One spinner row per string in the participation array. The listener below maps
                // row 0 to "Team" and every other row to "Admin".
                String[] spinner_array = context.getResources().getStringArray(R.array.my_league_participation_array);
                navDrawerItems.clear();

                for (String title: spinner_array){

                    navDrawerItems
                            .add(new SpinnerNavItem(
                                    title));

                }

                SpinnerNavAdapter spinnerNavAdapter = new SpinnerNavAdapter(
                        context,
                        navDrawerItems);
                spnMyParticipationInLeague.setAdapter(spinnerNavAdapter);

                // Redraws only the tab whose selection flag is set, calling setTabSelection with
                // the new role so that tab's list is filtered again. The other flags are then
                // cleared, which matches what setTabSelection already did. The two branches differ
                // only in the role string.
                spnMyParticipationInLeague.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        try {

                            if( i == 0) {
                                roleFilter = "Team";
                                // The message views are hidden before the redraw; setTabSelection
                                // shows them again if the filtered list is empty.
                                if (draftSelected) {

                                    noDataText.setVisibility(View.GONE);
                                    tvNoLeagueFound.setVisibility(View.GONE);


                                    setTabSelection(0, true, roleFilter);
                                    upcomingSelected = false;
                                    liveSelected = false;
                                    completedSelected = false;

                                } else if (upcomingSelected) {
                                    noDataText.setVisibility(View.GONE);
                                    tvNoLeagueFound.setVisibility(View.GONE);

                                    setTabSelection(1, true, roleFilter);
                                    draftSelected = false;
                                    liveSelected = false;
                                    completedSelected = false;

                                } else if (liveSelected) {

                                    noDataText.setVisibility(View.GONE);
                                    tvNoLeagueFound.setVisibility(View.GONE);

                                    setTabSelection(2, true, roleFilter);
                                    draftSelected = false;
                                    upcomingSelected = false;
                                    completedSelected = false;
                                } else if (completedSelected) {

                                    noDataText.setVisibility(View.GONE);
                                    tvNoLeagueFound.setVisibility(View.GONE);

                                    setTabSelection(3, true, roleFilter);
                                    draftSelected = false;
                                    upcomingSelected = false;
                                    liveSelected = false;

                                }

                            }else {
                                // Any row other than the first selects Admin, so rows 1 and 2 give
                                // the same filter.
                                roleFilter = "Admin";
                                if (draftSelected) {

                                    noDataText.setVisibility(View.GONE);
                                    tvNoLeagueFound.setVisibility(View.GONE);


                                    setTabSelection(0, true, roleFilter);
                                    upcomingSelected = false;
                                    liveSelected = false;
                                    completedSelected = false;

                                } else if (upcomingSelected) {
                                    noDataText.setVisibility(View.GONE);
                                    tvNoLeagueFound.setVisibility(View.GONE);

                                    setTabSelection(1, true, roleFilter);
                                    draftSelected = false;
                                    liveSelected = false;
                                    completedSelected = false;

                                } else if (liveSelected) {

                                    noDataText.setVisibility(View.GONE);
                                    tvNoLeagueFound.setVisibility(View.GONE);

                                    setTabSelection(2, true, roleFilter);
                                    draftSelected = false;
                                    upcomingSelected = false;
                                    completedSelected = false;
                                } else if (completedSelected) {

                                    noDataText.setVisibility(View.GONE);
                                    tvNoLeagueFound.setVisibility(View.GONE);

                                    setTabSelection(3, true, roleFilter);
                                    draftSelected = false;
                                    upcomingSelected = false;
                                    liveSelected = false;

                                }
                            }
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Only passed on to MyLeagueFetchTask; nothing else in this class uses it.
                tabHeaderScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsvInnerTabHeader);
                noDataText = (TextView) rootView.findViewById(R.id.tvNoDataFound);
                // Starts invisible, so it keeps its layout space until a redraw sets it GONE or
                // VISIBLE.
                noDataText.setVisibility(View.INVISIBLE);

                tvNoLeagueFound = (TextView) rootView.findViewById(R.id.tvNoLeagueFound);
                // LinkMovementMethod routes touches to the ClickableSpan in noDraftMessage. The
                // transparent highlight stops the tapped text from being tinted.
                tvNoLeagueFound.setMovementMethod(LinkMovementMethod.getInstance());
                tvNoLeagueFound.setHighlightColor(Color.TRANSPARENT);

                noDraftMessage = new SpannableString(getString(R.string.msg_no_draft_pending_detail));

                // Tapping the link in the empty-draft message runs the same create-league flow as
                // the button, including its network and coin checks.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Log.e("MyLeagueFragment", "SpannableString onClick");

                        bt.performClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);

                        // Draws the link underlined in white instead of in the default link
                        // colour.
                        ds.setUnderlineText(true);
                        ds.setColor(Color.WHITE);

                    }
                };
                // The span covers characters 58 up to 69 of the resource string. These indices
                // must stay within the string's length, since setSpan throws otherwise, and they
                // must move if the wording changes.
                noDraftMessage.setSpan(clickableSpan, 58, 69, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvNoLeagueFound.setVisibility(View.INVISIBLE);

                rlDraftPending = (RelativeLayout) rootView.findViewById(R.id.rlDraftPending);
                tvDraftPendingTitle = (TextView) rootView.findViewById(R.id.tvDraftPendingTitle);
                tvDraftPendingCounter = (TextView) rootView.findViewById(R.id.tvDraftPendingCounter);

                rlUpcoming = (RelativeLayout) rootView.findViewById(R.id.rlUpcoming);
                tvUpcomingTitle = (TextView) rootView.findViewById(R.id.tvUpcomingTitle);
                tvUpcomingCounter = (TextView) rootView.findViewById(R.id.tvUpcomingCounter);

                rlLive = (RelativeLayout) rootView.findViewById(R.id.rlLive);
                tvLiveTitle = (TextView) rootView.findViewById(R.id.tvLiveTitle);
                tvLiveCounter = (TextView) rootView.findViewById(R.id.tvLiveCounter);

                rlCompleted = (RelativeLayout) rootView.findViewById(R.id.rlCompleted);
                tvCompletedTitle = (TextView) rootView.findViewById(R.id.tvCompletedTitle);
                tvCompletedCounter = (TextView) rootView.findViewById(R.id.tvCompletedCounter);

                // Draft tab tap. It records the tab, then either restyles the four tabs from
                // cached data or starts loadLeagues, and in both cases redraws the draft list
                // filtered by roleFilter afterwards. That final redraw is needed because the
                // deselecting setTabSelection calls that follow the selecting one hide any
                // empty-state message it showed.
                rlDraftPending.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("MyLeagueFragment", "rlDraftPending.setOnClick");

                        noDataText.setVisibility(View.GONE);
                        tvNoLeagueFound.setVisibility(View.GONE);

                        currentTab = MyLeagueFetchTask.DRAFT;

                        draftSelected = true;
                        upcomingSelected = false;
                        liveSelected = false;
                        completedSelected = false;

                        if (AppUtils.isNetworkAvailable(context)) {

                            // Cached data is used when the draft list has items or no longer needs
                            // loading. For example, an empty list with draftNeedsLoad still true
                            // goes to loadLeagues instead.
                            if(draftItems.size() != 0 || !draftNeedsLoad){

                                setTabSelection(0, true, roleFilter);
                                setTabSelection(1, false, roleFilter);
                                setTabSelection(2, false, roleFilter);
                                setTabSelection(3, false, roleFilter);
                                spnMyParticipationInLeague.setVisibility(View.VISIBLE);
                                // Puts the role spinner back on its first row, which the listener
                                // maps to Team.
                                spnMyParticipationInLeague.setSelection(0);


                            }else {
                                // The load runs asynchronously. The redraw below still runs now on
                                // whatever the draft list holds, and the fetch callback restyles
                                // the tabs again when it finishes.
                                loadLeagues(false, currentTab);
                            }

                        } else {
                            swipeRefresh.setRefreshing(false);
                            new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                        }

                        try {

                            noDataText.setVisibility(View.GONE);
                            tvNoLeagueFound.setVisibility(View.GONE);

                            // Filters into a new list, leaving the shared static list unchanged.
                            // An empty result shows the headline and the clickable no-draft
                            // detail.
                            ArrayList<MyLeagueDataItem> list = new ArrayList<>();
                            for (int i = 0; i < draftItems.size(); i++) {
                                if (draftItems.get(i).getMyRole().equalsIgnoreCase(roleFilter))
                                    list.add(draftItems.get(i));
                            }
                            if (list.size() != 0) {
                                noDataText.setVisibility(View.GONE);
                                tvNoLeagueFound.setVisibility(View.GONE);
                                leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                        list));
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(R.string.msg_no_draft_pending);

                                tvNoLeagueFound.setVisibility(View.VISIBLE);
                                // Brought to the front and focused so the span in noDraftMessage
                                // can take the tap ahead of overlapping siblings.
                                tvNoLeagueFound.bringToFront();
                                tvNoLeagueFound.requestLayout();
                                tvNoLeagueFound.requestFocus();
                                tvNoLeagueFound.setMovementMethod(LinkMovementMethod.getInstance());
                                tvNoLeagueFound.setHighlightColor(Color.TRANSPARENT);
                                tvNoLeagueFound.setText(noDraftMessage);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                // Upcoming tab tap. Same flow as the draft tab, using upcomingItems and
                // upcomingNeedsLoad, with plain-text empty messages instead of the clickable one.
                rlUpcoming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("MyLeagueFragment", "rlUpcoming.setOnClick");

                        noDataText.setVisibility(View.GONE);
                        tvNoLeagueFound.setVisibility(View.GONE);

                        currentTab = MyLeagueFetchTask.UPCOMING;

                        draftSelected = false;
                        upcomingSelected = true;
                        liveSelected = false;
                        completedSelected = false;

                        if (AppUtils.isNetworkAvailable(context)) {



                            // An empty upcoming list that still needs loading goes to loadLeagues;
                            // otherwise the cached list is restyled and shown.
                            if(upcomingItems.size() != 0 || !upcomingNeedsLoad){
                                //Show active tab title
                                setTabSelection(0, false, roleFilter);
                                setTabSelection(1, true, roleFilter);
                                setTabSelection(2, false, roleFilter);
                                setTabSelection(3, false, roleFilter);
                                spnMyParticipationInLeague.setVisibility(View.VISIBLE);
                                spnMyParticipationInLeague.setSelection(0);



                            }else {

                                loadLeagues(false, currentTab);
                            }

                        } else {
                            swipeRefresh.setRefreshing(false);
                            new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                        }

                        try {
                            noDataText.setVisibility(View.GONE);
                            tvNoLeagueFound.setVisibility(View.GONE);

                            ArrayList<MyLeagueDataItem> list = new ArrayList<>();
                            for (int i = 0; i < upcomingItems.size(); i++) {
                                if (upcomingItems.get(i).getMyRole().equalsIgnoreCase(roleFilter))
                                    list.add(upcomingItems.get(i));
                            }
                            if (list.size() != 0) {
                                noDataText.setVisibility(View.GONE);
                                tvNoLeagueFound.setVisibility(View.GONE);
                                leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                        list));
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(R.string.msg_no_upcoming);
                                tvNoLeagueFound.setVisibility(View.VISIBLE);
                                tvNoLeagueFound.setText(R.string.msg_no_upcoming_detail);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                // Live tab tap. Same flow as the draft tab, using liveItems and liveNeedsLoad,
                // with plain-text empty messages.
                rlLive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("MyLeagueFragment", "rlLive.setOnClick");

                        noDataText.setVisibility(View.GONE);
                        tvNoLeagueFound.setVisibility(View.GONE);

                        currentTab = MyLeagueFetchTask.LIVE;

                        draftSelected = false;
                        upcomingSelected = false;
                        liveSelected = true;
                        completedSelected = false;

                        if (AppUtils.isNetworkAvailable(context)) {


                            if(liveItems.size() != 0 || !liveNeedsLoad){

                                //Show active tab title
                                setTabSelection(0, false, roleFilter);
                                setTabSelection(1, false, roleFilter);
                                setTabSelection(2, true, roleFilter);
                                setTabSelection(3, false, roleFilter);
                                spnMyParticipationInLeague.setVisibility(View.VISIBLE);
                                spnMyParticipationInLeague.setSelection(0);

                            } else {
                                loadLeagues(false, currentTab);

                            }

                        } else {
                            swipeRefresh.setRefreshing(false);
                            new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                        }

                        try {
                            noDataText.setVisibility(View.GONE);
                            tvNoLeagueFound.setVisibility(View.GONE);

                            ArrayList<MyLeagueDataItem> list = new ArrayList<>();
                            for (int i = 0; i < liveItems.size(); i++) {
                                if (liveItems.get(i).getMyRole().equalsIgnoreCase(roleFilter))
                                    list.add(liveItems.get(i));
                            }
                            if (list.size() != 0) {
                                noDataText.setVisibility(View.GONE);
                                tvNoLeagueFound.setVisibility(View.GONE);
                                leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                        list));
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(R.string.msg_no_live);
                                tvNoLeagueFound.setVisibility(View.VISIBLE);
                                tvNoLeagueFound.setText(R.string.msg_no_live_detail);
                            }

                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                // Completed tab tap. Same flow as the draft tab, using completedItems and
                // completedNeedsLoad, with plain-text empty messages.
                rlCompleted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("MyLeagueFragment", "rlCompleted.setOnClick");

                        noDataText.setVisibility(View.GONE);
                        tvNoLeagueFound.setVisibility(View.GONE);

                        currentTab = MyLeagueFetchTask.COMPLETED;

                        draftSelected = false;
                        upcomingSelected = false;
                        liveSelected = false;
                        completedSelected = true;

                        if (AppUtils.isNetworkAvailable(context)) {


                            if(completedItems.size() != 0 || !completedNeedsLoad){


                                //Show active tab title
                                setTabSelection(0, false, roleFilter);
                                setTabSelection(1, false, roleFilter);
                                setTabSelection(2, false, roleFilter);
                                setTabSelection(3, true, roleFilter);
                                spnMyParticipationInLeague.setVisibility(View.VISIBLE);
                                spnMyParticipationInLeague.setSelection(0);

                            } else {

                                loadLeagues(false, currentTab);

                            }

                        } else {
                            swipeRefresh.setRefreshing(false);
                            new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                        }

                        try {
                            noDataText.setVisibility(View.GONE);
                            tvNoLeagueFound.setVisibility(View.GONE);

                            ArrayList<MyLeagueDataItem> list = new ArrayList<>();
                            for (int i = 0; i < completedItems.size(); i++) {
                                if (completedItems.get(i).getMyRole().equalsIgnoreCase(roleFilter))
                                    list.add(completedItems.get(i));
                            }
                            if (list.size() != 0) {
                                noDataText.setVisibility(View.GONE);
                                tvNoLeagueFound.setVisibility(View.GONE);
                                leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                        list));
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(R.string.msg_no_completed);
                                tvNoLeagueFound.setVisibility(View.VISIBLE);
                                tvNoLeagueFound.setText(R.string.msg_no_completed_detail);
                            }
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                });

                // Tells RecyclerView that adapter changes do not change its own size. Lists here
                // are swapped by setting a new adapter rather than by changing the old one.
                leagueList.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                leagueList.setLayoutManager(layoutManager);


                // Pull-to-refresh reloads the current tab with clearData set to true. Without a
                // network it stops the indicator and shows the no-internet dialog instead.
                swipeRefresh
                        .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                            @Override
                            public void onRefresh() {

                                if (AppUtils.isNetworkAvailable(context)) {

                                    loadLeagues(true, currentTab);

                                } else {
                                    swipeRefresh.setRefreshing(false);
                                    new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                                        @Override
                                        public void onConfirm() {

                                        }
                                    });
                                }
                            }
                        });


                // First creation after onCreate loads from the network. When offline, firstLoad
                // stays true, so the next onCreateView tries the load again.
                if (firstLoad) {

                    if (AppUtils.isNetworkAvailable(context)) {
                        loadLeagues(false, currentTab);
                        firstLoad = false;
                    } else {
                        swipeRefresh.setRefreshing(false);
                        new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }


                } else {

                    // Re-created view with no load. The counters come from the static counts, with
                    // completed capped at 5, so 8 shows as 5. The list shows the static items
                    // list, which newInstance reset to empty.
                    tvCompletedCounter.setText(String.format("%d", (completedCount > 5 ? 5 : completedCount)) );
                    tvLiveCounter.setText(String.format("%d", liveCount) );
                    tvUpcomingCounter.setText(String.format("%d", upcomingCount) );
                    tvDraftPendingCounter.setText(String.format("%d", draftCount) );

                    leagueList.setVisibility(View.VISIBLE);
                    spnMyParticipationInLeague.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                    leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                            items));

                }

            } else {
                // Offline path. Only the layout and refresh colours are set up; the tabs, spinner
                // and list stay unbound and no load is started.
                rootView = inflater.inflate(R.layout.fragment_my_league,
                        container, false);
                swipeRefresh = (SwipeRefreshLayout) rootView
                        .findViewById(R.id.myLeagueSwipeRefreshLayout);

                swipeRefresh
                        .setColorSchemeResources(R.color.primary, R.color.orange,
                                R.color.primaryDark, R.color.green, R.color.blue);
                swipeRefresh.setRefreshing(false);
                new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm() {

                    }
                });

            }
        } catch (NullPointerException ex) {
            // A NullPointerException anywhere in setup ends it here. The method then returns
            // whatever rootView holds, which is null if the exception came before inflation.
            ex.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Styles one tab as selected or normal; tabIndicator 0 to 3 means draft, upcoming, live and
     * completed, and any other value only hides the two message views. Selecting also sets the
     * four flags for that tab and rebuilds the list from that tab's static items filtered by
     * myRole. Every call first hides the message views, so a caller styling several tabs must make
     * the selecting call last to keep an empty-state message visible.
     */
    private void setTabSelection(int tabIndicator, boolean mSelectionFlag, String myRole){

        Log.e("MyLeagueFragment", "setTabSelectionOnTap: tabIndicator:"+tabIndicator+ " mSelectionFlag:"+mSelectionFlag);

        noDataText.setVisibility(View.GONE);
        tvNoLeagueFound.setVisibility(View.GONE);

        if(tabIndicator == 0){

            if(mSelectionFlag) {

                draftSelected = true;
                upcomingSelected = false;
                liveSelected = false;
                completedSelected = false;

                // setElevation exists only from Lollipop on. Older devices get just the background
                // and colour change.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    rlDraftPending.setElevation(10);// use float value
                }
                rlDraftPending.setBackgroundResource(R.drawable.rounded_corner_my_league_tab);
                tvDraftPendingTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_title));
                tvDraftPendingCounter.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_text_counter));

                try {

                    noDataText.setVisibility(View.GONE);
                    tvNoLeagueFound.setVisibility(View.GONE);

                    // Case-insensitive match: an item whose role is "team" passes a "Team" filter.
                    // The result is a new list, so draftItems is not changed.
                    ArrayList<MyLeagueDataItem> list = new ArrayList<>();
                    for (int i = 0; i < draftItems.size(); i++) {

                        Log.e("MyLeagueFragment", "myRole:"+myRole + " i:"+draftItems.get(i).getMyRole().toString());
                        if (draftItems.get(i).getMyRole().equalsIgnoreCase(myRole))
                            list.add(draftItems.get(i));
                    }
                    if (list.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        tvNoLeagueFound.setVisibility(View.GONE);
                        leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                list));
                    } else {
                        // The empty adapter is still set so rows from the previously shown tab do
                        // not stay under the empty-state message.
                        leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                list));
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(R.string.msg_no_draft_pending);

                        tvNoLeagueFound.setVisibility(View.VISIBLE);
                        tvNoLeagueFound.bringToFront();
                        tvNoLeagueFound.requestLayout();
                        tvNoLeagueFound.requestFocus();
                        // The link movement method and transparent highlight are reapplied before
                        // the spannable text is set, so the link in noDraftMessage stays tappable.
                        tvNoLeagueFound.setMovementMethod(LinkMovementMethod.getInstance());
                        tvNoLeagueFound.setHighlightColor(Color.TRANSPARENT);
                        tvNoLeagueFound.setText(noDraftMessage);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else {

                // Deselecting flattens the elevation and replaces the rounded drawable with a
                // plain colour. This branch leaves the selection flags unchanged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    rlDraftPending.setElevation(0);// use float value
                }
                rlDraftPending.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_normal));
                tvDraftPendingTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_normal_title));
                tvDraftPendingCounter.setTextColor(ContextCompat.getColor(context, R.color.tab_normal_text_counter));
            }

        }else if(tabIndicator == 1){

            // Upcoming tab: same selected styling and role-filtered redraw as tab 0, using
            // upcomingItems and plain-text empty messages.
            if(mSelectionFlag) {

                draftSelected = false;
                upcomingSelected = true;
                liveSelected = false;
                completedSelected = false;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    rlUpcoming.setElevation(10);// use float value

                }
                rlUpcoming.setBackgroundResource(R.drawable.rounded_corner_my_league_tab);
                tvUpcomingTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_title));
                tvUpcomingCounter.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_text_counter));

                try {

                    noDataText.setVisibility(View.GONE);
                    tvNoLeagueFound.setVisibility(View.GONE);

                    ArrayList<MyLeagueDataItem> list = new ArrayList<>();
                    for (int i = 0; i < upcomingItems.size(); i++) {
                        if (upcomingItems.get(i).getMyRole().equalsIgnoreCase(myRole))
                            list.add(upcomingItems.get(i));
                    }
                    if (list.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        tvNoLeagueFound.setVisibility(View.GONE);
                        leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                list));
                    } else {
                        leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                list));
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(R.string.msg_no_upcoming);

                        tvNoLeagueFound.setVisibility(View.VISIBLE);
                        tvNoLeagueFound.setText(R.string.msg_no_upcoming_detail);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }else {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    rlUpcoming.setElevation(0);// use float value
                }
                rlUpcoming.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_normal));
                tvUpcomingTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_normal_title));
                tvUpcomingCounter.setTextColor(ContextCompat.getColor(context, R.color.tab_normal_text_counter));

            }


        }else if(tabIndicator == 2){

            // Live tab: same selected styling and role-filtered redraw as tab 0, using liveItems
            // and plain-text empty messages.
            if(mSelectionFlag) {

                draftSelected = false;
                upcomingSelected = false;
                liveSelected = true;
                completedSelected = false;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    rlLive.setElevation(10);// use float value
                }
                rlLive.setBackgroundResource(R.drawable.rounded_corner_my_league_tab);
                tvLiveTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_title));
                tvLiveCounter.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_text_counter));

                try {

                    noDataText.setVisibility(View.GONE);
                    tvNoLeagueFound.setVisibility(View.GONE);

                    ArrayList<MyLeagueDataItem> list = new ArrayList<>();
                    for (int i = 0; i < liveItems.size(); i++) {
                        if (liveItems.get(i).getMyRole().equalsIgnoreCase(myRole))
                            list.add(liveItems.get(i));
                    }
                    if (list.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        tvNoLeagueFound.setVisibility(View.GONE);
                        leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                list));
                    } else {
                        leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                list));
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(R.string.msg_no_live);

                        tvNoLeagueFound.setVisibility(View.VISIBLE);
                        tvNoLeagueFound.setText(R.string.msg_no_live_detail);
                    }

                }catch (Exception ex) {
                    ex.printStackTrace();
                }

            }else {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    rlLive.setElevation(0);// use float value
                }
                rlLive.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_normal));
                tvLiveTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_normal_title));
                tvLiveCounter.setTextColor(ContextCompat.getColor(context, R.color.tab_normal_text_counter));

            }


        }else if(tabIndicator == 3){

            // Completed tab: same selected styling and role-filtered redraw as tab 0, using
            // completedItems and plain-text empty messages.
            if(mSelectionFlag) {


                draftSelected = false;
                upcomingSelected = false;
                liveSelected = false;
                completedSelected = true;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    rlCompleted.setElevation(10);// use float value
                }
                rlCompleted.setBackgroundResource(R.drawable.rounded_corner_my_league_tab);
                tvCompletedTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_title));
                tvCompletedCounter.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_text_counter));

                try {

                    noDataText.setVisibility(View.GONE);
                    tvNoLeagueFound.setVisibility(View.GONE);

                    ArrayList<MyLeagueDataItem> list = new ArrayList<>();
                    for (int i = 0; i < completedItems.size(); i++) {
                        if (completedItems.get(i).getMyRole().equalsIgnoreCase(myRole))
                            list.add(completedItems.get(i));
                    }
                    if (list.size() != 0) {
                        noDataText.setVisibility(View.GONE);
                        tvNoLeagueFound.setVisibility(View.GONE);
                        leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                list));
                    } else {
                        leagueList.setAdapter(new MyLeagueAdapter(context, activity,
                                list));
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(R.string.msg_no_completed);

                        tvNoLeagueFound.setVisibility(View.VISIBLE);
                        tvNoLeagueFound.setText(R.string.msg_no_completed_detail);

                    }

                }catch (Exception ex) {
                    ex.printStackTrace();
                }

            }else {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    rlCompleted.setElevation(0);// use float value
                }
                rlCompleted.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_normal));
                tvCompletedTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_normal_title));
                tvCompletedCounter.setTextColor(ContextCompat.getColor(context, R.color.tab_normal_text_counter));

            }

        }


    }

    /**
     * Fetches the four tab counts for the current user, writes them into the static counters, then
     * shows them on the UI thread. doInBackground starts the request on a worker thread and joins
     * it. It therefore returns only after the response has been handled, and the worker's writes
     * to the error fields and counts are visible in onPostExecute.
     */
    private class MyLeagueTask extends AsyncTask<Void, Void, Void> {

        /**
         * 0 means success. Other values set here are 1 for a blank body, 901 when the response has
         * no errorcode field, 902 for a connection failure, and 903 for any other exception such
         * as bad JSON or a non-numeric count. Otherwise the server's own code is kept.
         */
        private int errorCode = 0;
        private String errorMessage = "";


        /**
         * Filled on the UI thread in onPreExecute and read by the worker thread. loadLeagues
         * creates a new task for each load, so parameters do not pile up.
         */
        List<RequestParam> requestParams = new ArrayList<>();


        @Override
        protected void onPreExecute() {

            // The only parameter is the stored user id, sent under the count API's user key.
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.LeagueCountParams.userIdKey,
                    Application.preferences.getUserID()));
            super.onPreExecute();
        }

        /**
         * Returns null in every case. The outcome is carried in errorCode, errorMessage and the
         * static counts.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            final String myLeagueRequestUrl = WebServiceClient
                                    .buildRequestUrl(WebServiceClient.ApiContract.LeagueCountParams.myLeagueCountMethod);
                            final String resultMyLeague = WebServiceClient.postFormWithParams(
                                    myLeagueRequestUrl, requestParams);


                            // Any non-blank body counts as received, even if it then fails to
                            // parse.
                            if (AppUtils.isNotBlank(resultMyLeague)) {

                                responseReceived = true;
                                Log.e("MyLeagueFragment", "resultMyLeague:" + resultMyLeague);
                                JSONObject jsonMyLeague = new JSONObject(resultMyLeague);
                                // A response without errorcode is treated as error 901, not as
                                // success.
                                errorCode = jsonMyLeague.optInt("errorcode", 901);
                                errorMessage = jsonMyLeague.optString("message");

                                if (errorCode == 0) {

                                    JSONObject jsonObject = jsonMyLeague.getJSONObject(WebServiceClient.ApiContract.LeagueCountParams.dataKey);

                                    // optString gives an empty string for a missing key, and
                                    // parseInt then throws, ending parsing with error 903. Counts
                                    // parsed before that keep their new values. For example, if
                                    // the draft key is missing, completedCount is updated while
                                    // the draft, live and upcoming counts keep their previous
                                    // values.
                                    completedCount = Integer
                                            .parseInt(jsonObject.optString(WebServiceClient.ApiContract.LeagueCountParams.completedLeagueKey));
                                    draftCount = Integer
                                            .parseInt(jsonObject.optString(WebServiceClient.ApiContract.LeagueCountParams.draftLeagueKey));
                                    liveCount = Integer
                                            .parseInt(jsonObject.optString(WebServiceClient.ApiContract.LeagueCountParams.liveLeagueKey));
                                    upcomingCount = Integer
                                            .parseInt(jsonObject.optString(WebServiceClient.ApiContract.LeagueCountParams.upcomingLeagueKey));

                                }
                            } else {
                                // A blank body gets code 1 with the generic no-data message.
                                errorCode = 1;
                                errorMessage = context.getResources()
                                        .getString(R.string.response_no_data_found);
                            }

                        } catch (ConnectException ex) {
                            // A connection failure leaves errorMessage empty. onPostExecute skips
                            // its dialog for this code.
                            errorCode = 902;
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            errorCode = 903;
                            errorMessage = context.getResources()
                                    .getString(R.string.response_no_data_found);
                            ex.printStackTrace();
                        }
                    }
                });

                t.start();
                // Waiting here keeps onPostExecute from running before the worker has set the
                // counts and error fields. An interrupt during the wait is caught and logged.
                t.join();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;

        }


        /**
         * Runs on the UI thread after doInBackground returns, so it can write to the counter views
         * directly.
         */
        @Override
        protected void onPostExecute(Void result) {

            // The counters are refreshed even after an error and show whatever the static counts
            // hold. Completed is capped at 5, so 12 shows as 5, while the other three show their
            // full values.
            tvCompletedCounter.setText(String.format("%d", (completedCount > 5 ? 5 : completedCount) ));
            tvLiveCounter.setText(String.format("%d", liveCount) );
            tvUpcomingCounter.setText(String.format("%d", upcomingCount) );
            tvDraftPendingCounter.setText(String.format("%d", draftCount) );

            // 902 is already reported by MyLeagueFetchTask's time-out dialog from the same load.
            if (errorCode != 0 && errorCode != 902) {
                // The dialog shows the server's or the local message when one is present, and
                // otherwise the generic no-data text.
                new MessageDialog(context, AppUtils.isNotBlank(errorMessage) ? errorMessage
                        : context.getResources().getString(R.string.response_no_data_found));
            }

            super.onPostExecute(result);
        }

    }



    /**
     * Starts two loads for one tab: MyLeagueTask for the four counters and MyLeagueFetchTask for
     * the list with the given status, passing clearData and the views it updates. Both fetch
     * callbacks style the three other tabs as normal, select the status tab last, set the flags
     * and reset the role spinner. A status that matches none of the four literals in the switch
     * leaves the tab styling unchanged.
     */
    public void loadLeagues( boolean clearData, final String status ){

        Log.e("MyLeagueFragment", "onDataUpdate");
        // The empty-state views are hidden up front. The callback's setTabSelection call decides
        // whether to show them again.
        noDataText.setVisibility(View.GONE);
        tvNoLeagueFound.setVisibility(View.GONE);

        //Load Counts
        new MyLeagueTask().execute();

        // The second argument is an empty string. swipeRefresh, progressBar, the list and the
        // message views go to the fetch task, which updates them during the load.
        new MyLeagueFetchTask(
                Application.preferences.getUserID(),
                "",
                status,
                clearData ,
                context,
                activity,
                swipeRefresh,
                leagueList,
                tabHeaderScroll,
                spnMyParticipationInLeague,
                noDataText,
                tvNoLeagueFound,
                progressBar).setCallback(new MyLeagueFetchTask.MyLeagueCallback() {

            @Override
            public void onLoaded() {

                Log.e("MyLeagueFragment", "onSuccess");

                // The cases match the literal status strings. currentTab holds MyLeagueFetchTask
                // constants, so a tab is restyled only when those constants equal these literals.
                switch (status) {
                    case "draft": {
                        setTabSelection(1, false, roleFilter);
                        setTabSelection(2, false, roleFilter);
                        setTabSelection(3, false, roleFilter);

                        // The selecting call comes after the three deselecting ones because each
                        // setTabSelection call first hides the message views.
                        setTabSelection(0, true, roleFilter);

                        draftSelected = true;
                        upcomingSelected = false;
                        liveSelected = false;
                        completedSelected = false;
                        break;
                    }

                    case "upcoming": {
                        setTabSelection(0, false, roleFilter);
                        setTabSelection(2, false, roleFilter);
                        setTabSelection(3, false, roleFilter);

                        setTabSelection(1, true, roleFilter);

                        draftSelected = false;
                        upcomingSelected = true;
                        liveSelected = false;
                        completedSelected = false;
                        break;
                    }
                    case "live": {
                        setTabSelection(0, false, roleFilter);
                        setTabSelection(1, false, roleFilter);
                        setTabSelection(3, false, roleFilter);

                        setTabSelection(2, true, roleFilter);

                        draftSelected = false;
                        upcomingSelected = false;
                        liveSelected = true;
                        completedSelected = false;
                        break;
                    }
                    case "completed": {
                        setTabSelection(0, false, roleFilter);
                        setTabSelection(1, false, roleFilter);
                        setTabSelection(2, false, roleFilter);

                        setTabSelection(3, true, roleFilter);

                        draftSelected = false;
                        upcomingSelected = false;
                        liveSelected = false;
                        completedSelected = true;
                        break;
                    }

                }

                // The spinner returns to its first row, which the listener maps to Team.
                spnMyParticipationInLeague.setSelection(0);
            }

            @Override
            public void onFailed() {
                // Restyles the tabs exactly as onLoaded does, so a failed fetch still shows the
                // requested tab with whatever its cached list holds.
                switch (status) {
                    case "draft": {
                        setTabSelection(1, false, roleFilter);
                        setTabSelection(2, false, roleFilter);
                        setTabSelection(3, false, roleFilter);

                        setTabSelection(0, true, roleFilter);

                        draftSelected = true;
                        upcomingSelected = false;
                        liveSelected = false;
                        completedSelected = false;
                        break;
                    }

                    case "upcoming": {
                        setTabSelection(0, false, roleFilter);
                        setTabSelection(2, false, roleFilter);
                        setTabSelection(3, false, roleFilter);

                        setTabSelection(1, true, roleFilter);

                        draftSelected = false;
                        upcomingSelected = true;
                        liveSelected = false;
                        completedSelected = false;
                        break;
                    }
                    case "live": {
                        setTabSelection(0, false, roleFilter);
                        setTabSelection(1, false, roleFilter);
                        setTabSelection(3, false, roleFilter);

                        setTabSelection(2, true, roleFilter);

                        draftSelected = false;
                        upcomingSelected = false;
                        liveSelected = true;
                        completedSelected = false;
                        break;
                    }
                    case "completed": {
                        setTabSelection(0, false, roleFilter);
                        setTabSelection(1, false, roleFilter);
                        setTabSelection(2, false, roleFilter);

                        setTabSelection(3, true, roleFilter);

                        draftSelected = false;
                        upcomingSelected = false;
                        liveSelected = false;
                        completedSelected = true;
                        break;
                    }
                }

                spnMyParticipationInLeague.setSelection(0);
            }
        }).execute();
    }

}
