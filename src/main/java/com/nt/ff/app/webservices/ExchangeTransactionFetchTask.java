/*
 * Fetches the open exchange transactions for one league and match from the server, and publishes
 * the non-finalist ones to static lists in two fragments. The constructor fixes the league and
 * match request parameters. onPreExecute empties the task's list and calls onStart. doInBackground
 * posts the form and parses the reply on a worker thread that it joins. Back on the UI thread,
 * onPostExecute hands the list over only when errorCode is 0, then calls onComplete with the code
 * and message.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.ExchangePlayerOpenTransactionFragment;
import com.nt.ff.app.fragment.LeaguePlayersFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.setter_getter.ExchangePlayerTransactionData;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeTransactionFetchTask extends AsyncTask<Void, String, Void> {

    private String responseBody;
    List<RequestParam> requestParams = new ArrayList<>();
    /**
     * Result code read by onPostExecute and passed to onComplete: 0 or the server's "errorcode",
     * 901 when the reply has none, 1 for a blank reply, 902 for ConnectException, and 903 for any
     * other exception during the request or parsing.
     */
    private int errorCode = 0;
    /**
     * Holds the server's "message" text, or the no-data string for a blank reply; for 902 and 903
     * it keeps whatever was set before the exception.
     */
    private String message = "";

    /**
     * List owned by the task, which onPostExecute hands by reference to both fragments, so both
     * then share one instance.
     */
    private ArrayList<ExchangePlayerTransactionData> transactions = new ArrayList<>();

    Context context;
    private ExchangeCallback callback;

    public interface ExchangeCallback {
        public void onStart();
        public void onComplete(int errorCode, String message);
    }

    /**
     * Returns this for chaining; call it before execute(), since onPreExecute reads the callback
     * to fire onStart.
     */
    public ExchangeTransactionFetchTask setCallback(ExchangeCallback callback){
        this.callback = callback;
        return this;
    }

    /**
     * The context is used only to read the no-data string when the reply is blank.
     */
    public ExchangeTransactionFetchTask(Context context, String leagueId, String matchId) {
        this.context = context;

        requestParams.add(new RequestParam(WebServiceClient.ApiContract.OpenExchangeTransactionsParams.leagueIdKey, leagueId));
        requestParams.add(new RequestParam(WebServiceClient.ApiContract.OpenExchangeTransactionsParams.matchIdKey, matchId));
    }

    @Override
    protected void onPreExecute() {

        transactions.clear();

        if(callback != null){
            callback.onStart();
        }

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The request runs on a separate thread that is joined at once, so the AsyncTask's own
            // background thread only blocks until the worker ends; the join also makes the
            // worker's writes to the fields visible to onPostExecute.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = WebServiceClient.buildRequestUrl(ApiContract.OpenExchangeTransactionsParams.getOpenTransactionsMethod);
                        responseBody = WebServiceClient.postFormWithParams(url, requestParams);

                        if (AppUtils.isNotBlank(responseBody)) {
                            JSONObject obj = new JSONObject(responseBody);
                            // optInt falls back to 901 when "errorcode" is absent or not a number,
                            // so only an explicit 0 leads to parsing.
                            errorCode = obj.optInt("errorcode", 901);
                            message = obj.optString("message");

                            if (errorCode == 0) {

                                // The shown lists are only replaced in onPostExecute: emptying
                                // them here, under a list view that shows them, broke its layout.
                                transactions.clear();

                                // An absent or JSON-null array skips the loop, leaving errorCode 0
                                // with an empty list, which onPostExecute still publishes.
                                if (!obj.isNull(ApiContract.OpenExchangeTransactionsParams.openTransactionsKey)) {
                                    JSONArray length = obj.optJSONArray(ApiContract.OpenExchangeTransactionsParams.openTransactionsKey);

                                    for (int i = 0; i < length.length(); i++) {
                                        // optJSONObject gives null for an entry that is not an
                                        // object; the next call then throws, the run ends with
                                        // 903, and nothing is published.
                                        JSONObject jobj = length.optJSONObject(i);

                                        ExchangePlayerTransactionData ob = new ExchangePlayerTransactionData();
                                        ob.setExchangeID(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexIdKey));
                                        ob.setExchangeLeagueID(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexLeagueIdKey));
                                        ob.setExchangeMatchID(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexMatchIdKey));
                                        ob.setExchangeUserID(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexUserIdKey));
                                        ob.setExchangeUserName(jobj.optString(ApiContract.OpenExchangeTransactionsParams.userNameKey));
                                        ob.setExchangePlayerID(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexPlayerIdKey));
                                        ob.setExchangePlayerName(jobj.optString(ApiContract.OpenExchangeTransactionsParams.playerNameKey));
                                        ob.setExchangePlayerCategory(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexPlayerCategoryKey));
                                        ob.setExchangeWithPlayerID(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexExchangeWithPlayerIdKey));
                                        ob.setExchangeBidPoint(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexPlayerBidPointsKey));
                                        ob.setExchangeFinalist(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexFinalistKey));

                                        ob.setExchangeCreatedDate(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexCreatedDateKey));
                                        ob.setExchangeMatchStartDate(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexMatchStartTimeKey));

                                        ob.setExchangeProcessedListByCronjob(jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexProcessedByCronjobKey));

                                        //here we are adding only non-finalist data
                                        boolean isFinalist = jobj.optString(ApiContract.OpenExchangeTransactionsParams.pexFinalistKey).equalsIgnoreCase("1");

                                        // Rows whose finalist value is "1", in any letter case,
                                        // are dropped; any other value keeps the row.
                                        if(!isFinalist){
                                            transactions.add(ob);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A blank body is reported as code 1 with a local message, not as a
                            // server error.
                            errorCode = 1;
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }

                    } catch (ConnectException e) {
                        // Connection failures get their own code, 902, kept apart from parsing and
                        // other failures (903).
                        errorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        errorCode = 903;
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            thread.join();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Only a success replaces the fragments' lists; on any error they keep their previous
        // contents.
        if(errorCode == 0){
            ExchangePlayerOpenTransactionFragment.transactions = transactions;

            // This is the same list object as the line above, not a copy, so a change made through
            // either fragment shows in both.
            LeaguePlayersFragment.exchangedPlayers = transactions;
        }

        if(callback != null){
            // Called for every outcome, after the lists have been updated, so the handler can
            // already read them.
            callback.onComplete(errorCode, message);
        }

        super.onPostExecute(aVoid);
    }

}
