/*
 * Lets the user gain coins by buying a server-listed coin pack through the Play in-app billing
 * service (API version 3), or by sharing the app's store link on Facebook. CoinRatesTask fills two
 * parallel lists that CoinsAdapter renders. A buy button requests a buy intent launched with
 * request code 1001, and onActivityResult turns a successful purchase into updateCoins. The share
 * button runs ShareStatusTask, which allows a share only after more than 30 days; shareCallback's
 * success also calls updateCoins. UpdateCoinsTask posts the amount, stores the new balance locally
 * and finishes with RESULT_OK.
 */
package com.nt.ff.app;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Called for a result: it reports RESULT_OK with its launching intent after a successful coin
 * update, and RESULT_CANCELED when the user backs out.
 */
public class GetCoinsActivity extends AppCompatActivity {
    /**
     * Balance label inside the custom toolbar view; set in onCreate and refreshed by
     * UpdateCoinsTask.onPostExecute after a successful update.
     */
    private TextView coinsText;
    private ListView coinsListView;
    /**
     * Header row above the pack list, hidden while rates load and shown only when the rate request
     * ends with errorcode 0.
     */
    private RelativeLayout firstRowLayout;
    /**
     * Read once in onCreate and sent as the user id by UpdateCoinsTask.
     */
    private String userId;
    /**
     * Parallel with coinPrices, so index i of both lists describes the same pack. Amounts are in
     * thousands: "20" is shown as "20K" and credited as 20000. Filled on CoinRatesTask's worker
     * thread, then read by the adapter and by onActivityResult.
     */
    private ArrayList<String> coinAmounts;
    private ArrayList<String> coinPrices;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; the buy handler
     * calls it directly inside its try block.
     */
    IInAppBillingService billingService;

