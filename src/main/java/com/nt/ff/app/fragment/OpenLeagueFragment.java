/*
 * newInstance fills the static context, activity and container and makes empty league and
 * tournament lists; onAttach refreshes the context and activity, and onCreate registers the
 * instance as the static listener. On its first view, onCreateView starts OpenLeagueLoadTask and
 * passes it the spinner, list, progress bar, refresh layout and empty text to fill. A later view
 * rebuilds the list and spinner from the static lists without reloading. The spinner listener
 * filters leagues by the tournament ID at the selected position, and onTextSelected moves the
 * spinner to a tournament given its ID.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.OpenLeagueAdapter;
import com.nt.ff.app.adapter.TournamentSpinnerAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.TextSelectionListener;
import com.nt.ff.app.setter_getter.OpenLeagueDataItem;
import com.nt.ff.app.setter_getter.TournamentData;
import com.nt.ff.app.webservices.OpenLeagueLoadTask;

import java.util.ArrayList;

/**
 * Fragment that lists open leagues and filters them by a tournament spinner. Its context,
 * activity, and the league and tournament lists are static, so every instance shares the ones set
 * by the last newInstance call or attach.
 */
@SuppressLint("NewApi")
public class OpenLeagueFragment extends Fragment implements TextSelectionListener {

    /**
     * These statics are cleared in onDetach only while they still hold this fragment's activity.
     */
    static ViewGroup container;
    static android.support.v7.app.AppCompatActivity activity;
    public static TextSelectionListener listener;
    private static Context appContext;
    public static ArrayList<TournamentData> tournaments;
    public static ArrayList<OpenLeagueDataItem> leagues;
    public Spinner tournamentSpinner;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ListView leagueList;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True from onCreate until a load starts, so only the first view that has network fetches
     * data.
     */
    private boolean isCreated = false;
    /**
     * newInstance stores only a title, so for instances built there this reads as 0.
     */
    int position;

    public static Fragment newInstance(ViewGroup viewGroup, Context context, android.support.v7.app.AppCompatActivity activity, String title) {
        appContext = context;
        OpenLeagueFragment.activity = activity;
        container = viewGroup;
        leagues = new ArrayList<>();
        tournaments = new ArrayList<>();
        Fragment openLeagueFragment = new OpenLeagueFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        openLeagueFragment.setArguments(bundle);
        return openLeagueFragment;
    }

