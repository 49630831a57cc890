/*
 * Drives the live draft auction screen under Robolectric against the test server, with the
 * signed-in user (id 1) acting through the screen's buttons and the other member (id 2) acting
 * through direct API calls. Each test seeds the server with `call`, opens the screen with enter,
 * then lets the clock run through until until the screen shows the expected state. It then checks
 * views, toasts and the server's latest bid record. The helpers read the static
 * DraftingPlayerActivity.nextPlayers and DraftedPlayersFragment.cardList, which the screen fills
 * as its polls arrive.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.ff.app.fragment.DraftedPlayersFragment;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The live draft auction of "Night Owls" (league 6: owner Maya, id 2, then Aarav, id 1), as Aarav. */
public class DraftTest extends AppTestBase {

    /**
     * League id sent with every draft call below and checked by the screen's server replies.
     */
    static final String LEAGUE = "6";

    static void online(String league, String userId, String status) throws Exception {
        // Sets a member's online status for the league ("1" online, "0" offline), always with tour
        // id "1"; three of the four tests mark member 2 online before entering the draft.
        call(ApiContract.OnlineStatusParams.userOnlineStatusMethod,
                ApiContract.OnlineStatusParams.leagueIdKey, league, ApiContract.OnlineStatusParams.userIdKey, userId,
                ApiContract.OnlineStatusParams.tourIdKey, "1", ApiContract.OnlineStatusParams.onlineUserStatusKey, status);
    }

    /** Maya (id 2) bids or passes on the player, as her own app would. */
    static JSONObject maya(String playerId, String points, String pass) throws Exception {
        // Places member 2's move. A bid sends points and pass "0"; a pass sends points "0" and
        // pass "1". The reply is returned so a test can check its errorcode.
        return call(ApiContract.AutoDraftBidParams.setBidForAutoDraftMethod,
                ApiContract.AutoDraftBidParams.userEmailKey, "maya@scoreleague.test", ApiContract.AutoDraftBidParams.userNameKey, "MR",
                ApiContract.AutoDraftBidParams.leagueIdKey, LEAGUE, ApiContract.AutoDraftBidParams.userIdKey, "2",
                ApiContract.AutoDraftBidParams.playerIdKey, playerId, ApiContract.AutoDraftBidParams.playerNameKey, "",
                ApiContract.AutoDraftBidParams.playerCategoryKey, "", ApiContract.AutoDraftBidParams.playerBidPointsKey, points,
                ApiContract.AutoDraftBidParams.passKey, pass);
    }

    static JSONObject lastAction() throws Exception {
        // The first entry of the last-bid-info array is the league's latest bid or pass; tests
        // read its bidder email and "pass" field to see who acted last.
        return call(ApiContract.LastBidInfoParams.getLastBidInfoMethod, ApiContract.LastBidInfoParams.leagueIdKey, LEAGUE)
                .getJSONArray(ApiContract.LastBidInfoParams.lastBidInfoKey).getJSONObject(0);
    }

    /** Signs Aarav in and opens the draft from the start, through home's "my leagues" tab, past the coach marks. */
    DraftingPlayerActivity enter() throws Exception {
        // Sign-in goes through Home and the my-leagues tab, so the draft is opened as a user would
        // open it; the tutorial OK click then clears the coach marks before any assertion on the
        // screen.
        DraftingPlayerActivity draft = PreDraftTest.openLeagueDraft(signedInHome("aarav@scoreleague.test", "aarav123"),
                "Night Owls", DraftingPlayerActivity.class);
        draft.findViewById(R.id.btn_tutorial_ok).performClick();
        return draft;
    }

