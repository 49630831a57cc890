/*
 * Lets a user register or sign in through a form, Facebook or Google. onCreate picks the starting
 * tab, registers a Facebook login callback and builds a Google client; each button checks the
 * network first. On the Facebook route the login result comes back through onActivityResult to
 * callbackManager, and requestFacebookProfile then fetches the profile. On the Google route the
 * button signs in at once when the client is connected, or connects and leaves onConnected to
 * finish. Both routes store that provider's ids and email in Application.preferences, clear the
 * other provider's fields and start SignInTask.
 */
package com.nt.ff.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.page_sliding_tab.RegisterFragment;
import com.nt.ff.app.webservices.SignInTask;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Sign-up / sign-in screen: RegisterFragment shows the two tabs (sign up, sign in) and this screen
 * adds the Facebook and Google sign-in, whose profile goes to SignInTask. The tab opened is sign in
 * after a registration or a sign-out ("page_type_register", "page_type_home"), sign up otherwise.
 */
public class SignInActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    // Static so that signOutGoogleClient also reaches it from an instance that was never created
    // (HomeActivity signs out through new SignInActivity()).
    private static GoogleApiClient googleApiClient;
    /**
     * Receives the Facebook login result; it only gets it because onActivityResult forwards every
     * result to it.
     */
    private CallbackManager callbackManager;
    /**
     * Set only when the Google button starts a connection, so onConnected and onConnectionFailed
     * act on that connection alone; both clear it before acting, so one click gives at most one
     * sign-in or one error dialog.
     */
    private boolean googleSignInClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        Tracker tracker = ((Application) getApplication()).getTracker();
        tracker.setScreenName("SignInActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_sign_in);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        String pageType = getIntent().getStringExtra("page_type");
        // Comparing on the literal also handles a missing extra: "page_type_register" or
        // "page_type_home" gives 1 (sign in), while null or any other value gives 0 (sign up).
        int position = "page_type_register".equals(pageType) || "page_type_home".equals(pageType) ? 1 : 0;
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                RegisterFragment.newInstance(this, this, position, getResources().getStringArray(R.array.sign_in_tab_title_array)),
                RegisterFragment.TAG).commit();

        callbackManager = CallbackManager.Factory.create();
        // Registered on the LoginManager singleton, so it is replaced whenever another instance of
        // this screen is created.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFacebookProfile(loginResult.getAccessToken());
            }

            // A cancelled Facebook login shows nothing and leaves the user on this screen.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                new MessageDialog(SignInActivity.this, R.string.msg_try_again);
            }
        });

        // Disconnects the client left behind by an earlier instance before the static field is
        // pointed at a new one.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // Only this instance is registered as listener; onDestroy removes it again, while the
        // client itself stays in the static field.
        googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();

        Button facebookButton = (Button) findViewById(R.id.btnFacebookSignIn);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(SignInActivity.this)) {
                    // The email permission is requested because requestFacebookProfile reads the
                    // email field and stores it as the user's email.
                    LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this, Arrays.asList("public_profile", "email"));
                } else {
                    new MessageDialog(SignInActivity.this, R.string.no_internet);
                }
            }
        });

        Button googleButton = (Button) findViewById(R.id.btnGoogleSignIn);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(SignInActivity.this)) {
                    new MessageDialog(SignInActivity.this, R.string.no_internet);
                } else if (googleApiClient.isConnected()) {
                    // Already connected, for example after an earlier click, so the profile can be
                    // read straight away.
                    signInWithGoogleProfile();
                } else {
                    // The flag must be set before connect so that onConnected knows the connection
                    // was asked for by this click.
                    googleSignInClicked = true;
                    googleApiClient.connect();
                }
            }
        });
    }

    /** Asks Facebook for the profile of the signed-in user and signs in with it (type "FB"). */
    private void requestFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the Graph request produced no profile, so no preferences are
                // written and no sign-in is sent.
                if (object == null) {
                    new MessageDialog(SignInActivity.this, R.string.msg_try_again);
                    return;
                }
                String facebookId = object.optString("id");
                String email = object.optString("email");
                // The picture URL sits at picture.data.url; if either level is missing, an empty
                // string is stored instead of a URL.
                JSONObject pictureData = object.optJSONObject("picture") == null ? null
                        : object.optJSONObject("picture").optJSONObject("data");
                Application.preferences.setFacebookId(facebookId);
                Application.preferences.setFacebookImageBitmap(pictureData == null ? "" : pictureData.optString("url"));
                // Clearing the Google fields keeps only one provider's identity in preferences
                // after a Facebook sign-in.
                Application.preferences.setGoogleId("");
                Application.preferences.setGooglePhotoUrl("");
                Application.preferences.setUserEmail(email);
                // Argument order: first name, last name, email, Facebook id, empty Google id, type
                // "FB", push key, device type.
                new SignInTask(SignInActivity.this, SignInActivity.this, object.optString("first_name"),
                        object.optString("last_name"), email, facebookId, "", "FB", getPushKey(), "Android").execute();
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,first_name,last_name,email,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /** Signs in with the profile of the connected Google account (type "GMAIL"). */
    private void signInWithGoogleProfile() {
        Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        // Null when the Plus profile of the connected account cannot be read; the user then gets
        // the retry message and nothing is stored.
        if (person == null) {
            new MessageDialog(SignInActivity.this, R.string.msg_try_again);
            return;
        }
        String email = Plus.AccountApi.getAccountName(googleApiClient);
        Application.preferences.setGoogleId(person.getId());
        Application.preferences.setGooglePhotoUrl(person.getImage().getUrl());
        // Clears the Facebook fields, the mirror of the Google clearing done on the Facebook
        // route.
        Application.preferences.setFacebookId("");
        Application.preferences.setFacebookImageBitmap("");
        Application.preferences.setUserEmail(email);
        // Here the Facebook id slot is empty and the Google id fills the slot after it, with type
        // "GMAIL".
        new SignInTask(SignInActivity.this, SignInActivity.this, person.getName().getGivenName(),
                person.getName().getFamilyName(), email, "", person.getId(), "GMAIL", getPushKey(), "Android").execute();
    }

    /** A missing push key is sent as an empty string, as in RegisterFragment. */
    private String getPushKey() {
        String gcmKey = GcmMessageHandler.getPushKey(this);
        // For example a null or empty key from GcmMessageHandler is sent as "", so SignInTask
        // never gets null.
        return AppUtils.isNullOrEmpty(gcmKey) ? "" : gcmKey;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Connections that the button did not start, such as a reconnect after suspension, do not
        // sign in.
        if (googleSignInClicked) {
            googleSignInClicked = false;
            signInWithGoogleProfile();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects without touching the flag, so a sign-in still pending from a click completes
        // in onConnected.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure is shown only for a connection the user started; other failures are ignored.
        if (googleSignInClicked) {
            googleSignInClicked = false;
            new MessageDialog(SignInActivity.this, R.string.msg_try_again);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered in onCreate would never be
        // called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logOutFacebook() {
        // Acts on the LoginManager singleton, so it works from any instance, including one that
        // was never created.
        LoginManager.getInstance().logOut();
    }

    public void signOutGoogleClient() {
        // Does nothing unless the static client is connected; the account is cleared first because
        // clearDefaultAccount needs a connected client.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(googleApiClient);
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters this instance because the static client can outlive it; the client itself is
        // only disconnected by the next onCreate or by signOutGoogleClient.
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.unregisterConnectionFailedListener(this);
        }
        super.onDestroy();
    }
}
