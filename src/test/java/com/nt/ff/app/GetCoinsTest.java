/*
 * Exercises the buy-coins screen: coin rates, in-app purchases and the Facebook share bonus,
 * checking toasts, dialogs, the local preference and the server's balance. Each test first binds a
 * billing binder through Robolectric's package manager shadow, then signs in, opens the screen
 * from Home's coin counter and taps a rate row. For a paid purchase the test plays Play's part by
 * handing the buy flow's result back through callOnActivityResult with the purchase JSON that
 * PaidBilling built. backOnHome then delivers the screen's result to Home so Home's counter can be
 * checked.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingStandInService;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 18: coin rates, buying coins through in-app billing, 5000 coins for a Facebook share. */
public class GetCoinsTest extends AppTestBase {

    /**
     * The same component is installed, given the billing bind filter and bound, so the screen's
     * billing intent resolves to whatever binder bindBilling was given.
     */
    private static final ComponentName PLAY = new ComponentName("com.android.vending", InAppBillingStandInService.class.getName());

    /** A paid Play store, written for the tests: it sells any SKU, and describes the purchase its buy flow returns. */
    static final class PaidBilling extends IInAppBillingService.Stub {
        /**
         * JSON of the latest purchase, written by getBuyIntent; null until a buy flow has started.
         */
        String purchase;

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 is the in-app billing OK code, so the screen treats billing as available.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // The purchase JSON is built from the requested SKU: for "coins_50k" the productId is
            // "coins_50k" and the token is "token-coins_50k", which lets a test check which row
            // was bought.
            purchase = String.format("{\"orderId\":\"GPA.3301-2211-%s\",\"packageName\":\"%s\",\"productId\":\"%s\","
                    + "\"purchaseState\":0,\"purchaseToken\":\"token-%s\"}", sku, packageName, sku, sku);
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            // The pending intent's action carries the SKU; the screen starts it as an intent
            // sender, which Robolectric records as the IntentSenderRequest the tests read back.
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("play.buy." + sku), PendingIntent.FLAG_IMMUTABLE));
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            // Both lists are empty, so the screen finds no earlier owned purchases to handle when
            // it opens.
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 8;
        }
    }

    /** The host's part: Play's billing service installed and bound for the billing intent. */
    private static void bindBilling(IBinder service) {
        // Registering the service and its bind intent filter lets an implicit bind resolve; the
        // application shadow is then told which binder to return for that component.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addServiceIfNotPresent(PLAY);
        pm.addIntentFilterForService(PLAY, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(PLAY, service);
    }

    private static IBinder unpaidPlay() {
        // Binder of the bundled InAppBillingService implementation; with it a buy ends in the
        // user-canceled toast and no buy flow.
        return Robolectric.setupService(InAppBillingStandInService.class).onBind(null);
    }

    /** Taps Home's coin counter and waits for the coin rates. */
    private static GetCoinsActivity openFrom(HomeActivity home) {
        home.findViewById(R.id.tvCoin).performClick();
        GetCoinsActivity coins = followStarted(home, GetCoinsActivity.class);
        // The rate list's adapter is only set once the rates reply has arrived.
        waitUntil("the coin rates", () -> rates(coins).getAdapter() != null);
        return coins;
    }

    private static ListView rates(GetCoinsActivity coins) {
        return coins.findViewById(R.id.coins_rates_cardList);
    }

    private static void buy(GetCoinsActivity coins, int row) {
        ListView list = rates(coins);
        // The click goes through a row view built by the adapter on demand rather than one laid
        // out on screen.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnBuy).performClick();
    }

    private static String serverCoins(String userId) throws Exception {
        // The server returns the balance unformatted, e.g. "18500", unlike the grouped "18,500" on
        // screen.
        return call(ApiContract.UserInfoParams.getUserInfoMethod, ApiContract.UserInfoParams.userIdKey, userId)
                .getJSONObject(ApiContract.UserInfoParams.dataKey).getString(ApiContract.UserInfoParams.userCoinKey);
    }

    /** The text of the message dialog on screen, or "". */
    private static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing, dismissed or message-less dialog gives "", so callers polling in waitUntil
        // get false instead of an exception.
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Waits for the message dialog with the text and taps its button. */
    private static void confirm(Activity screen, int message) {
        String text = screen.getString(message);
        waitUntil("the dialog \"" + text + "\"", () -> text.equals(shownMessage()));
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Hands the finished coins screen's result back to Home, as the system does, and reads Home's counter. */
    private static String backOnHome(HomeActivity home, GetCoinsActivity coins) {
        assertTrue(coins.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coins).getResultCode());
        // Robolectric does not pass a finished activity's result back by itself, so it is
        // delivered to Home here; Home's counter is read afterwards in its grouped form.
        shadowOf(home).receiveResult(coins.getIntent(), Activity.RESULT_OK, shadowOf(coins).getResultIntent());
        return ((TextView) home.findViewById(R.id.tvCoin)).getText().toString();
    }

    @Test
    public void coinRatesAreListedAsTheCodeFormatsThem() throws Exception {
        bindBilling(unpaidPlay());
        GetCoinsActivity coins = openFrom(signedInHome("zoe@scoreleague.test", "zoe123"));
        ListView list = rates(coins);
        // Five rate rows, each written as thousands of coins and a dollar price, from "20K for
        // 0.99$" to "1000K for 24.99$".
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("20K for 0.99$", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvCoinsAndRates)).getText().toString());
        assertEquals("1000K for 24.99$", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tvCoinsAndRates)).getText().toString());
        assertEquals("18,500", ((TextView) coins.findViewById(R.id.tvCoin)).getText().toString());
        // No toast at all while billing is bound means the screen did not report billing as
        // missing.
        assertNull("billing is there", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingWithUnpaidBillingEndsWithoutCoins() throws Exception {
        bindBilling(unpaidPlay());
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        GetCoinsActivity coins = openFrom(home);
        buy(coins, 1);
        // The refusal comes before any buy flow starts, and both the server and the stored balance
        // stay at 18500.
        assertEquals(coins.getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(coins).getLastIntentSenderRequest());
        assertEquals("18500", serverCoins(Application.preferences.getUserID()));
        assertEquals("18500", Application.preferences.getUserCoin());
    }

    @Test
    public void paidPurchaseAddsTheCoinsOfTheSkuBoughtAndHomeShowsThem() throws Exception {
        PaidBilling play = new PaidBilling();
        bindBilling(play);
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        GetCoinsActivity coins = openFrom(home);
        // Row 1 is the 50K SKU, so a paid purchase raises the balance from 18,500 to 68,500.
        buy(coins, 1);
        IntentSenderRequest flow = shadowOf(coins).getLastIntentSenderRequest();
        assertTrue(play.purchase.contains("\"coins_50k\""));
        // The result is handed back under the request code the screen used to start the flow, so
        // the screen takes it as its own purchase reply.
        shadowOf(coins).callOnActivityResult(flow.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", play.purchase));
        confirm(coins, R.string.msg_purchase_coins_success);
        assertEquals("68,500", backOnHome(home, coins));
        assertEquals("68500", serverCoins(Application.preferences.getUserID()));
    }

    @Test
    public void cancelledOrAlreadyCreditedPurchaseAddsNoCoins() throws Exception {
        PaidBilling play = new PaidBilling();
        bindBilling(play);
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        GetCoinsActivity coins = openFrom(home);
        // Row 0 is the 20K rate. A canceled result (response code 1) shows the user-canceled
        // dialog and credits nothing.
        buy(coins, 0);
        int requestCode = shadowOf(coins).getLastIntentSenderRequest().requestCode;
        shadowOf(coins).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        confirm(coins, R.string.BILLING_RESPONSE_RESULT_USER_CANCELED);
        // Credits the same purchase directly on the server: 18,500 + 20,000 = 38,500. A later
        // successful result carrying that purchase is then a replay.
        call(ApiContract.UserBuyCoinParams.userBuyCoinMethod, ApiContract.UserBuyCoinParams.userIdKey,
                Application.preferences.getUserID(), ApiContract.UserBuyCoinParams.coinKey, "20000",
                ApiContract.UserBuyCoinParams.buyTypeKey, "", ApiContract.UserBuyCoinParams.paymentInfoKey, play.purchase);
        shadowOf(coins).callOnActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", play.purchase));
        // The server refuses the replay, so the local balance stays at 18500 while the server
        // keeps the 38500 from the direct credit.
        waitUntil("the replay refused", () -> "This purchase has already been credited.".equals(shownMessage()));
        assertEquals("18500", Application.preferences.getUserCoin());
        assertEquals("38500", serverCoins(Application.preferences.getUserID()));
    }

    @Test
    public void facebookShareAdds5000CoinsOnceIn30Days() throws Exception {
        bindBilling(unpaidPlay());
        // This user starts at 42,500, so the 5,000 share bonus gives 47,500 on Home and on the
        // server.
        HomeActivity home = signedInHome("maya@scoreleague.test", "maya123");
        GetCoinsActivity coins = openFrom(home);
        coins.findViewById(R.id.btnShareOnFacebook).performClick();
        confirm(coins, R.string.msg_fb_share_success);
        assertEquals("47,500", backOnHome(home, coins));
        assertEquals("47500", serverCoins(Application.preferences.getUserID()));

        GetCoinsActivity again = openFrom(home);
        again.findViewById(R.id.btnShareOnFacebook).performClick();
        // A second share from a fresh coins screen is refused with a toast, and the server balance
        // stays at 47500.
        waitUntil("the last-share check", () -> " You have already shared the link.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("47500", serverCoins(Application.preferences.getUserID()));
    }
}
