/*
 * Drives the contact form, the terms page and the share dialogs through the app's activities
 * against the backend that AppTestBase starts, and checks the intents they start. It does not
 * check what other apps do with those intents. Each test signs in or seeds preferences, walks the
 * screens by drawer actions, clicks and dialog taps, and reads started intents off the Robolectric
 * shadows. chooseShare and choose tap a share row by position, so the indexes used here follow the
 * dialog's list order.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.ff.app.helper.ShareAppDialog;
import com.nt.ff.app.helper.ShareDialog;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.page_sliding_tab.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Job 20: contact us, terms and conditions, sharing the app and a league. */
public class ContactTermsShareTest extends AppTestBase {

    @Test
    public void contactUsSendsTheFormAsMail() throws Exception {
        // Signing in stores the user's names, which the form is expected to prefill.
        HomeActivity home = signedInHome("maya@scoreleague.test", "maya123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        ContactUsActivity contact = followStarted(home, ContactUsActivity.class);
        assertEquals(home.getString(R.string.nav_menu_contact_us), text(contact, R.id.tvPageTitle));
        String name = text(contact, R.id.edtContactPersonName);
        // Only the first name and its trailing space are checked; the rest comes from the backend
        // account.
        assertTrue(name, name.startsWith("Maya "));
        assertEquals("maya@scoreleague.test", text(contact, R.id.edtContactPersonEmail));
        // view is generic, so the explicit type argument makes the result an EditText for setText.
        this.<EditText>view(contact, R.id.edtReason).setText("Draft question");
        this.<EditText>view(contact, R.id.edtComment).setText("When does the auction start?");
        contact.findViewById(R.id.btnSubmit).performClick();

        // Submitting starts a chooser for a result, with the mail intent carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(contact).getNextStartedActivityForResult().intent;
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI, the scheme-specific part is the recipient.
        assertEquals("info@scoreleague.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback/Query from Android app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body lists the fields in form order, one labelled line each, joined by newlines.
        assertEquals("Person name : " + name + "\nPerson Email : maya@scoreleague.test\nReason : Draft question"
                + "\nComment : When does the auction start?", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Back from the mail app, the form is ready for the next message.
        shadowOf(contact).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("", text(contact, R.id.edtReason));
        assertEquals("", text(contact, R.id.edtComment));
    }

    @Test
    public void contactUsChecksEachField() {
        // Preferences are seeded directly, with no sign-in, so this test needs no backend call to
        // prefill the form.
        Application.preferences.setUserFirstName("Liam");
        Application.preferences.setUserLastName("Carter");
        Application.preferences.setUserEmail("liam@scoreleague.test");
        ContactUsActivity contact = start(ContactUsActivity.class, new Intent());
        EditText name = view(contact, R.id.edtContactPersonName);
        EditText email = view(contact, R.id.edtContactPersonEmail);
        EditText reason = view(contact, R.id.edtReason);
        EditText comment = view(contact, R.id.edtComment);
        // Each row holds name, email, reason and comment, then the field expected to carry the
        // error and the string resource name of its message. Each row breaks one field and keeps
        // the others valid: empty reason, a two-letter name, an email with no dot after the @, and
        // a blank comment.
        String[][] cases = {
                {"Liam Carter", "liam@scoreleague.test", "", "hello", "reason", "contact_msg_enter_reason"},
                {"Li", "liam@scoreleague.test", "Coins", "hello", "name", "contact_msg_enter_valid_name"},
                {"Liam Carter", "liam@scoreleague", "Coins", "hello", "email", "contact_msg_valid_email"},
                {"Liam Carter", "liam@scoreleague.test", "Coins", "  ", "comment", "contact_msg_enter_comment"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            email.setText(c[1]);
            reason.setText(c[2]);
            comment.setText(c[3]);
            contact.findViewById(R.id.btnSubmit).performClick();
            // Maps the row's label to the EditText that should show the error.
            EditText wrong = c[4].equals("name") ? name : c[4].equals("email") ? email : c[4].equals("reason") ? reason : comment;
            // The message is resolved by resource name at run time, so the table can hold names
            // instead of ids.
            int message = contact.getResources().getIdentifier(c[5], "string", contact.getPackageName());
            // getError returns a CharSequence; String.valueOf turns a missing error into "null",
            // which fails the comparison.
            assertEquals(contact.getString(message), String.valueOf(wrong.getError()));
            // Invalid input must not start the mail chooser.
            assertNull(shadowOf(contact).getNextStartedActivity());
        }
    }

    @Test
    public void termsPageComesFromTheServer() {
        // Marks the tutorial as seen with no user signed in, so the splash is expected to go to
        // sign-in.
        Application.preferences.setIsSplashTutorial(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash to move on", () -> {
            // The splash moves on through delayed posts, so each round pushes the main looper's
            // clock 500ms.
            advance(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        SignInActivity signIn = followStarted(splash, SignInActivity.class);
        // The sign-up content may arrive after the activity is set up, so the test waits for the
        // terms view.
        waitUntil("the sign-up page", () -> signIn.findViewById(R.id.tvTermsCondition) != null);
        TextView terms = signIn.findViewById(R.id.tvTermsCondition);
        Spanned link = (Spanned) terms.getText();
        ClickableSpan[] spans = link.getSpans(0, link.length(), ClickableSpan.class);
        assertEquals("Terms & Conditions", link.subSequence(link.getSpanStart(spans[0]), link.getSpanEnd(spans[0])).toString());
        // Calls the span's onClick directly, as a tap on the link would.
        spans[0].onClick(terms);
        TermsAndConditionsActivity page = followStarted(signIn, TermsAndConditionsActivity.class);
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_termsCondition));
        // The page content is fetched in the background, so the test waits until the WebView
        // receives it.
        waitUntil("the terms page", () -> web.getLastLoadDataWithBaseURL() != null);
        // An asset base URL makes relative references in the HTML resolve inside the app's assets
        // folder.
        assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Coins have no cash value"));
    }

    @Test
    public void shareTheAppFromTheDrawer() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        // Reads the refer code for user id 1 straight from the backend to build the text the app
        // should share.
        String referCode = call(ApiContract.UserInfoParams.getUserInfoMethod, ApiContract.UserInfoParams.userIdKey, "1")
                .getJSONObject(ApiContract.UserInfoParams.dataKey).getString(ApiContract.UserInfoParams.userReferCodeKey);
        String text = home.getString(R.string.share_app_content, home.getString(R.string.app_playstore_url), referCode);

        // Row 0 targets DummyFBShareActivity, passing the share text in the "ContentDescription"
        // extra.
        Intent facebook = chooseShare(home, R.id.nav_refer_friend, 0);
        assertEquals(DummyFBShareActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals(text, facebook.getStringExtra("ContentDescription"));
        // Starts that activity and waits for it to finish on its own.
        DummyFBShareActivity fb = start(DummyFBShareActivity.class, facebook);
        waitUntil("the Facebook share to end", fb::isFinishing);

        // Row 3 opens a chooser whose inner intent is a bare mailto with subject and text.
        Intent mail = chooseShare(home, R.id.nav_refer_friend, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(home.getString(R.string.share_app_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        // Row 4 is the SMS row, typed for the messaging provider with the text in sms_body.
        Intent sms = chooseShare(home, R.id.nav_refer_friend, 4);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(text, sms.getStringExtra("sms_body"));

        // WhatsApp: only when installed.
        assertNull(chooseShare(home, R.id.nav_refer_friend, 2));
        // Without the package installed, row 2 starts nothing and a toast says the app is missing.
        assertEquals(home.getString(R.string.msg_app_not_install), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once the package is registered with the shadow package manager, the same row sends the
        // text straight to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Intent send = chooseShare(home, R.id.nav_refer_friend, 2);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareALeagueFromTheOpenLeagues() throws Exception {
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        // HomeFragment.homeTabs is static, and tab 1 holds the open leagues list.
        HomeFragment.homeTabs.getTabAt(1).select();
        waitUntil("the open leagues", () -> {
            ListView list = home.findViewById(R.id.open_league_cardList);
            // The leagues load in the background, so the test waits for an adapter with at least
            // one row.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = home.findViewById(R.id.open_league_cardList);
        // Row 0 is built from the adapter instead of read from the screen, and its share button is
        // clicked on that built row.
        android.view.View row = list.getAdapter().getView(0, null, list);
        String league = ((TextView) row.findViewById(R.id.tvLeagueTitle)).getText().toString();
        // The expected texts are built from the same resources with the league's title.
        String invite = home.getString(R.string.share_content_description, league);
        String link = home.getString(R.string.app_link, home.getString(R.string.app_playstore_url));

        row.findViewById(R.id.btnShareOpenLeague).performClick();
        Intent facebook = choose(home, ShareDialog.class, 0);
        assertEquals(DummyFBShareActivity.class.getName(), facebook.getComponent().getClassName());
        // The DummyFBShareActivity row appends ". Download now." to the invite.
        assertEquals(invite + ". Download now.", facebook.getStringExtra("ContentDescription"));

        // The tap above dismissed the dialog, so the button is pressed again to reopen it.
        row.findViewById(R.id.btnShareOpenLeague).performClick();
        Intent sms = choose(home, ShareDialog.class, 4);
        // The SMS row joins the invite and the store link with one space.
        assertEquals(invite + " " + link, sms.getStringExtra("sms_body"));
    }

    /** Opens the share dialog from a drawer item and taps one of its rows. */
    private static Intent chooseShare(HomeActivity home, int drawerItem, int row) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        // The drawer action should have shown a ShareAppDialog, which choose checks before
        // tapping.
        return choose(home, ShareAppDialog.class, row);
    }

    /** Taps a row of the share dialog shown last; returns what it started (or null). */
    private static Intent choose(HomeActivity home, Class<? extends Dialog> type, int row) {
        // The latest dialog is the one the preceding click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        ListView items = dialog.findViewById(R.id.lvShareContent);
        // The row's own view is passed with its position as both position and id, as a list tap
        // would.
        items.performItemClick(items.getAdapter().getView(row, null, items), row, row);
        // Tapping any row is expected to dismiss the dialog.
        assertTrue(!dialog.isShowing());
        // getNextStartedActivity consumes the intent, so each call sees only its own start, and
        // null when the row started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private <T> T view(Activity activity, int id) {
        // The cast is unchecked, so a wrong type fails at the caller's assignment with a
        // ClassCastException.
        return (T) activity.findViewById(id);
    }
}
