/*
 * Submits a player-exchange bid for a league match and applies an accepted bid to the exchange
 * dialog's shared counters. The constructor parses the bid points and keeps the player category
 * and the dialog. doRequest posts eight form fields from a worker thread and waits. handleResult
 * runs on the UI thread: it updates the static budget and category counts only on code 0, notifies
 * an optional listener, and shows a message whose confirmation dismisses the exchange dialog. The
 * context passed in must be an Activity, because the constructor casts it.
 */
package com.nt.ff.app.webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.ExchangePlayerDialog;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScoreSubmitTask extends AsyncTask<Void, Void, Void> {
	
	private com.nt.ff.app.helper.LoadingDialog progressDialog;
	private Context context;
	private Activity activity;
	
	/**
	 * Optional and set through setListener before execute. When it is absent, handleResult skips
	 * the callbacks.
	 */
	private OnResultListener listener;
	private List<com.nt.ff.app.helper.RequestParam> params = new ArrayList<>();
	/**
	 * Written by the worker thread and read in handleResult after join. 0 means accepted, 1
	 * carries a server message, 902 is a connection failure, and anything else gets try-again.
	 */
	private int errorCode = 0;
	private String message = "";
	private int points;
	private String playerType;
	private ExchangePlayerDialog teamDialog;

	
	public interface OnResultListener {
		void onSuccess(int errorCode, String message);
		void onFailure(int errorCodeConstant);
	}
	
	public ScoreSubmitTask(Context _context, String leagueId,String matchId,String userId,String playerId, String playerCategory, String exchangeWithPlayerId, String bidPoint, String matchStartTime, ExchangePlayerDialog teamDialog) {
		// Throws ClassCastException if the context is not an Activity. The activity is used only
		// for the isFinishing check.
		activity=(Activity)_context;
		context=_context;
		// Parsed here, so a non-numeric bidPoint throws NumberFormatException before any request
		// is made. The bidPoint string itself is still what is sent as the form value.
		this.points = Integer.parseInt(bidPoint);
		this.playerType=playerCategory;
		this.teamDialog=teamDialog;

	params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.leagueIdKey, leagueId));
	params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.matchIdKey, matchId));
	params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.userIdKey, userId));
	params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.playerIdKey, playerId));
	params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.playerCategoryKey, playerCategory));
	params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.exchangeWithPlayerIdKey, exchangeWithPlayerId));
	params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.bidPointsKey, bidPoint));
	params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.matchStartTimeKey, matchStartTime));


	}
	
	/**
	 * Returns this so the call can be chained between construction and execute.
	 */
	public ScoreSubmitTask setListener(OnResultListener listener) {
		this.listener = listener;
		return this;
	}
	
	@Override
	protected void onPreExecute() {
		
		progressDialog = new com.nt.ff.app.helper.LoadingDialog(context);
		// Skips showing the dialog while the activity is finishing, and handleResult checks
		// isShowing before dismissing it.
		if (!activity.isFinishing()) {
			progressDialog.show();
		}
		
		super.onPreExecute();
	}
	
	protected Void doRequest(Void... params) {
		
		try {
			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						
						String requestUrl = com.nt.ff.app.helper.WebServiceClient.buildRequestUrl(com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams.setBidForPlayerExchangeMethod);
						String responseString = com.nt.ff.app.helper.WebServiceClient.postFormWithParams(requestUrl, ScoreSubmitTask.this.params);
						
						// A blank response is treated like unparsable JSON: errorCode 903, message empty.
						errorCode = 903;
						if (com.nt.ff.app.helper.AppUtils.isNotBlank(responseString)) {
							
							JSONObject jsonObject = new JSONObject(responseString);
							errorCode = jsonObject.optInt("errorcode", 901);
							message = jsonObject.optString("message");
							
						}
						
					} catch (ConnectException e) {
						errorCode = 902;
						e.printStackTrace();
					} catch (Exception e) {
						errorCode = 903;
						e.printStackTrace();
					}
					
				}
			});
			
			thread.start();
			// join makes doInBackground wait for the POST, so errorCode and message are set before
			// onPostExecute.
			thread.join();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	protected void handleResult(Void result) {
		super.onPostExecute(result);
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// 0, 1 and 902 have their own branches. 903 and any other code, such as 901, call onFailure
		// and show the try-again dialog.
		if (errorCode == 0) {

			// deduct the bid points from the budget and count one more player of this category
			ExchangePlayerDialog.remainingBudget = (ExchangePlayerDialog.remainingBudget - points);
			// Category names are matched ignoring case, and a category outside these four changes
			// only the budget. Example: with a budget of 100 and a bid of 30, a Bowler leaves the
			// budget at 70 and raises bowlerCount by one.
			if (playerType.equalsIgnoreCase("Batsman")){
				ExchangePlayerDialog.batsmanCount = ExchangePlayerDialog.batsmanCount +1;
			}else if (playerType.equalsIgnoreCase("Bowler")){
				ExchangePlayerDialog.bowlerCount = ExchangePlayerDialog.bowlerCount +1;
			}else if (playerType.equalsIgnoreCase("All Rounder")){
				ExchangePlayerDialog.allRounderCount = ExchangePlayerDialog.allRounderCount +1;
			}else if (playerType.equalsIgnoreCase("Wicket Keeper")){
				ExchangePlayerDialog.wicketKeeperCount = ExchangePlayerDialog. wicketKeeperCount+1;
			}



			if (listener != null) {
				// onSuccess gets the server code and message, while the three other branches pass
				// only the code to onFailure.
				listener.onSuccess(errorCode, message);
			}

			// Every branch shows a dialog whose confirm button dismisses teamDialog, so the
			// exchange dialog closes after any outcome once the user acknowledges it.
			new com.nt.ff.app.helper.MessageDialog(context, message, new com.nt.ff.app.helper.MessageDialog.Callback() {

				@Override
				public void onConfirm() {
					teamDialog.dismiss();
				}

			});
			
		} else if (errorCode == 1) {
			
			if (listener != null) {
				listener.onFailure(errorCode);
			}

			new com.nt.ff.app.helper.MessageDialog(context, message, new com.nt.ff.app.helper.MessageDialog.Callback() {

				@Override
				public void onConfirm() {
					teamDialog.dismiss();
				}

			});
			
		} else if (errorCode == 902) {
			
			if (listener != null) {
				listener.onFailure(errorCode);
			}

			new com.nt.ff.app.helper.MessageDialog(context, context.getResources().getString(R.string.msg_time_out), new com.nt.ff.app.helper.MessageDialog.Callback() {

				@Override
				public void onConfirm() {
					teamDialog.dismiss();
				}

			});
			
		} else {
			
			if (listener != null) {
				listener.onFailure(errorCode);
			}

			new com.nt.ff.app.helper.MessageDialog(context, context.getResources().getString(R.string.msg_try_again), new com.nt.ff.app.helper.MessageDialog.Callback() {

				@Override
				public void onConfirm() {
					teamDialog.dismiss();
				}

			});
			
		}
		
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
