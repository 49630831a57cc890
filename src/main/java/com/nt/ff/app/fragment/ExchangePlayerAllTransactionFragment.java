/*
 * Builds a page listing exchange-player transactions from the static transactions list, which
 * other code fills before the view is made. When the view is created it hides the soft keyboard.
 * With a network it then inflates the layout and shows either a no-data message or a ListView
 * backed by ExchangeTransactionAdapter. Without a network it shows a no-internet dialog and
 * inflates nothing.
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
import com.nt.ff.app.adapter.ExchangeTransactionAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.setter_getter.ExchangePlayerTransactionData;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ExchangePlayerAllTransactionFragment extends Fragment {
	private View rootView;
	private static Context context;
	private static android.support.v7.app.AppCompatActivity activity;
	/**
	 * Shared by every instance of this fragment. Its size when the view is created decides which
	 * view shows, and the adapter is given this same list object.
	 */
	public static ArrayList<ExchangePlayerTransactionData> transactions = new ArrayList<ExchangePlayerTransactionData>();

	/**
	 * Context and activity go into static fields, but the view is built from the host activity,
	 * and these fields are cleared when the fragment is destroyed.
	 */
	public static Fragment newInstance(Context context,
                                       android.support.v7.app.AppCompatActivity activity) {
		ExchangePlayerAllTransactionFragment.context = context;
		ExchangePlayerAllTransactionFragment.activity = activity;
		return new ExchangePlayerAllTransactionFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ExchangePlayerAllTransactionFragment.context = null;
		ExchangePlayerAllTransactionFragment.activity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// getActivity() must be non-null here. It supplies both the input-method service and the
		// adapter's context.
		android.app.Activity activity = getActivity();
		Context context = activity;
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard left open by whichever view had focus before this page. Any failure
		// here is swallowed so view creation goes on.
		try {
			View currentFocus = activity.getCurrentFocus();
			if (currentFocus != null) {
				inputMethodManager.hideSoftInputFromWindow(
						currentFocus.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
		if (AppUtils.isNetworkAvailable(context)) {
			rootView = inflater.inflate(
					R.layout.fragment_ex_pl_all_trans,
					container, false);

			ListView lvExchangePlayerAllTransaction = (ListView) rootView
					.findViewById(R.id.lvExchangePlayerAllTransaction);

			// Asks the ListView's grandparent not to intercept the gesture, so an enclosing
			// scroller does not take it over. Returning false leaves the ListView to handle the
			// touch and scroll itself. This needs the ListView to have a grandparent.
			lvExchangePlayerAllTransaction.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});

			TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.tvNoDataFound);
			// An empty list hides the ListView and shows tvNoDataFound, and no adapter is set in
			// that case.
			if(transactions.size() == 0){
				tvNoDataFound.setVisibility(View.VISIBLE);
				lvExchangePlayerAllTransaction.setVisibility(View.GONE);
			}else{
				tvNoDataFound.setVisibility(View.GONE);
				lvExchangePlayerAllTransaction.setVisibility(View.VISIBLE);
				ExchangeTransactionAdapter adapter = new ExchangeTransactionAdapter(context, transactions);
				lvExchangePlayerAllTransaction.setAdapter(adapter);
				lvExchangePlayerAllTransaction.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});
			}
		} else {
			// The dialog's confirm does nothing. rootView is then returned as it stands, which is
			// null unless an earlier call inflated it.
			new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {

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

}
