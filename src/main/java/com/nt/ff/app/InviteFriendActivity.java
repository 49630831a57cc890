/*
 * Shows the invite-friend screen, refreshes the user's profile and coin balance from the server,
 * and hosts InviteFriendFragment with settings taken from the launching intent. onCreate checks
 * the network, starts UserInfoTask, builds a custom toolbar showing the stored coin count, and
 * adds the fragment. UserInfoTask writes profile, coin and point values into
 * Application.preferences, then redraws the coin label. The coin label opens GetCoinsActivity with
 * request code 0, and onActivityResult redraws the label from preferences. For three known page
 * types, back navigation also restarts HomeActivity with that page type.
 */
package com.nt.ff.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.page_sliding_tab.InviteFriendFragment;

import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFriendActivity extends AppCompatActivity
{
	/**
	 * Inflated only in onCreate's network-available branch, and then attached to the toolbar.
	 * onActivityResult and UserInfoTask.onPostExecute look up tvCoin through it.
	 */
	private ViewGroup actionBarView;
	/**
	 * Stays empty until onCreate reads the page_type extra. onBackPressed compares it with three
	 * page types, and a value matching none of them leaves only the default back behaviour.
	 */
	private String pageType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invite_friend);

		//-------- Analytics Start --------//
		Tracker t = ((Application) this.getApplication()).getTracker();
		t.setScreenName("InviteFriendActivity");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		//-------- Analytics Stop --------//

		if (AppUtils.isNetworkAvailable((Context) InviteFriendActivity.this))
		{
			// The task is started before the toolbar is built. This works because onPostExecute
			// runs on the main thread only after onCreate returns, by which time actionBarView is
			// set.
			new UserInfoTask(Application.preferences.getUserID()).execute();

			// actionBarView is still null here, so the layout is inflated without a parent and is
			// attached to the toolbar further down.
			actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_custom_actionbar_home, actionBarView);
			TextView Coin = (TextView) actionBarView.findViewById(R.id.tvCoin);
			// DecimalFormat uses the interval after the last grouping comma, so the grouping size
			// is three and there are no decimals. For example, a stored "1500" shows as "1,500"
			// with the locale's separator.
			DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
			// The stored coin text must parse as a number, or parseDouble throws before the
			// toolbar is built.
			String output = myFormatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
			Coin.setText(output);
			Coin.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Log.e("startActivityForResult", "InviteFriendActivity.java to GetCoinsActivity.java");
					// Connectivity is checked again at click time, because it may have changed
					// since onCreate.
					if (AppUtils.isNetworkAvailable((Context) InviteFriendActivity.this))
					{
						Intent intent = new Intent(InviteFriendActivity.this, GetCoinsActivity.class);
						// Request code 0 is the only code onActivityResult handles.
						startActivityForResult(intent, 0);
					}
					else
					{
						new MessageDialog(InviteFriendActivity.this, R.string.no_internet);
					}
				}
			});
			Coin.setVisibility(View.VISIBLE);
			TextView tvtitle = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
			tvtitle.setText(getString(R.string.create_league_invite_friend));

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarInviteFriend);
			// The default title is cleared so that only the custom view's tvPageTitle is shown.
			toolbar.setTitle("");
			toolbar.addView(actionBarView);
			setSupportActionBar(toolbar);
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
			//---- ActionBar end ----//

			pageType = getIntent().getStringExtra("page_type");

			int tabPosition = getIntent().getIntExtra("tabPosition", 0);
			String inviteParam = getIntent().getStringExtra("InviteParam");
			String CreateLeagueArray = getIntent().getStringExtra("CreateLeagueArray");
			String LeagueName = getIntent().getStringExtra("league_name");
			String LeagueType = getIntent().getStringExtra("LeagueType");

			int AllowFriends = getIntent().getIntExtra("AllowFriends", 0);
			TextView tvInviteFriendAllowAns = (TextView) findViewById(R.id.tvInviteFriendAllowAns);
			// AllowFriends defaults to 0 when the extra is absent, so the label then reads "0".
			tvInviteFriendAllowAns.setText(String.format("%d", AllowFriends));
			Log.e("Allow Friends", "" + AllowFriends);

			Button btnInviteFriend = (Button) findViewById(R.id.btnInviteFriend);
			btnInviteFriend.bringToFront();
			// The InviteParam extra must be present for equalsIgnoreCase to be called on it. All
			// three recognised values make the button visible, and any other value leaves the
			// layout's visibility unchanged.
			if (inviteParam.equalsIgnoreCase("ViaCreateLeague"))
			{
				btnInviteFriend.setVisibility(View.VISIBLE);
			}
			else if (inviteParam.equalsIgnoreCase("ViaHomeMyLeague"))
			{
				btnInviteFriend.setVisibility(View.VISIBLE);
			}
			else if (inviteParam.equalsIgnoreCase("ViaEditLeague"))
			{
				btnInviteFriend.setVisibility(View.VISIBLE);
			}

			// The fragment receives the label and button views, this activity twice, and the tab
			// titles, so it can update this screen's widgets directly. It is registered under
			// InviteFriendFragment.TAG.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_container, InviteFriendFragment.newInstance(AllowFriends, tabPosition, CreateLeagueArray, LeagueName, LeagueType, inviteParam, tvInviteFriendAllowAns, btnInviteFriend, InviteFriendActivity.this, InviteFriendActivity.this, getResources().getStringArray(R.array.invite_friend_title_array)),
					InviteFriendFragment.TAG).commit();
		}
		else
		{
			// Without a network, no toolbar or fragment is built, and confirming the dialog leaves
			// the screen.
			new MessageDialog(InviteFriendActivity.this, R.string.no_internet, new MessageDialog.Callback()
			{

				@Override
				public void onConfirm()
				{
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// This is paired with reportActivityStop in onStop, so each visible period is reported to
		// analytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The home (up) button reuses onBackPressed, so the page-type redirect applies here too.
		// The switch then still falls through to super.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Both coin-label listeners use request code 0. On RESULT_OK, the label is redrawn from
		// preferences using the same format as onCreate.
		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK)
			{
				Log.e("RESULT_OK", "Coins Updated");
				TextView Coin = (TextView) actionBarView.findViewById(R.id.tvCoin);
				DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
				String output = myFormatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
				Coin.setText(output);
			}
			else
			{
				Log.e("RESULT_CANCELED", "Coins Not Updated");
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed runs first. The page-type branches then also start HomeActivity with
		// the same page_type extra and set RESULT_OK with that intent.
		super.onBackPressed();

		if (pageType.equalsIgnoreCase("page_type_invite_friend"))
		{
			Intent intent = new Intent(InviteFriendActivity.this, HomeActivity.class);
			intent.putExtra("page_type", "page_type_invite_friend");
			setResult(RESULT_OK, intent);
			startActivity(intent);
			finish();
		}
		else if (pageType.equalsIgnoreCase("page_type_create_league"))
		{
			Intent intent = new Intent(InviteFriendActivity.this, HomeActivity.class);
			intent.putExtra("page_type", "page_type_create_league");
			setResult(RESULT_OK, intent);
			startActivity(intent);
			finish();
		}
		else if (pageType.equalsIgnoreCase("page_type_create_my_league"))
		{
			Intent intent = new Intent(InviteFriendActivity.this, HomeActivity.class);
			intent.putExtra("page_type", "page_type_create_my_league");
			setResult(RESULT_OK, intent);
			startActivity(intent);
			finish();
		}
	}

	//---- Call Api ----//

	public class UserInfoTask extends AsyncTask<Void, Void, String>
	{

		/**
		 * Created together with the task, shown in onPreExecute unless the activity is finishing,
		 * and dismissed in onPostExecute.
		 */
		private LoadingDialog loadingDialog = new LoadingDialog(InviteFriendActivity.this);
		List<RequestParam> requestParams = new ArrayList<RequestParam>();
		private String response = null;
		/**
		 * 0 means success, and it also stays 0 when the response is blank. The worker thread
		 * writes this field, and doInBackground and onPostExecute read it after the join.
		 */
		private int errorCode = 0;
		private String errorMessage = "";

		UserInfoTask(String userID)
		{
			// The request carries a single parameter: the user id passed to the constructor.
			requestParams.add(new RequestParam(WebServiceClient.ApiContract.UserInfoParams.userIdKey, userID));
		}

		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				// Because the thread is joined straight away, doInBackground blocks until the
				// request finishes. The join also makes the fields the thread wrote visible to the
				// task.
				Thread thread = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							String url = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.UserInfoParams.getUserInfoMethod);
							response = WebServiceClient.postFormWithParams(url, requestParams);
							Log.e("result == ", "" + response);
							if (AppUtils.isNotBlank(response))
							{
								JSONObject jsonObject = new JSONObject(response);
								// 901: no error code in the response
								errorCode = jsonObject.optInt("errorcode", 901);
								errorMessage = jsonObject.optString("message");

								if (errorCode == 0)
								{

									// If the data object is missing, getJSONObject throws and
									// errorCode becomes 903.
									JSONObject dataObj = jsonObject.getJSONObject(WebServiceClient.ApiContract.UserInfoParams.dataKey);
									JSONArray userArray = dataObj.optJSONArray(WebServiceClient.ApiContract.UserInfoParams.userKey);
									// optJSONArray returns null when the user key is absent, so
									// the failure falls into the 903 catch. Only the first user
									// entry is read.
									JSONObject userObj = userArray.getJSONObject(0);

									Application.preferences.setUserFirstName(userObj.optString(WebServiceClient.ApiContract.UserInfoParams.userFirstNameKey));
									Application.preferences.setUserLastName(userObj.optString(WebServiceClient.ApiContract.UserInfoParams.userLastNameKey));
									Application.preferences.setUserEmail(userObj.optString(WebServiceClient.ApiContract.UserInfoParams.userEmailKey));
									Application.preferences.setUserProfilePictureURL(userObj.optString(WebServiceClient.ApiContract.UserInfoParams.userPhotoKey));
									// A coin value containing "-" is stored as "0": "-50" becomes
									// "0" and "120" is kept. A missing key stores "", which
									// onPostExecute's blank check skips.
									if (!dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userCoinKey).contains("-"))
									{
										Application.preferences.setUserCoin(dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userCoinKey));
									}
									else
									{
										Application.preferences.setUserCoin("0");
									}
									// Points follow the same rule as coins: any "-" stores "0".
									if (!dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userTotalPointsKey).contains("-"))
									{
										Application.preferences.setUserPoint(dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userTotalPointsKey));
									}
									else
									{
										Application.preferences.setUserPoint("0");
									}
								}
							}
						}
						catch (ConnectException e)
						{
							// 902: connection failure
							errorCode = 902;
							e.printStackTrace();
						}
						catch (Exception e)
						{
							// 903: any other failure, e.g. parsing
							errorCode = 903;
							e.printStackTrace();
						}
					}
				});
				thread.start();
				// An interruption while joining is caught below, and whatever response holds at
				// that point is returned.
				thread.join();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				if ((loadingDialog != null) && (loadingDialog.isShowing()))
					loadingDialog.dismiss();

				// When errorCode is 0, the label is redrawn from preferences, even if the response
				// was blank and nothing was refreshed.
				if (errorCode == 0)
				{
					TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
					if (AppUtils.isNotBlank(Application.preferences.getUserCoin()))
					{
						DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
						String output = myFormatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
						tvCoin.setText(output);
						// This listener replaces the one set in onCreate, and unlike that one it
						// does not check the network before opening GetCoinsActivity.
						tvCoin.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								Log.e("startActivityForResult", "HomeActivity.java to GetCoinsActivity.java");
								Intent intent = new Intent(InviteFriendActivity.this, GetCoinsActivity.class);
								startActivityForResult(intent, 0);
							}
						});
						tvCoin.setVisibility(View.VISIBLE);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			// The dialog is not shown if the activity is already finishing.
			if (!isFinishing())
			{
				loadingDialog.show();
			}
			super.onPreExecute();
		}
	}

	//---- Call Api ----//

}
