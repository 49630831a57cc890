/*
 * Lists claimable rewards and shows the user's point and coin balances in two TextViews owned by
 * the caller. newInstance stores the context, activity and those TextViews in statics.
 * onCreateView binds the list views and a ProBannerBottomSheet and starts loadRewards. That method
 * runs GetRewardsTask with a callback that toggles the progress and refresh views, then builds a
 * RewardAdapter on success, and it also starts GetOperatorsTask. onResume rewrites the coin
 * balance from preferences each time the fragment comes back.
 */
package com.nt.ff.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.ProBannerBottomSheet;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.RewardAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.setter_getter.OperatorData;
import com.nt.ff.app.setter_getter.RewardData;
import com.nt.ff.app.webservices.GetOperatorsTask;
import com.nt.ff.app.webservices.GetRewardsTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RewardFragment extends Fragment {

    static android.support.v7.app.AppCompatActivity activity;
    private static Context appContext;
    /**
     * Supplied by the caller through newInstance; this fragment writes the point balance into
     * pointsText and the coin balance into coinText.
     */
    private static TextView pointsText;
    private static TextView coinText;
    public static ArrayList<RewardData> rewards = new ArrayList<>();
    public static ArrayList<OperatorData> operators = new ArrayList<>();
    private TextView emptyText;
    private ProgressBar progressBar;
    private ListView rewardList;
    private SwipeRefreshLayout swipeRefresh;
    private ProBannerBottomSheet confirmDialog;

    public static Fragment newInstance(Context context, android.support.v7.app.AppCompatActivity activity, TextView pointsView, TextView coinView) {
        appContext = context;
        RewardFragment.activity = activity;
        pointsText = pointsView;
        coinText = coinView;
        return new RewardFragment();
    }

    /**
     * The callback uses this instance's views, so it relies on onCreateView having bound them
     * first.
     */
    public void loadRewards(boolean isRefresh) {
        new GetRewardsTask(isRefresh, appContext).setCallback(new GetRewardsTask.Callback() {
            @Override
            public void onLoading(boolean aisRefresh) {
                emptyText.setVisibility(View.GONE);
                // A true flag keeps the list visible and shows the refresh spinner, while a false
                // flag hides the list behind the centred progress bar.
                if (aisRefresh) {
                    progressBar.setVisibility(View.GONE);
                    rewardList.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    rewardList.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onResult(int resultCode, String message) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Code 0 rebuilds the adapter and the points text. Codes 1 and 903 show the
                // returned message and 902 the time-out text; all three keep the list visible with
                // its previous adapter.
                if (resultCode == 0) {
                    emptyText.setVisibility(View.GONE);
                    rewardList.setVisibility(View.VISIBLE);
                    DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
                    // The stored point value is turned into a string and parsed as a double, so a
                    // non-numeric value throws NumberFormatException. The pattern has no decimal
                    // places, so the number is printed whole with grouping separators.
                    String output = myFormatter.format(Double.parseDouble("" + Application.preferences.getUserPoint()));

                    String points = appContext.getResources().getString(R.string.user_ff_point);
                    // Produces the label, the formatted number and a trailing P, separated by
                    // spaces.
                    pointsText.setText(String.format("%s %s P", points, output));

                    // The adapter gets both balance views and the bottom sheet, and calls onClaim
                    // when a reward is claimed, which opens the sheet.
                    final RewardAdapter adapter = new RewardAdapter(appContext, activity, rewards, pointsText, coinText, confirmDialog);
                    adapter.setListener(new RewardAdapter.ClaimListener() {
                        @Override
                        public void onClaim() {
                            confirmDialog.show(getFragmentManager(), confirmDialog.getTag());
                        }
                    });
                    rewardList.setAdapter(adapter);
                } else if (resultCode == 1) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(message);
                    rewardList.setVisibility(View.VISIBLE);
                } else if (resultCode == 903) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(message);
                    rewardList.setVisibility(View.VISIBLE);
                } else if (resultCode == 902) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.msg_time_out);
                    rewardList.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
        // Started alongside the rewards task, with no callback here.
        new GetOperatorsTask().execute();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Falls back to the hosting activity when newInstance has not set a context.
        if (appContext == null) {
            appContext = getActivity();
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

        if (AppUtils.isNetworkAvailable(appContext)) {
            rootView = inflater.inflate(R.layout.fragment_reward, container, false);
            // The bottom sheet is created here and in the offline branch, before any adapter can
            // call onClaim.
            confirmDialog = new ProBannerBottomSheet();
            // Everything this view uses is bound here and again in the offline branch below.
            progressBar = rootView.findViewById(R.id.processReward);
            progressBar = rootView.findViewById(R.id.processReward);
            rewardList = rootView.findViewById(R.id.lvReward);
            emptyText = rootView.findViewById(R.id.tvNoDataFound);
            swipeRefresh = rootView.findViewById(R.id.srlReward);
            swipeRefresh.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue);
            swipeRefresh.setRefreshing(true);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads with isRefresh true, or stops the spinner and shows
                    // the no-internet dialog.
                    if (AppUtils.isNetworkAvailable(appContext)) {
                        loadRewards(true);

                    } else {
                        swipeRefresh.setRefreshing(false);
                        new MessageDialog(appContext, R.string.no_internet);
                    }
                }
            });
            if (AppUtils.isNetworkAvailable(appContext)) {
                loadRewards(false);
            } else {
                swipeRefresh.setRefreshing(false);
                new MessageDialog(appContext, R.string.no_internet);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_reward, container, false);
            confirmDialog = new ProBannerBottomSheet();
            progressBar = rootView.findViewById(R.id.processReward);
            rewardList = rootView.findViewById(R.id.lvReward);
            emptyText = rootView.findViewById(R.id.tvNoDataFound);
            swipeRefresh = rootView.findViewById(R.id.srlReward);
            swipeRefresh.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue);
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(appContext)) {
                        // Offline, the refresh calls loadRewards directly, since every view it
                        // uses is already bound in this branch.
                        loadRewards(true);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        new MessageDialog(appContext, R.string.no_internet);
                    }
                }
            });
            new MessageDialog(appContext, R.string.no_internet);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
        // The coin value is parsed with Double.parseDouble, so a non-numeric value throws here;
        // coinText must have been set by newInstance.
        String output = myFormatter.format(Double.parseDouble(Application.preferences.getUserCoin()));

        coinText.setText(output);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
