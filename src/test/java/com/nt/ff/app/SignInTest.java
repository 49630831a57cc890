/*
 * Robolectric tests of the sign-in screen, whose pager holds registration at index 0 and sign-in
 * at index 1. They also cover forgotten passwords, Facebook and Google sign-in, logging out, and
 * an unknown stored user. Each test reaches the screen through the launch flow, types into fields,
 * taps buttons, and waits for either a dialog message or a started activity. Coin balances are
 * compared through direct server logins made before and after. The social tests choose an account
 * by setting the system property standin.account.email. forgetAccount clears it and the Facebook
 * token after every test, so no test inherits another's account.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import standin.LocalAccount;

/** Sign in with e-mail, forgot password, register with a referral code, Facebook and Google sign-in, log out. */
public class SignInTest extends AppTestBase {

    @After
    public void forgetAccount() {
        // Runs after each test, whether it passed or failed.
        System.clearProperty("standin.account.email");
        AccessToken.setCurrentAccessToken(null);
    }

    /** From the launch (tutorial seen, signed out) to the sign-in screen, on the given tab. */
    private static SignInActivity signInScreen(int tab) {
        Application.preferences.setIsSplashTutorial(false);
        SignInActivity signIn = followStarted(LaunchTest.launch(new Intent()), SignInActivity.class);
        ((ViewPager) signIn.findViewById(R.id.viewpager_register)).setCurrentItem(tab, false);
        return signIn;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Reads the message view of the latest dialog and would throw if there is none, so
     * waitForMessage checks first.
     */
    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void waitForMessage(String text) {
        // The dialog must exist, be showing and have a message view before its text is compared.
        waitUntil("the message " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && text.equals(shownMessage()));
    }

    private static <T extends Activity> T waitForStart(Activity from, Class<T> type) {
        // peek leaves the intent queued for followStarted.
        waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return followStarted(from, type);
    }

    private static JSONObject login(String email, String password) throws Exception {
        return call(ApiContract.LoginParams.userLoginMethod, ApiContract.LoginParams.emailKey, email,
                ApiContract.LoginParams.passwordKey, password);
    }

    /**
     * Coins sit under the data object of a login reply.
     */
    private static long coins(JSONObject loginReply) throws Exception {
        return loginReply.getJSONObject(ApiContract.LoginParams.dataKey).getLong(ApiContract.LoginParams.ucCoinsKey);
    }

    @Test
    public void signInWithEmailOpensHomeWithTheUser() {
        SignInActivity signIn = signInScreen(1);
        type(signIn, R.id.edtLoginEmail, "aarav@scoreleague.test");
        type(signIn, R.id.edtLoginPassword, "aarav123");
        click(signIn, R.id.btnSignIn);

        HomeActivity home = waitForStart(signIn, HomeActivity.class);
        // Signing in finishes the sign-in screen.
        assertTrue(signIn.isFinishing());
        assertEquals("1", Application.preferences.getUserID());
        assertTrue(Application.preferences.getIsSignedIn());
        waitUntil("the home header", () -> home.findViewById(R.id.home_toolbar).getVisibility() == View.VISIBLE);
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Aarav Shah", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvFFUserName)).getText().toString());
    }

    @Test
    public void signInChecksFieldsThenShowsTheServersAnswer() {
        SignInActivity signIn = signInScreen(1);
        // An empty submit marks the email field and shows no dialog.
        click(signIn, R.id.btnSignIn);
        EditText email = signIn.findViewById(R.id.edtLoginEmail);
        assertEquals(signIn.getString(R.string.msg_required_email), email.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        type(signIn, R.id.edtLoginEmail, "aarav@scoreleague.test");
        type(signIn, R.id.edtLoginPassword, "aarav999");
        click(signIn, R.id.btnSignIn);
        waitForMessage("Wrong password.");
        assertFalse(Application.preferences.getIsSignedIn());
        // A refused login starts nothing, so the next started activity is null.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsItForAKnownAddressOnly() {
        SignInActivity signIn = signInScreen(1);
        // Forgot-password mode hides the password and reuses the sign-in button to send.
        click(signIn, R.id.tvForgetPassword);
        TextView button = signIn.findViewById(R.id.btnSignIn);
        assertEquals(View.GONE, signIn.findViewById(R.id.edtLoginPassword).getVisibility());

        type(signIn, R.id.edtLoginEmail, "nobody@scoreleague.test");
        click(signIn, R.id.btnSignIn);
        waitForMessage("This e-mail is not registered.");

        type(signIn, R.id.edtLoginEmail, "maya@scoreleague.test");
        click(signIn, R.id.btnSignIn);
        // A known address gets a toast, and the screen returns to login mode with the password
        // shown again.
        waitUntil("the confirmation", () -> signIn.getString(R.string.msg_forget_password).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(signIn.getString(R.string.strLogIn), button.getText().toString());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.edtLoginPassword).getVisibility());
    }

    @Test
    public void registerWithReferralCodeCreditsBothAndReturnsToSignIn() throws Exception {
        // The referrer's coins before registering, read through a direct login.
        long referrerBefore = coins(login("aarav@scoreleague.test", "aarav123"));
        SignInActivity signIn = signInScreen(0);
        type(signIn, R.id.edtFirstName, "Priya");
        type(signIn, R.id.edtLastName, "Nair");
        type(signIn, R.id.edtEmailID, "priya@example.com");
        type(signIn, R.id.edtPassword, "priya123");
        type(signIn, R.id.edtConfirmPassword, "priya123");
        type(signIn, R.id.edtReferralCode, "AARA101");
        click(signIn, R.id.btnSignUp);

        waitForMessage("Registration successful. You can now log in.");
        // Dismissing the success message starts nothing yet. An activation dialog is still
        // showing.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(null, shadowOf(signIn).peekNextStartedActivity());
        // Picks the first shown dialog that is still showing, which is the activation notice.
        Dialog activation = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).findFirst().get();
        assertEquals(signIn.getString(R.string.activate_your_account),
                ((TextView) activation.findViewById(android.R.id.message)).getText().toString());
        // Confirming activation reopens sign-in on the sign-in tab.
        activation.findViewById(android.R.id.button1).performClick();
        SignInActivity again = followStarted(signIn, SignInActivity.class);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager_register)).getCurrentItem());
        // The new user starts with 55000 coins, and the referrer gains 5000: a referrer with 20000
        // ends with 25000.
        assertEquals(55000, coins(login("priya@example.com", "priya123")));
        assertEquals(referrerBefore + 5000, coins(login("aarav@scoreleague.test", "aarav123")));
    }

    @Test
    public void facebookSignInAsksReferralCodeUploadsPhotoAndOpensHome() throws Exception {
        System.setProperty("standin.account.email", "fb.user@example.com");
        long referrerBefore = coins(login("maya@scoreleague.test", "maya123"));
        SignInActivity signIn = signInScreen(0);
        click(signIn, R.id.btnFacebookSignIn);
        waitUntil("the referral prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = findEditText(prompt.getWindow().getDecorView());

        // An empty referral code is refused locally with a toast.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please Enter Referral Code", ShadowToast.getTextOfLatestToast());
        code.setText("NOPE000");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wrong code is checked by the server asynchronously, so right after the tap the older
        // toast is still the latest.
        assertEquals("the tap does not wait for the server", "Please Enter Referral Code", ShadowToast.getTextOfLatestToast());
        waitUntil("the server's answer", () -> "Invalid Referral Code".equals(ShadowToast.getTextOfLatestToast()));
        // After an invalid code the prompt stays open for another try.
        assertTrue(prompt.isShowing());
        code.setText("MAYA102");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        HomeActivity home = waitForStart(signIn, HomeActivity.class);
        assertEquals("page_type_sign_in", home.getIntent().getStringExtra("page_type"));
        assertTrue(Application.preferences.getIsSignedIn());
        // Facebook sign-in stores the account's id and leaves an access token set.
        assertEquals(LocalAccount.facebookId(), Application.preferences.getFacebookId());
        assertNotNull(AccessToken.getCurrentAccessToken());
        String userId = Application.preferences.getUserID();
        // The uploaded photo's URL ends with the new user's id.
        waitUntil("the photo upload", () -> Application.preferences.getUserProfilePictureURL().endsWith("/images/user/" + userId + ".png"));
        assertEquals(referrerBefore + 5000, coins(login("maya@scoreleague.test", "maya123")));
    }

    @Test
    public void googleSignInOfAKnownAccountOpensHomeDirectly() {
        // An account the server already knows skips the referral prompt and opens home as user 2.
        System.setProperty("standin.account.email", "maya@scoreleague.test");
        SignInActivity signIn = signInScreen(0);
        click(signIn, R.id.btnGoogleSignIn);

        HomeActivity home = waitForStart(signIn, HomeActivity.class);
        assertEquals("page_type_sign_in", home.getIntent().getStringExtra("page_type"));
        assertEquals("2", Application.preferences.getUserID());
        assertEquals(LocalAccount.googleId(), Application.preferences.getGoogleId());
        waitUntil("the photo upload", () -> Application.preferences.getUserProfilePictureURL().endsWith("/images/user/2.png"));
    }

    @Test
    public void logOutFromTheDrawerClearsTheSessionAndSignsOutFacebookAndGoogle() throws Exception {
        // Seeds a Facebook session so logging out must clear it.
        Application.preferences.setFacebookId(LocalAccount.facebookId());
        Application.preferences.setFacebookImageBitmap(LocalAccount.pictureUrl());
        AccessToken.setCurrentAccessToken(new AccessToken("token", LocalAccount.facebookId(), Collections.singleton("email")));
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        // Reads home's private Google client by reflection, then waits until it connects.
        GoogleApiClient google = ReflectionHelpers.getField(home, "googleApiClient");
        waitUntil("the Google client", google::isConnected);

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_log_out, 0);
        // Logging out first asks for READ_PHONE_STATE.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Consumes the permission screen's intent so it is not taken for the next activity.
        shadowOf(home).getNextStartedActivity(); // the system's permission screen, answered below
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Delivers the grant by hand, after which the confirm dialog appears.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SignInActivity signIn = waitForStart(home, SignInActivity.class);
        assertEquals(1, ((ViewPager) signIn.findViewById(R.id.viewpager_register)).getCurrentItem());
        assertTrue(home.isFinishing());
        assertFalse(Application.preferences.getIsSignedIn());
        // The user id and Facebook id are reset to empty strings, not null.
        assertEquals("", Application.preferences.getUserID());
        assertEquals("", Application.preferences.getFacebookId());
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(google.isConnected());
    }

    @Test
    public void homeSignsOutWhenTheServerDoesNotKnowTheUser() {
        // A stored session for user 99, whom the server does not know.
        Application.preferences.setUserID("99");
        Application.preferences.setIsSignedIn(true);
        Application.preferences.setIsSplashTutorial(false);
        AccessToken.setCurrentAccessToken(new AccessToken("token", LocalAccount.facebookId(), Collections.singleton("email")));
        HomeActivity home = followStarted(LaunchTest.launch(new Intent()), HomeActivity.class);
        waitForMessage("User not found.");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        SignInActivity signIn = followStarted(home, SignInActivity.class);
        // The sign-in screen is told it came from home.
        assertEquals("page_type_home", signIn.getIntent().getStringExtra("page_type"));
        assertFalse(Application.preferences.getIsSignedIn());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.GONE, home.findViewById(R.id.home_toolbar).getVisibility());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none.
     * It finds the prompt's field without an id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
