/*
 * Fetches all exchange transactions of one league from the web service and hands them to
 * ExchangePlayerAllTransactionFragment. The constructor stores the league id as the only request
 * parameter. setListener attaches the callback, and execute() then runs onPreExecute,
 * doInBackground and onPostExecute in that order. doInBackground does the network call and JSON
 * parsing on a separate worker thread that it joins, so errorCode, message and transactions are
 * filled before onPostExecute reads them. The listener receives onStart before the request and
 * onResult with the final code and message afterwards.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.ExchangePlayerAllTransactionFragment;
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

public class ExchangeTransactionTask extends AsyncTask<Void, Void, Void> {
    List<RequestParam> requestParams = new ArrayList<>();
    Context context;
    private String response;
    /**
     * Zero means success. 901 is used when the reply lacks an errorcode field, 1 for a blank
     * reply, 902 for a connection failure and 903 for any other exception.
     */
    private int errorCode = 0;
    private String message = "";
    private ExchangeTransactionTask.ExchangeCallback listener;
    private ArrayList<ExchangePlayerTransactionData> transactions = new ArrayList<>();

    public ExchangeTransactionTask(Context context, String leagueId) {
        this.context = context;
        requestParams.add(new RequestParam(ApiContract.AllExchangeTransactionsParams.leagueIdKey, leagueId));
    }

    /**
     * Returns this so the call can be chained. It must be called before execute(), because
     * onPreExecute already reads the listener.
     */
    public ExchangeTransactionTask setListener(ExchangeTransactionTask.ExchangeCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

            // The whole request runs inside t1, and the join below blocks this background thread
            // until t1 finishes. That is why the fields written in t1 are visible once join
            // returns.
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = WebServiceClient.buildRequestUrl(ApiContract.AllExchangeTransactionsParams.getAllTransactionsMethod);
                        response = WebServiceClient.postFormWithParams(url, requestParams);
                        if (AppUtils.isNotBlank(response)) {
                            JSONObject parent = new JSONObject(response);
                            // A missing errorcode counts as 901, so such a reply yields no
                            // transactions and is passed on as a failure code.
                            errorCode = parent.optInt("errorcode", 901);
                            message = parent.optString("message");
                            if (errorCode == 0) {
                                transactions.clear();
                                // optJSONArray returns null when the key is absent. length() then
                                // throws, the generic catch below sets 903, and the list stays
                                // empty.
                                JSONArray allList = parent.optJSONArray(ApiContract.AllExchangeTransactionsParams.allTransactionsKey);
                                for (int i = 0; i < allList.length(); i++) {
                                    JSONObject optPlayerObject = allList.optJSONObject(i);

                                    ExchangePlayerTransactionData playerItem = new ExchangePlayerTransactionData();
                                    // Each field is read with optString, so a missing key gives an
                                    // empty string rather than an exception.
                                    playerItem.setExchangeID(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexIdKey));
                                    playerItem.setExchangeLeagueID(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexLeagueIdKey));
                                    playerItem.setExchangeMatchID(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexMatchIdKey));
                                    playerItem.setExchangeUserID(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexUserIdKey));
                                    playerItem.setExchangeUserName(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.userNameKey));
                                    playerItem.setExchangePlayerID(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexPlayerIdKey));
                                    playerItem.setExchangePlayerName(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.playerNameKey));
                                    playerItem.setExchangePlayerCategory(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexPlayerCategoryKey));
                                    playerItem.setExchangeWithPlayerID(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexExchangeWithPlayerIdKey));
                                    playerItem.setExchangeBidPoint(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexPlayerBidPointsKey));
                                    playerItem.setExchangeFinalist(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexFinalistKey));
                                    playerItem.setExchangeCreatedDate(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexCreatedDateKey));
                                    playerItem.setExchangeMatchStartDate(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexMatchStartTimeKey));
                                    playerItem.setExchangeProcessedListByCronjob(optPlayerObject.optString(ApiContract.AllExchangeTransactionsParams.pexProcessedByCronjobKey));


                                    transactions.add(playerItem);
                                }


                            }

                        } else {
                            // A blank reply becomes code 1 with the no-data text, which
                            // onPostExecute forwards unchanged.
                            errorCode = 1;
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException e) {
                        // For 902 and 903, message keeps whatever was set before the failure,
                        // which is initially empty.
                        errorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        errorCode = 903;
                        e.printStackTrace();
                    }
                }
            });
            t1.start();
            t1.join();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The list is published only on success, so a failed load leaves the fragment's previous
        // list in place.
        if (errorCode == 0) {
            ExchangePlayerAllTransactionFragment.transactions = transactions;
        }
        if (listener != null)
            listener.onResult(errorCode, message);
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before onStart, so the worker always starts from an empty list.
        transactions.clear();
        if (listener != null)
            listener.onStart();
        super.onPreExecute();
    }

    /**
     * Implemented by the caller. Both methods are invoked on the UI thread, from onPreExecute and
     * onPostExecute.
     */
    public interface ExchangeCallback {
        void onStart();

        void onResult(int errorCode, String message);
    }
}
