/*
 * Robolectric tests of the reward centre: the reward list and points, claims with a confirm dialog
 * and a details form, a shortfall of points, a coins reward and an inactive reward. Helpers wait
 * for the list, find a reward row by its value text, confirm a claim and return the details
 * fragment's view, and count redeems stored on the server. The tests read views that
 * RewardActivity and RedeemTransactionFragment hold in static fields, so those reflect whichever
 * activity set them last.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.fragment.GetUserDetailDialog;
import com.nt.ff.app.fragment.RedeemTransactionFragment;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: the reward centre: rewards, a claim with the user's details, the pro-app sheet, redeems. */
public class RewardTest extends AppTestBase {

    /**
     * Tag of the details dialog fragment. It is used both to wait for the dialog to appear and to
     * wait for it to go.
     */
    private static final String DETAILS = "Get User Detail Dialog";

    /** Waits for the rewards list and the user info its adapter fetches. */
    private static RewardActivity loaded(RewardActivity activity) {
        ListView list = activity.findViewById(R.id.lvReward);
        // The rewards are ready once the adapter exists and the latest dialog has closed.
        waitUntil("the rewards", () -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** Taps Claim on the reward row with this text. */
    private static void claim(RewardActivity activity, String reward) {
        ListView list = activity.findViewById(R.id.lvReward);
        // Each row is built fresh with getView, so off-screen rewards are found too. The first
        // exact text match is clicked, and no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.tvRewardValue).equals(reward)) {
                row.findViewById(R.id.btnClaimReward).performClick();
                return;
            }
        }
        throw new AssertionError("no reward " + reward);
    }

    /** Claims and confirms, then returns the form of the details dialog. */
    private static View claimWithDetails(RewardActivity activity, String reward) {
        claim(activity, reward);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the details dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(DETAILS) != null);
        return ((GetUserDetailDialog) activity.getSupportFragmentManager().findFragmentByTag(DETAILS)).getView();
    }

    /**
     * Reads redeems straight from the server. A missing data array counts as 0.
     */
    private static int redeems() throws Exception {
        org.json.JSONArray list = call(ApiContract.UserRedeemsParams.getUserRedeemsMethod, ApiContract.UserRedeemsParams.userIdKey,
                Application.preferences.getUserID()).optJSONArray(ApiContract.UserRedeemsParams.dataKey);
        return list == null ? 0 : list.length();
    }

    @Test
    public void claimRechargeWithOperatorSpendsPointsAndListsTheRedeem() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        LeaderBoardTest.drawer(home, R.id.nav_reward_center);
        RewardActivity activity = loaded(followStarted(home, RewardActivity.class));
        // Points are shown with digit grouping.
        assertEquals("Your FF Points: 2,400 P", RewardActivity.tvUserPoint.getText().toString());
        assertEquals(4, ((ListView) activity.findViewById(R.id.lvReward)).getAdapter().getCount());
        waitUntil("the redeem history", () -> RedeemTransactionFragment.emptyText.getVisibility() == View.VISIBLE);
        assertEquals("You have not redeemed any reward yet.", RedeemTransactionFragment.emptyText.getText().toString());

        // A 100 recharge costs 500 points here: 2,400 falls to 1,900, which the wait below checks.
        View form = claimWithDetails(activity, "Mobile recharge of 100");
        ((EditText) form.findViewById(R.id.etContactNumber)).setText("9876543210");
        ((EditText) form.findViewById(R.id.etContactAddress)).setText("12 Hill Road");
        Spinner operators = form.findViewById(R.id.spnOperator);
        // The operator spinner has four entries, and index 3 selects the last one.
        assertEquals(4, operators.getAdapter().getCount());
        operators.setSelection(3);
        waitUntil("the operator pick", () -> true);
        form.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the redeem", () -> RewardActivity.tvUserPoint.getText().toString().equals("Your FF Points: 1,900 P"));

        ListView history = RedeemTransactionFragment.transactionList;
        // The redeem shows in the history list once its adapter holds exactly one row.
        waitUntil("the redeem listed", () -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        assertEquals("Mobile recharge of 100", text(history.getAdapter().getView(0, null, history), R.id.tvRedeemRewards));
        assertEquals(1, redeems());
    }

    @Test
    public void claimChecksThePointsAndACoinsRewardAddsCoins() throws Exception {
        // This user has too few points for a recharge but enough for 500 Coins.
        LeaderBoardTest.signIn("zoe@scoreleague.test", "zoe123");
        RewardActivity activity = loaded(start(RewardActivity.class, new Intent()));
        claim(activity, "Mobile recharge of 100");
        assertEquals("You do not have enough points for this reward.", dialogMessage());

        // Coins before the claim are read from preferences, so a start of 1200 must show "1,700"
        // afterwards.
        long coins = Long.parseLong(Application.preferences.getUserCoin());
        claim(activity, "500 Coins");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the redeem", () -> RewardActivity.tvUserPoint.getText().toString().equals("Your FF Points: 250 P"));
        assertEquals(String.format("%,d", coins + 500), ((TextView) activity.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals("500 Coins redeemed.", dialogMessage());
    }

    @Test
    public void detailsFormWantsANumberAndAnOperator() throws Exception {
        LeaderBoardTest.signIn("aarav@scoreleague.test", "aarav123");
        // Blank stored phone and address make the form open empty, so the number check fires
        // first.
        Application.preferences.setPhoneNumber("");
        Application.preferences.setAddress("");
        RewardActivity activity = loaded(start(RewardActivity.class, new Intent()));
        View form = claimWithDetails(activity, "Mobile recharge of 100");
        EditText number = form.findViewById(R.id.etContactNumber);
        form.findViewById(R.id.btnSubmit).performClick();
        // A missing number is reported as a field error.
        assertEquals("Please enter your mobile number.", number.getError().toString());

        number.setText("9876543210");
        form.findViewById(R.id.btnSubmit).performClick();
        // With a number but no operator, a dialog reports the missing operator instead.
        assertEquals("Please select your operator.", dialogMessage());
        form.findViewById(R.id.btnCancel).performClick();
        waitUntil("the dialog to close", () -> activity.getSupportFragmentManager().findFragmentByTag(DETAILS) == null);
        // Opened again, the operators are listed once, under one "Select Operator".
        Spinner operators = claimWithDetails(activity, "Mobile recharge of 100").findViewById(R.id.spnOperator);
        // After cancelling and reopening, the spinner still has four entries, so the operators are
        // not appended twice.
        assertEquals(4, operators.getAdapter().getCount());
        // No redeem was created by the abandoned claim.
        assertEquals(0, redeems());
    }

    @Test
    public void inactiveRewardOpensTheProAppSheet() throws Exception {
        LeaderBoardTest.signIn("aarav@scoreleague.test", "aarav123");
        RewardActivity activity = loaded(start(RewardActivity.class, new Intent()));
        // An inactive reward opens a sheet with a download button instead of a claim.
        claim(activity, "Stadium tickets (Pro app)");
        waitUntil("the pro-app sheet", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
        // Download starts OpenLinkActivity, and no redeem is recorded.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, redeems());
    }
}
