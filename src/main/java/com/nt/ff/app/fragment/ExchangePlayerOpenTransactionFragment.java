/*
 * Builds a page of open exchange-player transactions for one league from the static transactions
 * list. newInstance stores the league id, league data and status filter in static fields.
 * onCreateView hands those fields, with the parent fragment's FragmentManager, to
 * ExchangePlayerAdapter. View creation first hides the soft keyboard. With a network it shows
 * either a no-data message or the adapter-backed list, and without one it shows a no-internet
 * dialog. Because the settings are static, the latest newInstance call decides them for every
 * instance.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.adapter.ExchangePlayerAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.setter_getter.ExchangePlayerTransactionData;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.OpenLeagueData;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ExchangePlayerOpenTransactionFragment extends Fragment {
	private View rootView;
	private static Context context;
	private static android.support.v7.app.AppCompatActivity activity;
	/**
	 * Read once at view creation. A size of zero shows the empty message; otherwise this same list
	 * object is given to the adapter.
	 */
	public static ArrayList<ExchangePlayerTransactionData> transactions = new ArrayList<ExchangePlayerTransactionData>();
	private static MyLeagueData myLeague;
	private static OpenLeagueData openLeague;
	private static String statusFilter;
	private static int leagueId;

	/**
	 * Every argument lands in a static field shared across instances, so this must run before the
	 * view is created. A second call overwrites the values for any view created after it.
	 */
	public static Fragment newInstance(Context context,
                                       android.support.v7.app.AppCompatActivity activity, int leagueId,
                                       MyLeagueData myLeague, OpenLeagueData openLeague,
                                       String statusFilter) {
		ExchangePlayerOpenTransactionFragment.context = context;
		ExchangePlayerOpenTransactionFragment.activity = activity;
		ExchangePlayerOpenTransactionFragment.leagueId = leagueId;
		ExchangePlayerOpenTransactionFragment.myLeague = myLeague;
		ExchangePlayerOpenTransactionFragment.openLeague = openLeague;
		ExchangePlayerOpenTransactionFragment.statusFilter = statusFilter;
		return new ExchangePlayerOpenTransactionFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				inputMethodManager.hideSoftInputFromWindow(
						currentFocus.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
		if (AppUtils.isNetworkAvailable(getActivity())) {
			rootView = inflater.inflate(
					R.layout.fragment_ex_pl_open_trans,
					container, false);

			ListView lvExchangePlayerOpenTransaction = (ListView) rootView
					.findViewById(R.id.lvExchangePlayerOpenTransaction);
			// The grandparent is told not to intercept touches, so the list can scroll inside an
			// enclosing scroller. Returning false still lets the ListView handle the event.
			lvExchangePlayerOpenTransaction.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});

			TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.tvNoDataFound);
			if(transactions.size() == 0){
				tvNoDataFound.setVisibility(View.VISIBLE);
				lvExchangePlayerOpenTransaction.setVisibility(View.GONE);
			}else {
				tvNoDataFound.setVisibility(View.GONE);
				lvExchangePlayerOpenTransaction.setVisibility(View.VISIBLE);
				// getParentFragment() must be non-null, so this fragment has to be hosted as a
				// child fragment. The adapter receives the parent's FragmentManager along with the
				// static league settings.
				ExchangePlayerAdapter adapter = new ExchangePlayerAdapter(getActivity(), transactions, leagueId, myLeague, openLeague, statusFilter,
						getParentFragment().getFragmentManager());
				lvExchangePlayerOpenTransaction.setAdapter(adapter);
				lvExchangePlayerOpenTransaction.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});
			}
		} else {
			// Without a network no layout is inflated. The returned rootView is null unless an
			// earlier call set it.
			new MessageDialog(getActivity(), R.string.no_internet, new MessageDialog.Callback() {

				@Override
				public void onConfirm() {
						
				}
			});
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Only context and activity are cleared. leagueId, the league data and statusFilter stay set
	 * until newInstance replaces them.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context = null;
		activity = null;
	}

}
