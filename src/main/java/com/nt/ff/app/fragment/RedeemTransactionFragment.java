/*
 * Shows the user's redeem history with a list, a header row, a progress bar and pull-to-refresh.
 * Views and the transaction list are static, so the static loadTransactions can update whichever
 * views the current instance bound in onCreateView. GetRedeemHistoryTask reports through a
 * Callback: onLoading switches between the progress bar and the list, and onResult sorts and shows
 * the transactions or shows a message. onDestroyView and onDestroy clear the statics only when
 * they still belong to this instance.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.RedeemHistoryAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.setter_getter.RedeemsTransactionHistoryData;
import com.nt.ff.app.webservices.GetRedeemHistoryTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("NewApi")
public class RedeemTransactionFragment extends Fragment {

    /**
     * Shared list shown by the adapter; onResult sorts it in place and clears it on failures.
     */
    public static ArrayList<RedeemsTransactionHistoryData> transactions = new ArrayList();
    static android.support.v7.app.AppCompatActivity activity;
    private static Context appContext;
    /**
     * Set by onCreateView and nulled in onDestroyView; the callbacks return early when they find
     * them null.
     */
    public static ListView transactionList;
    public static TextView emptyText;
    public static RelativeLayout contentRow;
    public static ProgressBar progressBar;
    public static SwipeRefreshLayout swipeRefresh;

    /**
     * appContext may stay unset if another path creates the fragment, which is why onCreateView
     * falls back to the activity.
     */
    public static Fragment newInstance(Context context, android.support.v7.app.AppCompatActivity activity) {
        appContext = context;
        RedeemTransactionFragment.activity = activity;
        return new RedeemTransactionFragment();
    }

    /**
     * Static so the refresh listeners can call it; the task gets the stored user ID and reports
     * back to the callback below.
     */
    public static void loadTransactions(boolean isRefresh) {
        new GetRedeemHistoryTask(isRefresh, appContext, Application.preferences.getUserID()).setCallback(new GetRedeemHistoryTask.Callback() {
            public void onLoading(boolean isLoading) {
                // The view may be gone by the time the task reports, and onDestroyView nulls
                // emptyText together with the other views.
                if (emptyText == null) {
                    return;
                }
                emptyText.setVisibility(View.GONE);
                // A true flag keeps the list on screen and shows the refresh spinner; the header
                // row stays visible only if there are rows to head. A false flag hides the list
                // and header and shows the centred progress bar instead.
                if (isLoading) {
                    progressBar.setVisibility(View.GONE);
                    transactionList.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                    if (transactions == null || transactions.size() > 0) {
                        contentRow.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        contentRow.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                progressBar.setVisibility(View.VISIBLE);
                contentRow.setVisibility(View.INVISIBLE);
                transactionList.setVisibility(View.INVISIBLE);
            }

            public void onResult(int status, String message) {
                // Same guard as in onLoading: progressBar is null once this view is destroyed.
                if (progressBar == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // Status 0 shows the data; 1 and 903 show the returned message, and 902 shows the
                // time-out text. These three clear the list and attach an empty adapter so no old
                // rows stay. Other codes only stop the progress bar and the refresh.
                if (status == 0) {
                    emptyText.setVisibility(View.GONE);
                    contentRow.setVisibility(View.VISIBLE);
                    transactionList.setVisibility(View.VISIBLE);
                    // Newest first
                    Collections.sort(transactions, new Comparator<RedeemsTransactionHistoryData>() {
                        public int compare(RedeemsTransactionHistoryData s1, RedeemsTransactionHistoryData s2) {
                            return compareByDate(s1, s2);
                        }

                        public int compareByDate(RedeemsTransactionHistoryData s1, RedeemsTransactionHistoryData s2) {
                            // Compares the date strings in reverse, so the order is lexical and is
                            // newest-first only when the strings sort like their time, as with a
                            // year-month-day layout.
                            return s2.getRewardCreatedDate().compareToIgnoreCase(s1.getRewardCreatedDate());
                        }
                    });
                    transactionList.setAdapter(new RedeemHistoryAdapter(appContext, transactions));
                } else if (status == 1) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(message);
                    contentRow.setVisibility(View.INVISIBLE);
                    transactions.clear();
                    transactionList.setAdapter(new RedeemHistoryAdapter(appContext, transactions));

                    transactionList.setVisibility(View.VISIBLE);
                } else if (status == 903) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(message);
                    contentRow.setVisibility(View.INVISIBLE);
                    transactions.clear();
                    transactionList.setAdapter(new RedeemHistoryAdapter(appContext, transactions));
                    transactionList.setVisibility(View.VISIBLE);
                } else if (status == 902) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.msg_time_out);
                    contentRow.setVisibility(View.INVISIBLE);
                    transactions.clear();
                    transactionList.setAdapter(new RedeemHistoryAdapter(appContext, transactions));
                    transactionList.setVisibility(View.VISIBLE);
                }
            }
        }).execute(new Void[0]);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate;
        if (appContext == null) {
            // Falls back to the hosting activity when newInstance has not set a context.
            appContext = getActivity();
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            View myCurrentView = getActivity().getCurrentFocus();
            if (myCurrentView != null) {
                inputManager.hideSoftInputFromWindow(myCurrentView.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        // Both branches bind the same views and a refresh listener, so pull-to-refresh works even
        // after starting offline.
        if (AppUtils.isNetworkAvailable(appContext)) {
            inflate = layoutInflater.inflate(R.layout.fragment_redeem_transaction, viewGroup, false);
            progressBar = (ProgressBar) inflate.findViewById(R.id.processRedeemTransaction);
            contentRow = (RelativeLayout) inflate.findViewById(R.id.horizontalRow);
            transactionList = (ListView) inflate.findViewById(R.id.lvRedeemTransaction);
            emptyText = (TextView) inflate.findViewById(R.id.tvNoDataFound);
            swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.srlRedeemTransaction);
            swipeRefresh.setColorSchemeResources(new int[]{R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue});
            swipeRefresh.setRefreshing(true);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(RedeemTransactionFragment.appContext)) {
                        RedeemTransactionFragment.loadTransactions(true);
                        return;
                    }
                    RedeemTransactionFragment.swipeRefresh.setRefreshing(false);
                    new MessageDialog(RedeemTransactionFragment.appContext, R.string.no_internet);
                }
            });
            // Checks the network again before loading; if it fails, the spinner stops and the
            // no-internet dialog is shown.
            if (AppUtils.isNetworkAvailable(appContext)) {
                loadTransactions(false);
            } else {
                swipeRefresh.setRefreshing(false);
                new MessageDialog(appContext, R.string.no_internet);
            }
        } else {
            // Offline, the views and the refresh listener are bound but no load starts.
            inflate = layoutInflater.inflate(R.layout.fragment_redeem_transaction, viewGroup, false);
            progressBar = (ProgressBar) inflate.findViewById(R.id.processRedeemTransaction);
            contentRow = (RelativeLayout) inflate.findViewById(R.id.horizontalRow);
            transactionList = (ListView) inflate.findViewById(R.id.lvRedeemTransaction);
            emptyText = (TextView) inflate.findViewById(R.id.tvNoDataFound);
            swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.srlRedeemTransaction);
            swipeRefresh.setColorSchemeResources(new int[]{R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue});
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(RedeemTransactionFragment.appContext)) {
                        RedeemTransactionFragment.loadTransactions(true);
                        return;
                    }
                    RedeemTransactionFragment.swipeRefresh.setRefreshing(false);
                    new MessageDialog(RedeemTransactionFragment.appContext, R.string.no_internet);
                }
            });
            new MessageDialog(appContext, R.string.no_internet);
        }
        return inflate;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clears the static views only if they are this view's own, so a newer instance's bindings
        // survive this instance's teardown.
        if (getView() != null && getView().findViewById(R.id.srlRedeemTransaction) == swipeRefresh) {
            transactionList = null;
            emptyText = null;
            contentRow = null;
            progressBar = null;
            swipeRefresh = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (activity == getActivity()) {
            activity = null;
        }
        // Compared separately because appContext may be a context other than the activity, as set
        // by newInstance.
        if (appContext == getActivity()) {
            appContext = null;
        }
        super.onDestroy();
    }
}
