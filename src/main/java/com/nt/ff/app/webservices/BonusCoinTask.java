/*
 * Posts the user ID to the login-coin web method in the background and reports the server's result
 * code. The constructor fills the request parameters. doInBackground hands off to doRequest, which
 * runs the POST on a worker thread and waits for it, then parses the JSON reply into errorCode and
 * the two static strings. The code becomes the task result, and onPostExecute passes it to
 * handleResult. Other code can read coinMessage and statusText once the task has finished.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BonusCoinTask extends AsyncTask<Void, Void, Integer> {
    Context context;
    /**
     * <p>These global variable is used for webservice response parameters.</p>
     */
    List<com.nt.ff.app.helper.RequestParam>  params = new ArrayList<>();
    private String response;
    private int errorCode = 0;
    /**
     * Static, so the last reply's message is shared by every instance and is overwritten on each
     * run, as is statusText.
     */
    public static String coinMessage;

    public static String statusText;

    public BonusCoinTask(Context _context, String userID) {
        this.context = _context;
        params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LoginCoinParams.userIdKey,userID));


    }

    /**
     * Blocks the AsyncTask's background thread on join, so the worker has written errorCode before
     * it is returned. Join also makes the worker's writes visible to this thread.
     */
    protected Integer doRequest(Void... params) {

        try {

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {


                        String URLString = com.nt.ff.app.helper.WebServiceClient.buildRequestUrl(com.nt.ff.app.helper.WebServiceClient.ApiContract.LoginCoinParams.userLoginCoinMethod);
                        response = com.nt.ff.app.helper.WebServiceClient.postFormWithParams(URLString, BonusCoinTask.this.params);

                        if (com.nt.ff.app.helper.AppUtils.isNotBlank(response)) {

                            JSONObject jsonObject = new JSONObject(response);
                            // 901 marks a reply whose JSON has no errorcode field. 902 and 903
                            // below mark a refused connection and any other exception, such as
                            // unparsable JSON.
                            errorCode = jsonObject.optInt("errorcode", 901);
                            coinMessage = jsonObject.optString("message");
                            statusText = jsonObject.optString("status");

                            Log.e("ErrorCode", jsonObject.optInt("errorcode", 901) +"");
                            Log.e("ErrorMessage", jsonObject.optString("message")+"");
                            Log.e("Status", jsonObject.optString("status")+"");
                            if (errorCode == 0) {
                                Log.i("User Bonus Coin", coinMessage);
                            }
                        }

                    }catch (ConnectException e) {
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

        return errorCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);

    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        return doRequest(arg0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

}
