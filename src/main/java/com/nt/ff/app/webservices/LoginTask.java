/*
 * Signs a user in with email and password, stores the returned profile in the app preferences and
 * opens the home screen on success. The constructor builds five form parameters, including a
 * device UUID. doRequest posts them on a worker thread and waits. handleResult, on the UI thread,
 * dismisses the loading dialog and either starts HomeActivity or shows a message for the error
 * code. The signed-in flag is set only in handleResult, after the worker has saved the profile
 * fields.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.nt.ff.app.Application;
import com.nt.ff.app.HomeActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.WebServiceClient;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>This Class is used for user login Task.</p>
 *
 */
public class LoginTask extends AsyncTask<Void, Void, Void> {

	private com.nt.ff.app.helper.LoadingDialog dialog;
	Context context;

	/**
	 * <p>These global variable is used for webservice response parameters.</p>
	 */
	List<com.nt.ff.app.helper.RequestParam>  params = new ArrayList<>();
	private String response;
	private int resultCode = 0;
	private String message = "";

	private android.support.v7.app.AppCompatActivity activity;

	public LoginTask(android.support.v7.app.AppCompatActivity _activity, Context _context, String userName, String password, String deviceKey,String deviceType) {

		this.activity = _activity;
		this.context = _context;

		// Replaces a null or empty device key with an empty string before it becomes a form value.
		deviceKey = AppUtils.isNullOrEmpty(deviceKey) ? "" : deviceKey;


		params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LoginParams.emailKey, userName));
		params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LoginParams.passwordKey, password));
		params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LoginParams.deviceUniqueIdKey, com.nt.ff.app.helper.AppUtils.getDeviceUuid(this.context)));
		params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LoginParams.deviceKeyParamKey, deviceKey));
		params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LoginParams.deviceTypeKey, deviceType));



	}

	protected Void doRequest(Void... params) {

		try {

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						String URLString = com.nt.ff.app.helper.WebServiceClient.buildRequestUrl(com.nt.ff.app.helper.WebServiceClient.ApiContract.LoginParams.userLoginMethod);
						response = com.nt.ff.app.helper.WebServiceClient.postFormWithParams(URLString, LoginTask.this.params);
						// Logs the raw reply. Concatenating with an empty string turns a null
						// response into the text null instead of passing null to the logger.
						Log.e("login result", response+"");

						if(AppUtils.isNotBlank(response)) {

							JSONObject jsonObject = new JSONObject(response);
							// Defaults to 901 when the reply has no errorcode. handleResult has no
							// branch for 901, so the loading dialog closes and nothing else is
							// shown.
							resultCode = jsonObject.optInt("errorcode",901);
							message = jsonObject.optString("message");
							if(resultCode == 0) {

								// The inner try keeps a missing data object or field from turning
								// a successful login into error 903. resultCode stays 0, and any
								// preference written before the failure remains.
								JSONObject userObject = jsonObject.optJSONObject(WebServiceClient.ApiContract.LoginParams.dataKey);

								try {

									String userId = userObject.optString(WebServiceClient.ApiContract.LoginParams.userIdKey);
									String userFirstName = userObject.optString(WebServiceClient.ApiContract.LoginParams.userFirstNameKey);
									String userLastName = userObject.optString(WebServiceClient.ApiContract.LoginParams.userLastNameKey);
									String userCoin = userObject.optString(WebServiceClient.ApiContract.LoginParams.ucCoinsKey);

									Application.preferences.setUserID(userId);
									Application.preferences.setUserFirstName(userFirstName);
									Application.preferences.setUserLastName(userLastName);
									Application.preferences.setUserCoin(userCoin);

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
						else {
							// A blank or null reply counts as 903, so the user is told to try
							// again.
							resultCode = 903;
						}

					}
					catch (ConnectException e) {
						resultCode = 902;
						e.printStackTrace();
					} catch (Exception e) {
						resultCode = 903;
						e.printStackTrace();
					}
				}
			});

			thread.start();
			// join blocks the AsyncTask thread until the POST completes, so resultCode and message
			// are set before onPostExecute runs.
			thread.join();

		}catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		dialog = new com.nt.ff.app.helper.LoadingDialog(context);
		if(!activity.isFinishing()) {
			dialog.show();
		}

		super.onPreExecute();
	}

	protected void handleResult(Void result) {

		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Launches HomeActivity with the page_type extra, then finishes this activity so it leaves
		// the back stack.
		if(resultCode == 0) {
			Application.preferences.setIsSignedIn(true);
			Intent intent = new Intent(activity, HomeActivity.class);
			intent.putExtra("page_type", "page_type_register");
			context.startActivity(intent);
			activity.finish();
		}

		else if(resultCode == 1) {
			new com.nt.ff.app.helper.MessageDialog(context, message);
		}
		else if(resultCode == 100) {
			new com.nt.ff.app.helper.MessageDialog(context, R.string.msg_not_authorize);
		}
		else if(resultCode == 903) {
			new com.nt.ff.app.helper.MessageDialog(context, R.string.msg_try_again);
		}
		else if(resultCode == 902) {
			new MessageDialog(context, R.string.msg_time_out);
		}

		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return doRequest(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}

}