    /**
     * Selects the spinner position of the tournament whose ID equals textFilter, which fires the
     * spinner listener and so filters the list.
     */
    public void onTextSelected(String textFilter) {
        try {
            int tournamentIndex = 0;
            // The loop keeps the last matching index; with IDs "3", "7", "9" and a filter of "9"
            // it picks 2.
            for (int m = 0; m < tournaments.size(); m++)
            {
                if(textFilter.equals(tournaments.get(m).getTournamentID())){
                    tournamentIndex = m;
                }

            }

            Log.e("settour", "name -" + ((TournamentData) this.tournamentSpinner.getItemAtPosition(tournamentIndex)).getTournamentName());

            Log.e("settour", "id -" + ((TournamentData) this.tournamentSpinner.getItemAtPosition(tournamentIndex)).getTournamentID());
            // Index 0 means either no match or the first entry, and in both cases the selection is
            // left as it is. Any exception here, including one from the logging above, is printed
            // and also leaves the selection unchanged.
            if (tournamentIndex != 0) {
                Log.e("position == ", "" + tournamentIndex);
                this.tournamentSpinner.setSelection(tournamentIndex, true);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Hands the views to the task for it to fill. isRefresh is passed through unchanged; the first load
     * passes false and pull-to-refresh passes true.
     */
    public void loadLeagues(boolean isRefresh) {
        new OpenLeagueLoadTask(Application.preferences.getUserID(), "", "", "", isRefresh, appContext, activity, this.tournamentSpinner, this.leagueList, this.progressBar, this.swipeRefresh,this.emptyText).execute(new Void[0]);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        if (leagues == null) {
            leagues = new ArrayList<>();
        }
        if (tournaments == null) {
            tournaments = new ArrayList<>();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isCreated = true;
        // Makes this the instance that receives onTextSelected calls; onDetach clears it only if
        // no newer instance has taken its place.
        listener = this;

        this.position = getArguments().getInt("position");

    }



    /**
     * Both branches inflate the same layout. Only the online branch binds the list, spinner,
     * progress bar and empty text, so later code that uses them relies on that branch having run.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView;
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard of whichever view has focus; any failure is ignored.
        try {
            View myCurrentView = activity.getCurrentFocus();
            if (myCurrentView != null) {
                inputManager.hideSoftInputFromWindow(myCurrentView.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        if (AppUtils.isNetworkAvailable(appContext)) {
            rootView = layoutInflater.inflate(R.layout.fragment_open_league, viewGroup, false);
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.processOpenLeague);
            this.leagueList = (ListView) rootView.findViewById(R.id.open_league_cardList);
            this.emptyText = (TextView) rootView.findViewById(R.id.tvNoDataFound);
            this.tournamentSpinner = (Spinner) rootView.findViewById(R.id.spnOpenLeagueFilter);
            this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.openLeagueSwipeRefreshLayout);
            this.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue);
            // Starts in the refreshing state; the task or the no-network branches below turn it
            // off.
            this.swipeRefresh.setRefreshing(true);
            this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads with isRefresh true, or shows the no-internet dialog
                    // and stops the spinner.
                    if (AppUtils.isNetworkAvailable(OpenLeagueFragment.appContext)) {
                        OpenLeagueFragment.this.loadLeagues(true);
                        return;
                    }
                    OpenLeagueFragment.this.swipeRefresh.setRefreshing(false);
                    new MessageDialog(OpenLeagueFragment.appContext, R.string.no_internet);
                }
            });
            this.tournamentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                    try {
                        // Position 0 shows every league, the others filter by tournament
                        if (index != 0) {
                            ArrayList<OpenLeagueDataItem> filteredLeagues = new ArrayList<>();
                            for (int n = 0; n < OpenLeagueFragment.leagues.size(); n++) {
                                // Spinner positions are read against the static tournaments list,
                                // so that list must match the spinner adapter item for item; a
                                // position past its end throws IndexOutOfBoundsException, which is
                                // caught below.
                                if (OpenLeagueFragment.leagues.get(n).getTournamentID().equalsIgnoreCase(OpenLeagueFragment.tournaments.get(index).getTournamentID())) {
                                    filteredLeagues.add(OpenLeagueFragment.leagues.get(n));
                                }
                            }
                            // If a tournament has no leagues, the dialog's confirm resets the
                            // spinner to 0, which calls this listener again and shows every
                            // league.
                            if (filteredLeagues.size() != 0) {
                                OpenLeagueFragment.this.leagueList.setAdapter(new OpenLeagueAdapter(OpenLeagueFragment.appContext, OpenLeagueFragment.activity, filteredLeagues));
                                return;
                            } else {
                                new MessageDialog(OpenLeagueFragment.appContext, OpenLeagueFragment.appContext.getResources().getString(R.string.no_league_found, OpenLeagueFragment.tournaments.get(index).getTournamentName()), new MessageDialog.Callback() {
                                    public void onConfirm() {
                                        OpenLeagueFragment.this.tournamentSpinner.setSelection(0, true);
                                    }
                                });
                                return;
                            }
                        }
                        OpenLeagueFragment.this.leagueList.setAdapter(new OpenLeagueAdapter(OpenLeagueFragment.appContext, OpenLeagueFragment.activity, OpenLeagueFragment.leagues));
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // If the network drops between the two checks, isCreated stays true and the next view
            // creation tries the load again.
            if (this.isCreated) {
                if (AppUtils.isNetworkAvailable(appContext)) {
                    loadLeagues(false);
                    this.isCreated = false;
                } else {
                    this.swipeRefresh.setRefreshing(false);
                    new MessageDialog(appContext, R.string.no_internet);
                }
            } else {
                // Re-created view: shows the cached static lists and resets the filter to position
                // 0.
                this.leagueList.setVisibility(View.VISIBLE);
                this.tournamentSpinner.setVisibility(View.VISIBLE);
                this.swipeRefresh.setRefreshing(false);
                this.leagueList.setAdapter(new OpenLeagueAdapter(appContext, activity, leagues));
                this.tournamentSpinner.setAdapter(new TournamentSpinnerAdapter(appContext, tournaments));
                this.tournamentSpinner.setSelection(0);
            }
        } else {
            // The offline layout binds only swipeRefresh; pulling down rebuilds the view once the
            // network is back. The other view fields stay unset.
            rootView = layoutInflater.inflate(R.layout.fragment_open_league, viewGroup, false);
            this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.openLeagueSwipeRefreshLayout);
            this.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue);
            this.swipeRefresh.setRefreshing(false);
            this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(OpenLeagueFragment.appContext)) {
                        // Detach and attach rebuild the view through onCreateView; isCreated is
                        // still true on this path, so that pass starts the first load.
                        getFragmentManager().beginTransaction().detach(OpenLeagueFragment.this).attach(OpenLeagueFragment.this).commit();
                        return;
                    }
                    OpenLeagueFragment.this.swipeRefresh.setRefreshing(false);
                    new MessageDialog(OpenLeagueFragment.appContext, R.string.no_internet);
                }
            });
            new MessageDialog(appContext, R.string.no_internet);
        }
        return rootView;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isCreatedd", this.isCreated);
    }

    @Override
    public void onDetach() {
        // Compares against getActivity so that statics set by a newer instance for another
        // activity are left alone.
        if (activity == getActivity()) {
            activity = null;
            appContext = null;
            container = null;
        }
        if (listener == this) {
            listener = null;
        }
        super.onDetach();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