    static boolean myTurn(DraftingPlayerActivity a) {
        // The bid panel being visible is what these tests treat as the signed-in user's turn.
        return a.findViewById(R.id.bidplace_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Lets the screen run (its 2 s poll included) until it has loaded, its upcoming players too (a
     * bid or pass goes for the first of them), and the condition holds.
     */
    static void until(String what, DraftingPlayerActivity a, BooleanSupplier condition) {
        // Each check advances the clock by 100 ms, so about 20 checks pass one 2 s poll. The name
        // test requires the shown name to start with the first upcoming player's name plus a
        // comma, e.g. "Arjun Mehta," for "Arjun Mehta, Harbour Hawks". That ensures the upcoming
        // list and the shown player agree before a bid or pass is sent.
        waitUntil(what, () -> {
            advance(Duration.ofMillis(100));
            return a.findViewById(R.id.loading_rel).getVisibility() == View.GONE && condition.getAsBoolean()
                    && !DraftingPlayerActivity.nextPlayers.isEmpty()
                    && text(a, R.id.tvPlayerName).startsWith(DraftingPlayerActivity.nextPlayers.get(0).getPlayer_name() + ",");
        });
    }

    @Test
    public void bidAgainstAnotherMemberWinThePlayerAndLeave() throws Exception {
        online(LEAGUE, "2", "1");
        DraftingPlayerActivity draft = enter();
        until("Maya's turn on the first player", draft, () -> text(draft, R.id.tvPlayerName).equals("Arjun Mehta, Harbour Hawks"));
        LinearLayout tabs = draft.findViewById(R.id.rlHighlightedPlayerBackground);
        // One tab per league member, in turn order; the member on turn carries the "Now Playing"
        // line and every balance is shown with grouping and a " C" suffix.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Now Playing\nMR\n20,000 C", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("AS\n20,000 C", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Batsman", text(draft, R.id.tvPlayerDetail));
        assertEquals("0", text(draft, R.id.tvPreviousUserBidValue));
        assertEquals("Batsmen 0/2, Bowlers 0/2, All Rounders 0/1, Wicket Keepers 0/1", text(draft, R.id.tvPlayersCurrentStatus));
        // The 30 s turn clock may already have ticked once while until advanced the time, so both
        // 30 and 29 are accepted.
        assertTrue(text(draft, R.id.tvTime).matches("00:(29|30)"));
        assertFalse(myTurn(draft));

        // Member 2 opens the bidding at 1500, which hands the turn to the signed-in user.
        assertEquals(0, maya("101", "1500", "0").getInt("errorcode"));
        until("Aarav's turn after Maya's bid", draft, () -> myTurn(draft));
        assertEquals("1500", text(draft, R.id.tvPreviousUserBidValue));
        assertEquals("Bid By Maya Rao", text(draft, R.id.tvPreviousUserBidBy));
        // The suggested bid is the standing bid plus 100: 1500 gives 1600.
        assertEquals("1600", text(draft, R.id.tvBidValue));
        draft.findViewById(R.id.btnBidPlayer).performClick();
        // Waiting for "1600" as well as for the turn to change keeps a screen that has not yet
        // polled from passing the check.
        until("Maya's turn after Aarav's bid", draft, () -> !myTurn(draft) && text(draft, R.id.tvPreviousUserBidValue).equals("1600"));
        assertEquals("aarav@scoreleague.test", lastAction().getString(ApiContract.LastBidInfoParams.bidderEmailKey));

        // Member 2 passing leaves the signed-in user's 1600 as the winning bid.
        maya("101", "0", "1");
        until("the next player", draft, () -> text(draft, R.id.tvPlayerName).startsWith("Tom Ellis"));
        assertEquals("You won A Mehta for 1600 coins", text(draft, R.id.last_won_bid_tv));
        // The winner's balance drops from 20,000 by the price of 1,600 to 18,400, and the turn
        // marker moves to the winner for the next player.
        assertEquals("Now Playing\nAS\n18,400 C", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The drafted-players list fills from a later reply, so the test waits for its one card
        // before opening the owned-players dialog.
        until("the drafted players tab", draft, () -> DraftedPlayersFragment.cardList != null
                && DraftedPlayersFragment.cardList.getAdapter() != null && DraftedPlayersFragment.cardList.getAdapter().getCount() == 1);
        draft.findViewById(R.id.btnPlayerPosition).performClick();
        Dialog owned = ShadowDialog.getLatestDialog();
        ListView ownedList = owned.findViewById(R.id.owned_player_cardList);
        assertEquals(1, ownedList.getAdapter().getCount());
        owned.dismiss();

        // Leaving by back press should finish the screen and start Home with page_type
        // "FromDrafting". Index 1 of the league members is the signed-in user, because the owner
        // is listed first. The server should then record that user as offline ("0").
        draft.onBackPressed();
        waitUntil("leaving the draft", draft::isFinishing);
        Intent home = shadowOf(draft).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("FromDrafting", home.getStringExtra("page_type"));
        waitUntil("Aarav to be offline", () -> {
            try {
                return call(ApiContract.AutoDraftInfoParams.getInfoMethod, ApiContract.AutoDraftInfoParams.leagueIdKey, LEAGUE)
                        .getJSONArray(ApiContract.AutoDraftInfoParams.leagueMembersKey).getJSONObject(1)
                        .getString("mdrft_user_online_status").equals("0");
            } catch (Exception e) {
                // A BooleanSupplier cannot throw checked exceptions, so the JSON and network
                // errors are rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void anAbsentMemberIsPassedForThenMyOwnTimeRunsOut() throws Exception {
        online(LEAGUE, "2", "1");
        DraftingPlayerActivity draft = enter();
        until("Maya's turn on the first player", draft, () -> text(draft, R.id.tvPlayerName).startsWith("Arjun Mehta"));
        assertFalse(myTurn(draft));

        // 41 s is more than member 2's 30 s turn, so the screen has to pass for member 2; the last
        // action then shows member 2's email with pass "1".
        advance(Duration.ofSeconds(41));
        until("Aarav's turn after the pass for Maya", draft, () -> myTurn(draft));
        assertEquals("maya@scoreleague.test", lastAction().getString(ApiContract.LastBidInfoParams.bidderEmailKey));
        assertEquals("1", lastAction().getString("pass"));

        // 31 s then runs out the signed-in user's own turn. The player moves on to "Tom Ellis",
        // and the last recorded action is the signed-in user's.
        advance(Duration.ofSeconds(31));
        until("the next player, on Maya's turn", draft, () -> text(draft, R.id.tvPlayerName).startsWith("Tom Ellis"));
        assertFalse(myTurn(draft));
        assertEquals("aarav@scoreleague.test", lastAction().getString(ApiContract.LastBidInfoParams.bidderEmailKey));
    }

    @Test
    public void bidsTheCodeRefusesAndAPassByHand() throws Exception {
        // The signed-in user's priority list is players 103 and 203, which makes the all-rounders
        // "Ravi Kumar" and then "Imran Qadir" the first players up.
        call(ApiContract.AddDraftPriorityPlayerParams.addPlayerForDraftPriorityMethod,
                ApiContract.AddDraftPriorityPlayerParams.leagueIdKey, LEAGUE, ApiContract.AddDraftPriorityPlayerParams.userIdKey, "1",
                ApiContract.AddDraftPriorityPlayerParams.playerIdKey, "103,203");
        online(LEAGUE, "2", "1");
        DraftingPlayerActivity draft = enter();
        until("Maya's turn on the first all rounder", draft, () -> text(draft, R.id.tvPlayerName).startsWith("Ravi Kumar"));
        maya("103", "1500", "0");
        until("Aarav's turn", draft, () -> myTurn(draft));
        EditText bid = draft.findViewById(R.id.tvBidValue);
        // With an empty bid field even the increase button is refused with the "enter a bid"
        // toast.
        bid.setText("");
        draft.findViewById(R.id.ivIncreaseBidValue).performClick();
        assertEquals("Please enter a bid.", ShadowToast.getTextOfLatestToast());
        // Each row is an input and the toast the screen must show for it: empty, 900, the standing
        // 1500 itself, and 25000, which is beyond the user's coins. The input doubles as the
        // assertion message, so a failure names the row.
        String[][] refused = {{"", "Please enter a bid."}, {"900", "Your bid must be higher than 1000 coins."},
                {"1500", "Your bid must be higher than 1500 coins."},
                {"25000", "You do not have enough coins for this bid."}};
        for (String[] r : refused) {
            bid.setText(r[0]);
            draft.findViewById(R.id.btnBidPlayer).performClick();
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused bids reached the server: member 2's bid is still the last action.
        assertEquals("maya@scoreleague.test", lastAction().getString(ApiContract.LastBidInfoParams.bidderEmailKey));

        bid.setText("1600");
        draft.findViewById(R.id.btnBidPlayer).performClick();
        until("Maya's turn", draft, () -> !myTurn(draft) && text(draft, R.id.tvPreviousUserBidValue).equals("1600"));
        maya("103", "0", "1");
        until("Aarav's turn on the second all rounder", draft, () -> myTurn(draft) && text(draft, R.id.tvPlayerName).startsWith("Imran Qadir"));
        // Winning the 1600 bid fills the single all-rounder slot, shown as 1/1.
        assertEquals("Batsmen 0/2, Bowlers 0/2, All Rounders 1/1, Wicket Keepers 0/1", text(draft, R.id.tvPlayersCurrentStatus));
        draft.findViewById(R.id.btnBidPlayer).performClick();
        // With the all-rounder limit reached, a bid on the second all-rounder is refused locally
        // with a toast, and the turn stays with the user.
        assertEquals("You already have the maximum of 1 all rounders.", ShadowToast.getTextOfLatestToast());

        // A pass by hand is recorded on the server with the user's email and pass "1".
        draft.findViewById(R.id.btnPassPlayer).performClick();
        until("Maya's turn after the pass", draft, () -> !myTurn(draft));
        assertEquals("aarav@scoreleague.test", lastAction().getString(ApiContract.LastBidInfoParams.bidderEmailKey));
        assertEquals("1", lastAction().getString("pass"));
    }

    @Test
    public void theDraftEndsWhenNoPlayerCanBeTakenAnyMore() throws Exception {
        // No member is marked online here, and the signed-in user takes every player in turn.
        DraftingPlayerActivity draft = enter();
        // Six players, one for each slot in the limits shown earlier: 2 batsmen, 2 bowlers, 1
        // all-rounder and 1 wicket keeper.
        String[] players = {"Arjun Mehta", "Tom Ellis", "Ravi Kumar", "Sam Dutta", "Owen Price", "Kiran Nair"};
        for (String player : players) {
            until("Aarav's turn on " + player, draft, () -> myTurn(draft) && text(draft, R.id.tvPlayerName).startsWith(player));
            // With no standing bid the suggested bid is the 1000 opening amount, and clicking bid
            // accepts it unchanged.
            assertEquals("1000", text(draft, R.id.tvBidValue));
            draft.findViewById(R.id.btnBidPlayer).performClick();
        }
        waitUntil("the end of the draft", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("The draft of Night Owls is complete.", ((TextView) end.findViewById(android.R.id.message)).getText().toString());
        // The positive button of the completion dialog sends the user back to Home with the same
        // "FromDrafting" extra as leaving by back press.
        end.findViewById(android.R.id.button1).performClick();
        Intent home = shadowOf(draft).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("FromDrafting", home.getStringExtra("page_type"));

        // Reopening the screen with its original intent must show the completion message again;
        // comparing with the first dialog ensures a new one was raised.
        DraftingPlayerActivity again = start(DraftingPlayerActivity.class, draft.getIntent());
        waitUntil("the completed draft's message", () -> ShadowDialog.getLatestDialog() != end && ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("The draft of Night Owls is complete.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