    /**
     * Turns the raw binder from the billing service into the AIDL interface through
     * Stub.asInterface.
     */
    ServiceConnection billingConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

    };

    /**
     * Computed once in onCreate from ShareDialog.canShow for link content; it decides between the
     * dialog and ShareApi in shareAppLink and gates requestShare when no access token exists.
     */
    private boolean canShowShareDialog;

    private com.facebook.share.widget.ShareDialog shareDialog;
    /**
     * Must receive every activity result, which onActivityResult forwards, so that the share
     * dialog's outcome reaches shareCallback.
     */
    private CallbackManager callbackManager;
    /**
     * These date fields are written by ShareStatusTask.onPostExecute; daysSinceShare decides
     * whether a new share is allowed.
     */
    private Date lastShareDate = null;
    private Date serverDate = null;
    private DateFormat dateFormat;
    private String serverDateText;
    private String lastShareDateText;
    private long timeSinceShare;
    private long daysSinceShare;
    /**
     * runPendingAction only acts on POST_STATUS_UPDATE; NONE means nothing is waiting.
     */
    private enum ShareAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    /**
     * Set by requestShare and shareAppLink, and reset by runPendingAction before it switches, so a
     * stored action runs at most once per request.
     */
    private ShareAction pendingShareAction = ShareAction.NONE;
    /**
     * Registered on shareDialog and also passed to ShareApi.share, so both share paths end here.
     * Only onSuccess has an effect beyond logging.
     */
    private FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("Facebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("Facebook", String.format("Error: %s", error));
        }

        @Override
        public void onSuccess(Sharer.Result arg0) {
            Log.d("Facebook", "Success!");
            Log.d("Facebook", "PostID" + arg0.getPostId());
            Log.d("Facebook", "result" + arg0);
            // Credits 5000 coins with source "fb", which makes UpdateCoinsTask show the share
            // success message instead of the purchase one; no purchase data exists for a share.
            updateCoins("5000", "fb","Facebook","");
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coin);

        // Sends one screen-view hit per creation through the application's tracker.
        Tracker tracker = ((Application) getApplication()).getTracker();
        tracker.setScreenName("GetCoinsActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        userId = Application.preferences.getUserID();
        // The callback manager must exist before the dialog registers shareCallback on it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new com.facebook.share.widget.ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        canShowShareDialog = com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class);

        // Without a network nothing below is set up: no toolbar, lists or billing binding, only a
        // dialog whose confirm leaves the screen.
        if (AppUtils.isNetworkAvailable(this)) {
            LayoutInflater mInflater = getLayoutInflater();
            // Inflated without a parent because it is attached to the toolbar by addView further
            // down.
            ViewGroup tCustomActionbar = (ViewGroup) mInflater.inflate(R.layout.row_custom_actionbar_home, null);
            coinsText = (TextView)tCustomActionbar.findViewById(R.id.tvCoin);
            Button btnShareOnFacebook = (Button) findViewById(R.id.btnShareOnFacebook);
            btnShareOnFacebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The share flow starts with a server lookup of the last share date instead of
                    // sharing directly.
                    new ShareStatusTask(Application.preferences.getUserID()).execute();
                }
            });
            String coinstxt = null;
            if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                // With DecimalFormat, the grouping size comes from the digits after the last
                // separator, so this groups by three: a stored "1234567" becomes "1,234,567" in a
                // locale that uses commas. A blank stored value leaves coinstxt null, which shows
                // as empty text.
                DecimalFormat formater = new DecimalFormat("##,##,##0");
                coinstxt = formater.format(Double.parseDouble(Application.preferences.getUserCoin()));
            }
            coinsText.setText(coinstxt);
            coinsText.setVisibility(View.VISIBLE);
            TextView screenTitle = (TextView) tCustomActionbar.findViewById(R.id.tvPageTitle);
            screenTitle.setText(getString(R.string.get_coin_title));
            Toolbar tToolbar = (Toolbar) findViewById(R.id.toolbarCreateLeague);
            tToolbar.setTitle("");
            tToolbar.addView(tCustomActionbar);
            setSupportActionBar(tToolbar);
            tToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            firstRowLayout = (RelativeLayout)findViewById(R.id.rlFirstRow);
            // Both lists must exist before the task starts, because its worker thread appends to
            // them.
            coinAmounts=new ArrayList<String>();
            coinPrices=new ArrayList<String>();
            coinsListView = (ListView) findViewById(R.id.coins_rates_cardList);
            CoinRatesTask loadRatesTask = new CoinRatesTask();
            loadRatesTask.execute();
            try
            {
                // Binds to the Play Store billing service; the package is set explicitly because
                // newer Android versions reject implicit service intents.
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
                PackageManager packManager = getPackageManager();
                // Checks that some installed service answers the billing intent; when none does,
                // the user sees the billing-unavailable message.
                List<ResolveInfo> intentServices = packManager.queryIntentServices(serviceIntent, 0);
                if(!intentServices.isEmpty()) {
                    bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
                } else {
                    Toast.makeText(this, getString(R.string.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } else {
            // The dialog's confirm leaves the screen the same way as the back key.
            new MessageDialog(this, R.string.no_internet, new MessageDialog.Callback() {
                @Override
                public void onConfirm() {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Shared exit path for the back key, the toolbar arrow, the home menu item and the
        // no-internet dialog; it reports RESULT_CANCELED with the launching intent.
        super.onBackPressed();
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home item exits with a cancel result.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports are paired so analytics can measure the activity's visible time.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * With a current access token, the action runs right away whether or not publish_actions is
     * granted. Without a token, it runs only when the share dialog can be shown; otherwise nothing
     * happens. outputFile1 is only logged.
     */
    private void requestShare(ShareAction action, boolean canShowShareDialog, String outputFile1) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            pendingShareAction = action;
            if (hasPublishPermission()) {
                // We can do the action right away.
                runPendingAction(outputFile1);
            } else {
                runPendingAction(outputFile1);
            }

            return;
        }

        if (canShowShareDialog) {
            pendingShareAction = action;
            runPendingAction(outputFile1);
        }
    }

    private void runPendingAction(String outputFile1) {
        // Copies and clears the pending action before acting, so shareAppLink can store it again
        // without it being overwritten afterwards.
        ShareAction action = pendingShareAction;
        pendingShareAction = ShareAction.NONE;
        switch (action) {
            case POST_STATUS_UPDATE:
                Log.e("POST_STATUS_UPDATE", "POST_STATUS_UPDATE");
                Log.e("outputFile", "outputFile  3 : " + outputFile1);
                shareAppLink();
                break;
            default:
                break;
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only for a current token that holds the publish_actions permission, which ShareApi
        // needs to post without a dialog.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    private void shareAppLink() {
        // Builds a link share from the store URL and title string resources.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getString(R.string.app_playstore_url)))
                .setContentTitle(getString(R.string.title_link_content))
                .build();

        // Prefers the dialog in FEED mode; without a dialog it posts directly when publish
        // permission exists; otherwise it only marks the action pending, and nothing here runs it
        // again.
        if (canShowShareDialog) {
            shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.FEED);
        } else if (hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            pendingShareAction = ShareAction.POST_STATUS_UPDATE;
        }
    }

    /**
     * Loads the coin packs from the server into coinAmounts and coinPrices, then binds them to the
     * list or shows the server message.
     */
    public class CoinRatesTask extends AsyncTask<Void, Void, Void> {
        private String rateResponse;
        private String rateMessage;
        private LoadingDialog progressDialog = new LoadingDialog(GetCoinsActivity.this);
        /**
         * 0 means success; otherwise it holds the server's errorcode (901 when the field is
         * missing), 1 for an empty response, 902 for a connection failure and 903 for any other
         * error.
         */
        private int errorCode = 0;


        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The request runs on a separate thread that is joined at once, so doInBackground
                // blocks until it finishes. Results travel through the task's fields to
                // onPostExecute.
                Thread responseThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String rateURL = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.CoinPriceParams.buyCoinMethod);
                            rateResponse = WebServiceClient.postForResponse(rateURL);
                            if (AppUtils.isNotBlank(rateResponse)) {
                                JSONObject rateObj = new JSONObject(rateResponse);
                                // A response with no errorcode field counts as failure code 901.
                                errorCode = rateObj.optInt("errorcode", 901);
                                rateMessage = rateObj.optString("message");
                                if (errorCode == 0) {
                                    // Each array entry adds one amount and one price, keeping the
                                    // two lists the same length and aligned by index.
                                    JSONArray jsonArray=rateObj.getJSONArray(WebServiceClient.ApiContract.CoinPriceParams.dataKey);
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject coinObj=jsonArray.getJSONObject(i);
                                        coinAmounts.add(coinObj.optString(WebServiceClient.ApiContract.CoinPriceParams.bcCoinKey));
                                        coinPrices.add(coinObj.optString(WebServiceClient.ApiContract.CoinPriceParams.bcPriceKey));
                                    }
                                }
                            } else {
                                errorCode = 1;
                                // An empty reply becomes error 1, with a "no data" message from
                                // resources.
                                rateMessage = getResources().getString(R.string.response_no_data_found);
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

                // Start the thread
                responseThread.start();
                // Wait for the request to finish
                responseThread.join();
            } catch (Exception err) {
                err.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Skips showing the dialog while the activity is finishing, because a dialog cannot
            // attach to a closing window.
            if (!isFinishing()) {
                progressDialog.show();
            }
            firstRowLayout.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only errorcode 0 shows the header row and the list; any other code hides the row and
            // shows rateMessage.
            if (errorCode == 0) {
                firstRowLayout.setVisibility(View.VISIBLE);
                // The adapter gets the activity's own list objects, so they must not change while
                // the list is shown.
                CoinsAdapter coinsAdapter = new CoinsAdapter(GetCoinsActivity.this, coinAmounts, coinPrices);
                coinsListView.setAdapter(coinsAdapter);
            } else {
                firstRowLayout.setVisibility(View.GONE);
                new MessageDialog(GetCoinsActivity.this, rateMessage);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Renders one row per pack, each with a buy button that runs the whole Play purchase sequence
     * for that row.
     */
    public class CoinsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> coinAmounts;
        private ArrayList<String> coinPrices;
        /**
         * Set on each buy click from the row position and then used for the buy intent requests.
         */
        String productId="";

        public CoinsAdapter(Context context, ArrayList<String> amounts, ArrayList<String> price) {
            this.coinAmounts = amounts;
            this.coinPrices = price;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // Row count follows the amount list; the price list has the same length because the
            // parser adds to both together.
            return this.coinAmounts.size();
        }

        @Override
        public Object getItem(int position) {
            return this.coinAmounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            View v = convertView;
            CoinRowHolder rowHolder = null;
            if (v == null) {
                v = inflater.inflate(R.layout.row_get_coin_list, parent, false);

                rowHolder = new CoinRowHolder();
                rowHolder.coinsText = (TextView) v.findViewById(R.id.tvCoinsAndRates);
                rowHolder.buyButton = (Button) v.findViewById(R.id.btnBuy);
                v.setTag(rowHolder);
            } else {
                rowHolder = (CoinRowHolder) v.getTag();
            }

            // For example, amount "20" and price "1.99" give "20K for 1.99$".
            rowHolder.coinsText.setText(String.format("%sK for %s$",coinAmounts.get(position),coinPrices.get(position)));
            // The listener is replaced on every bind, so a recycled view always captures the
            // position it currently shows.
            rowHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Server row order must match these Play product ids: row 0 is coins_20k
                    // through row 4, coins_1000k.
                    switch (position){
                        case 0:
                            productId="coins_20k";
                            break;
                        case 1:
                            productId="coins_50k";
                            break;
                        case 2:
                            productId="coins_100k";
                            break;
                        case 3:
                            productId="coins_500k";
                            break;
                        case 4:
                            productId="coins_1000k";
                            break;
                    }
                    if (AppUtils.isNetworkAvailable(GetCoinsActivity.this)) {
                        try {
                            // A response of 0 means the Play service supports in-app items for
                            // this package at billing API version 3.
                            if (billingService.isBillingSupported(3, getApplicationContext().getPackageName(), "inapp") == 0) {


                                // Lists the items the user owns but has not consumed; an owned
                                // item blocks buying the same product again.
                                Bundle purchasedItems = billingService.getPurchases(3, getApplicationContext().getPackageName(), "inapp", "");
                                int responseWithPurchaseItemList = purchasedItems.getInt("RESPONSE_CODE");
                                Log.i(billingTag, "getPurchases() - \"RESPONSE_CODE\" return "+ String.valueOf(responseWithPurchaseItemList));

                                if(responseWithPurchaseItemList == 0) {
                                    ArrayList<String> ownedSkus = purchasedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                    ArrayList<String>  purchaseDataList = purchasedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                    ArrayList<String>  signatureList = purchasedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                                    String continuationToken = purchasedItems.getString("INAPP_CONTINUATION_TOKEN");

                                    Log.i(billingTag, "getPurchases() - \"INAPP_PURCHASE_ITEM_LIST\" return "+ ownedSkus.toString());
                                    Log.i(billingTag, "getPurchases() - \"INAPP_PURCHASE_DATA_LIST\" return "+ purchaseDataList.toString());
                                    Log.i(billingTag, "getPurchases() - \"INAPP_DATA_SIGNATURE\" return "+ (signatureList != null ?signatureList.toString() : "null"));
                                    Log.i(billingTag, "getPurchases() - \"INAPP_CONTINUATION_TOKEN\" return "+ (continuationToken == null ? "null" : continuationToken));

                                    // Only the last owned purchase is kept
                                    String response="";
                                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                                        response = purchaseDataList.get(i);
                                    }
                                    // Holds the purchase token of that kept item, which is needed
                                    // to consume it when the buy request answers code 7.
                                    String key="";
                                    if (response.length()!=0) {
                                        JSONObject object = new JSONObject(response);
                                        key = object.optString("purchaseToken");
                                    }
                                    Log.d("Response",""+key);

                                    // Requests the purchase screen for productId, passing the app
                                    // name as the developer payload.
                                    Bundle buyItem = billingService.getBuyIntent(3, getApplicationContext().getPackageName(), productId, "inapp", getString(R.string.app_name));
                                    int code = buyItem.getInt("RESPONSE_CODE");
                                    Log.d("Response",""+code);
                                    // Code 0 carries a PendingIntent. It is started with request
                                    // code 1001, which onActivityResult matches, and the row index
                                    // is saved so that the result can credit that pack.
                                    if (code == 0) {
                                        PendingIntent pendingIntent = buyItem.getParcelable("BUY_INTENT");
                                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                                        selectedCoinIndex = position;
                                    } else if (code == 1) {
                                        Toast.makeText(GetCoinsActivity.this, getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED), Toast.LENGTH_LONG).show();
                                    } else if (code == 7) {
                                        // Item already owned: consume it, then retry the purchase
                                        try {
                                            // Consuming frees the product for purchase again. A
                                            // non-zero result or a RemoteException ends the click
                                            // with no retry and no message.
                                            int consumePurchase = billingService.consumePurchase(3, getPackageName(), key);
                                            Log.i(billingTag, "consumePurchase() - success : return "+ String.valueOf(responseWithPurchaseItemList));
                                            if (consumePurchase != 0) {
                                                return;
                                            }
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                            Log.w(billingTag, "consumePurchase() - fail!");
                                            return;
                                        }

                                        // After a successful consume, the buy intent is requested
                                        // once more, with the same handling for code 0 and a retry
                                        // message for anything else.
                                        Bundle buyItemAgain = billingService.getBuyIntent(3, getApplicationContext().getPackageName(), productId, "inapp", getString(R.string.app_name));
                                        int responseCode = buyItemAgain.getInt("RESPONSE_CODE");
                                        Log.d("SResponse",""+responseCode);
                                        if (responseCode == 0) {
                                            PendingIntent pendingIntent = buyItemAgain.getParcelable("BUY_INTENT");
                                            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                                            selectedCoinIndex = position;
                                        } else {
                                            Toast.makeText(GetCoinsActivity.this, GetCoinsActivity.this.getResources().getString(R.string.msg_try_again), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(GetCoinsActivity.this, GetCoinsActivity.this.getResources().getString(R.string.msg_try_again), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(GetCoinsActivity.this, getResources().getString(R.string.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(GetCoinsActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }
            });
            return v;
        }

        class CoinRowHolder {
            public TextView coinsText;
            public Button buyButton;
        }
    }

    String billingTag = "InAppBilling";

    /**
     * Row of the pack whose buy intent was last launched; onActivityResult reads the coin amount
     * at this index.
     */
    int selectedCoinIndex=0;
    /**
     * Starts UpdateCoinsTask. The coin argument must parse as a long. Source "fb" selects the
     * share success message, type is sent as the buy type, and purchaseData is sent as the payment
     * info.
     */
    public void updateCoins(String coin,String source,String type, String purchaseData) {
        Log.e("updateCoins", "updateCoins");
        UpdateCoinsTask updateTask = new UpdateCoinsTask(coin,source,type,purchaseData);
        updateTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so that Facebook share results reach shareCallback, even though
        // billing results are also handled below.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The bound check prevents an index error when the pack list is empty.
        if (selectedCoinIndex < coinAmounts.size()) {
            Log.d("Coins",coinAmounts.get(selectedCoinIndex));
        }
        // 1001 is the request code used when starting the billing buy intent.
        if (requestCode == 1001) {
            // RESPONSE_CODE is only logged; the branch depends on resultCode alone.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            Log.d("Response_Code",""+responseCode);
            Log.d("PurchaseData",""+purchaseData);
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    Log.d("Json",""+jo);
                    String sku = jo.getString("productId");
                    Log.d("sku",sku);
                    // An empty sku shows the cancel message. Coins are credited only when orderId
                    // is non-empty and contains a dot: amount "50" at the saved index becomes 50 ×
                    // 1000 = "50000", with the raw purchase JSON as payment info. Any other case
                    // does nothing.
                    if (sku.trim().equalsIgnoreCase("") && sku.length() <= 0){
                        new MessageDialog(GetCoinsActivity.this, getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED));
                    } else if (jo.optString("orderId").length() > 0 && jo.optString("orderId").contains(".")){
                        updateCoins(""+Integer.parseInt(coinAmounts.get(selectedCoinIndex)) * 1000, "", "",""+purchaseData);
                    }
                } catch (JSONException e) {
                    // getString throws here when the purchase JSON has no productId, as does a
                    // malformed JSON string.
                    new MessageDialog(GetCoinsActivity.this, "Failed to parse purchase data.");
                    e.printStackTrace();
            }
            } else {
                new MessageDialog(GetCoinsActivity.this, getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED));
            }
        }
    }

    /**
     * Posts a coin credit to the server and, on success, stores and shows the new balance, then
     * finishes the activity.
     */
    public class UpdateCoinsTask extends AsyncTask<Void, Void, Void> {
        private String updateResponse;
        private String updateMessage;
        List<RequestParam> params = new ArrayList<>();
        private LoadingDialog progressDialog = new LoadingDialog(GetCoinsActivity.this);
        private int errorCode = 0;
        private String source;
        /**
         * Computed in the constructor as the added coins plus the stored balance, for example 5000
         * + 12000 = 17000; it stays 0 when the stored balance is blank.
         */
        long newCoinTotal;

        public UpdateCoinsTask(String coin,String flag,String buyType,String paymentInfo) {
            source = flag;
            if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                // A non-numeric coin or stored balance makes parseLong throw from the constructor,
                // inside the caller of updateCoins.
                newCoinTotal = Long.parseLong(coin) + Long.parseLong(Application.preferences.getUserCoin());
                Log.d("Send Coins",""+newCoinTotal);
            }
            params.add(new RequestParam(WebServiceClient.ApiContract.UserBuyCoinParams.userIdKey, userId));
            // Passing coin through parseLong normalises it, so "05000" is sent as "5000".
            params.add(new RequestParam(WebServiceClient.ApiContract.UserBuyCoinParams.coinKey, ""+Long.parseLong(coin)));
            params.add(new RequestParam(WebServiceClient.ApiContract.UserBuyCoinParams.buyTypeKey, buyType));
            params.add(new RequestParam(WebServiceClient.ApiContract.UserBuyCoinParams.paymentInfoKey, paymentInfo));
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                Thread responseThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String updateUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.UserBuyCoinParams.userBuyCoinMethod);
                            updateResponse = WebServiceClient.postFormWithParams(updateUrl, params);
                            if (AppUtils.isNotBlank(updateResponse)) {
                                JSONObject updateObj = new JSONObject(updateResponse);
                                // A response with no errorcode field counts as failure code 901.
                                errorCode = updateObj.optInt("errorcode", 901);
                                updateMessage = updateObj.optString("message");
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

                // Start the thread
                responseThread.start();
                // Wait for the request to finish
                responseThread.join();
            } catch (Exception err) {
                err.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On success the locally computed total, not a value read from the response, becomes
            // the stored balance and the toolbar label.
            if (errorCode == 0) {
                Application.preferences.setUserCoin(""+newCoinTotal);
                String coinstxt = null;
                if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                    DecimalFormat formater = new DecimalFormat("##,##,##0");
                    coinstxt = formater.format(Double.parseDouble(Application.preferences.getUserCoin()));
                }
                coinsText.setText(coinstxt);
                // The source only chooses the message; both dialogs finish with RESULT_OK and the
                // launching intent when confirmed.
                if (source.equals("fb")) {
                    new MessageDialog(GetCoinsActivity.this, R.string.msg_fb_share_success, new MessageDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            Intent backIntent = getIntent();
                            setResult(RESULT_OK, backIntent);
                            finish();
                        }
                    });
                }else {
                    new MessageDialog(GetCoinsActivity.this, R.string.msg_purchase_coins_success, new MessageDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            Intent backIntent = getIntent();
                            setResult(RESULT_OK, backIntent);
                            finish();
                        }
                    });
                }

            } else {
                // Any failure shows the server's message, and the activity stays open.
                new MessageDialog(GetCoinsActivity.this, updateMessage);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the server's current time and the user's last share time, then either tells the user
     * how recently they shared or starts the share.
     */
    public class ShareStatusTask extends AsyncTask<Void, Void, Void> {
        private String shareResponse;
        private String shareMessage;
        List<RequestParam> shareParams = new ArrayList<>();
        private LoadingDialog progressDialog = new LoadingDialog(GetCoinsActivity.this);
        private int errorCode = 0;

        /**
         * The user id given here is the only form parameter of the request.
         */
        private ShareStatusTask(String id) {
            shareParams.add(new RequestParam(WebServiceClient.ApiContract.FbShareDateParams.userIdKey, id));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread responseThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String updateUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.FbShareDateParams.getLastFbShareDateMethod);
                            shareResponse = WebServiceClient.postFormWithParams(updateUrl, shareParams);
                            if (AppUtils.isNotBlank(shareResponse)) {
                                JSONObject shareObj = new JSONObject(shareResponse);
                                errorCode = shareObj.optInt("errorcode", 901);
                                shareMessage = shareObj.optString("message");
                                if (errorCode==0){
                                    // Both dates are kept as strings for onPostExecute; a server
                                    // error clears them.
                                    serverDateText=shareObj.optString(WebServiceClient.ApiContract.FbShareDateParams.currentDateKey);
                                    lastShareDateText=shareObj.optString(WebServiceClient.ApiContract.FbShareDateParams.fbLastShareDateKey);
                                } else {
                                    serverDateText="";
                                    lastShareDateText="";
                                }
                            } else {
                                errorCode = 1;
                                shareMessage = getResources().getString(R.string.response_no_data_found);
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

                // Start the thread
                responseThread.start();
                // Wait for the request to finish
                responseThread.join();
            } catch (Exception err) {
                err.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                progressDialog.show();
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (errorCode == 0){
                try {
                    // Both strings must match "yyyy-MM-dd HH:mm:ss"; otherwise parse throws, the
                    // exception is printed, and the checks below use the existing daysSinceShare.
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    String startDateString = lastShareDateText;
                    String endDateString = serverDateText;

                    lastShareDate = dateFormat.parse(startDateString);
                    serverDate = dateFormat.parse(endDateString);

                    Log.e("dateLastFBShare", dateFormat.format(lastShareDate));
                    Log.e("dateCurrentServer", dateFormat.format(serverDate));


                    // The difference uses the server's clock, not the device's.
                    timeSinceShare = serverDate.getTime() - lastShareDate.getTime();

                    // toDays truncates: a gap of 71 hours gives 2 days, and anything under 24
                    // hours gives 0.
                    daysSinceShare= TimeUnit.MILLISECONDS.toDays(timeSinceShare);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A gap of 30 days or less only shows a toast: 0 says already shared, 1 says
                    // yesterday, and other values say n days. Negative gaps also land here, and
                    // abs turns -3 into "3 Days".
                    if (daysSinceShare<=30){
                        if (daysSinceShare == 0){
                            Toast.makeText(GetCoinsActivity.this," You have already shared the link.",Toast.LENGTH_LONG).show();
                        } else if (daysSinceShare == 1) {
                            Toast.makeText(GetCoinsActivity.this," You have Shared the link yesterday.",Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GetCoinsActivity.this," You have Shared the link before "+Math.abs(daysSinceShare)+" Days.",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Only a gap of more than 30 days reaches the share request.
                        requestShare(ShareAction.POST_STATUS_UPDATE, canShowShareDialog, "");
                    }

                } catch (Exception e) {
                    // Exceptions from the toasts or the share request are only logged.
                    Log.e("start date Exception", e.toString());
                }
            }
            super.onPostExecute(result);
        }
    }
}
