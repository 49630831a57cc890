/*
 * Hosts the sign-up and log-in forms in a tab strip over a ViewPager, checks their fields and
 * starts the network tasks that register, log in or request a password. newInstance writes
 * context, activity, titles and position to static fields and puts titles and position in the
 * arguments, which onCreate reads back. Context and activity live only in the statics, so
 * newInstance must run before the view is built. initRegisterViews and initLoginViews take an
 * inflated page view, look up its fields by id and attach the matching validator and task. Each
 * validator checks fields in a fixed order and stops at the first failure, giving that field an
 * error message and focus.
 */
package com.nt.ff.app.page_sliding_tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nt.ff.app.GcmMessageHandler;
import com.nt.ff.app.R;
import com.nt.ff.app.TermsAndConditionsActivity;
import com.nt.ff.app.adapter.AuthPagerAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.webservices.ForgotPasswordTask;
import com.nt.ff.app.webservices.LoginTask;
import com.nt.ff.app.webservices.RegisterTask;

public class RegisterFragment extends Fragment {

    public static final String TAG = RegisterFragment.class.getSimpleName();
    /**
     * Static so that validators, listeners and lifecycle methods can all reach it; only
     * newInstance sets it.
     */
    static Context context;
    /**
     * Index of the tab shown first; set by newInstance and again from the arguments in onCreate.
     */
    static int position;
    private static String[] titles;
    private static AppCompatActivity activity;
    PagerSlidingTabStripForRegister tabStrip;
    /**
     * Filled by initRegisterViews; the text watchers and the sign-up click read them later, so
     * that method must run before those events.
     */
    EditText firstNameField, lastNameField, emailField, passwordField, referralField, confirmPasswordField;
    TextView termsView;
    /**
     * Terms text holding one clickable range, built in initRegisterViews.
     */
    private SpannableString termsText;

    /**
     * Writes the statics before building the fragment, so a later call changes them for every
     * existing instance too; position and titles also go into the arguments for onCreate.
     */
    public static RegisterFragment newInstance(Context context, AppCompatActivity activity, int position, String[] titles) {

        RegisterFragment.context = context;
        RegisterFragment.activity = activity;
        RegisterFragment.titles = titles;
        RegisterFragment.position = position;
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArray("title", RegisterFragment.titles);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true only for a non-blank trimmed address that AppUtils.isValidEmail accepts;
     * otherwise it sets the matching error and focus on the field. Used by the send-password path.
     */
    private boolean validateEmail(EditText editEmail) {
        boolean result = false;
        if (editEmail.getText().toString().trim().equalsIgnoreCase("")) {
            editEmail.setError(activity.getString(R.string.msg_required_email));
            editEmail.requestFocus();
        } else if (!AppUtils.isValidEmail(editEmail.getText().toString().trim())) {
            editEmail.requestFocus();
            editEmail.setError(activity.getString(R.string.msg_valid_email));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Checks the email as validateEmail does, then the trimmed password: empty fails with the
     * enter-password message, and a length outside 6 to 15 fails with the valid-password message.
     * For example, 5 characters fail and 6 pass. Only the first failing rule sets an error.
     */
    private boolean validateLogin(EditText editEmail, EditText editPassword) {
        boolean result = false;
        if (editEmail.getText().toString().trim().equalsIgnoreCase("")) {
            editEmail.setError(activity.getString(R.string.msg_required_email));
            editEmail.requestFocus();
        } else if (!AppUtils.isValidEmail(editEmail.getText().toString().trim())) {
            editEmail.requestFocus();
            editEmail.setError(activity.getString(R.string.msg_valid_email));
        } else if (editPassword.getText().toString().trim().length() <= 0) {
            editPassword.setError(activity.getString(R.string.msg_enter_password));
            editPassword.requestFocus();
        } else if (editPassword.getText().toString().trim().length() < 6 || editPassword.getText().toString().trim().length() > 15) {
            editPassword.setError(activity.getString(R.string.msg_enter_valid_password));
            editPassword.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Runs its rules top to bottom and stops at the first failure, so each call marks at most one
     * field. Names must be non-blank, at least 3 trimmed characters and accepted by
     * AppUtils.isValidName. The email follows validateEmail. Password and confirmation must each
     * be 6 to 15 trimmed characters and match. Example: a first name of "Al" fails the length rule
     * before the name check runs.
     */
    private boolean validateRegistration(EditText editFirstName, EditText editLastName, EditText editEmail, EditText editPassword, EditText editCnfrmPwd) {
        boolean result = false;
        if (editFirstName.getText().toString().trim().equalsIgnoreCase("")) {
            editFirstName.setError(activity.getString(R.string.msg_enter_first_name));
            editFirstName.requestFocus();
        } else if (editFirstName.getText().toString().trim().length() < 3) {
            editFirstName.setError(activity.getString(R.string.msg_enter_valid_firstname));
            editFirstName.requestFocus();
        } else if (!AppUtils.isValidName(editFirstName.getText().toString().trim())) {
            editFirstName.requestFocus();
            editFirstName.setError(activity.getString(R.string.msg_firstname_validate));
        } else if (editLastName.getText().toString().trim().equalsIgnoreCase("")) {
            editLastName.setError(activity.getString(R.string.msg_enter_last_name));
            editLastName.requestFocus();
        } else if (editLastName.getText().toString().trim().length() < 3) {
            editLastName.setError(activity.getString(R.string.msg_enter_valid_lastname));
            editLastName.requestFocus();
        } else if (!AppUtils.isValidName(editLastName.getText().toString().trim())) {
            editLastName.requestFocus();
            editLastName.setError(activity.getString(R.string.msg_lastname_validate));
        } else if (editEmail.getText().toString().trim().equalsIgnoreCase("")) {
            editEmail.setError(activity.getString(R.string.msg_required_email));
            editEmail.requestFocus();
        } else if (!AppUtils.isValidEmail(editEmail.getText().toString().trim())) {
            editEmail.requestFocus();
            editEmail.setError(activity.getString(R.string.msg_valid_email));
        } else if (editPassword.getText().toString().trim().length() <= 0) {
            editPassword.setError(activity.getString(R.string.msg_enter_password));
            editPassword.requestFocus();
        } else if (editPassword.getText().toString().trim().length() < 6 || editPassword.getText().toString().trim().length() > 15) {
            editPassword.setError(activity.getString(R.string.msg_enter_valid_password));
            editPassword.requestFocus();
        } else if (editCnfrmPwd.getText().toString().trim().length() <= 0) {
            editCnfrmPwd.setError(activity.getString(R.string.msg_enter_confirm_password));
            editCnfrmPwd.requestFocus();
        } else if (editCnfrmPwd.getText().toString().trim().length() < 6 || editCnfrmPwd.getText().toString().trim().length() > 15) {
            editCnfrmPwd.setError(activity.getString(R.string.msg_enter_valid_confirm_password));
            editCnfrmPwd.requestFocus();
        } else if (!editCnfrmPwd.getText().toString().trim().equals(editPassword.getText().toString().trim())) {
            editCnfrmPwd.setError(activity.getString(R.string.msg_enter_confirm_password_not_match));
            editCnfrmPwd.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Binds the sign-up page: hides the keyboard, finds the fields in rootView, makes part of the
     * terms text clickable, clears each field's error as it is edited, and validates and submits
     * when Sign Up is tapped.
     */
    public void initRegisterViews(View rootView) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(activity.INPUT_METHOD_SERVICE);
        try {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        firstNameField = (EditText) rootView.findViewById(R.id.edtFirstName);

        firstNameField.clearFocus();

        lastNameField = (EditText) rootView.findViewById(R.id.edtLastName);
        emailField = (EditText) rootView.findViewById(R.id.edtEmailID);
        passwordField = (EditText) rootView.findViewById(R.id.edtPassword);
        // The referral code is never validated and is sent as typed after trimming, which may be
        // empty.
        referralField = (EditText) rootView.findViewById(R.id.edtReferralCode);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.edtConfirmPassword);
        termsView = (TextView) rootView.findViewById(R.id.tvTermsCondition);

        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight stops a coloured box from showing when it is pressed.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);

        termsText = new SpannableString(activity.getString(R.string.strTermsCondition));

        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e(TAG, "SpannableString onClick");
                context.startActivity(new Intent(activity, TermsAndConditionsActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.WHITE);
            }
        };

        // The span covers characters 34 to 51 of the terms string, so that resource must be at
        // least 52 characters long or setSpan throws.
        termsText.setSpan(clickableSpanTerms, 34, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsView.setText(termsText);


        // Each watcher clears its field's error once the text changes, so a message left by the
        // last validation disappears while the user types.
        firstNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                firstNameField.setError(null, null);
            }
        });

        lastNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastNameField.setError(null, null);
            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                emailField.setError(null, null);
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordField.setError(null, null);
            }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPasswordField.setError(null, null);
            }
        });


        Button buttonSignUp = (Button) rootView.findViewById(R.id.btnSignUp);
        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before validating; any exception from that is ignored.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(activity.INPUT_METHOD_SERVICE);
                try {
                    if (activity.getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                // Any exception during validation or task setup is printed and swallowed, and the
                // form stays as it was.
                try {
                    boolean valid = validateRegistration(firstNameField, lastNameField, emailField, passwordField, confirmPasswordField);
                    if (valid) {
                        String firstname = firstNameField.getText().toString().trim();
                        String lastname = lastNameField.getText().toString().trim();
                        String email = emailField.getText().toString().trim();
                        String password = passwordField.getText().toString().trim();
                        String referalCode = referralField.getText().toString().trim();
                        // A missing push key is sent as an empty string rather than null.
                        String gcmKey = GcmMessageHandler.getPushKey(activity);
                        if (AppUtils.isNullOrEmpty(gcmKey))
                            gcmKey = "";
                        // Starts the registration task with the trimmed values; the two empty
                        // strings, NORMAL and Android are literals passed on every sign-up.
                        new RegisterTask(activity, context, firstname, lastname, email, password, "", "", "NORMAL", gcmKey, "Android", referalCode).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the log-in page. The sign-in button works in two modes, chosen by its label: with the
     * strLogIn label it validates and starts LoginTask, and with any other label it sends a
     * forgot-password request. Tapping the forgot-password link switches to the second mode by
     * relabelling the button and hiding the password field and the link.
     */
    public void initLoginViews(View rootView) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(activity.INPUT_METHOD_SERVICE);
        try {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        final EditText edtEmail = (EditText) rootView.findViewById(R.id.edtLoginEmail);
        edtEmail.clearFocus();
        final EditText edtPassword = (EditText) rootView.findViewById(R.id.edtLoginPassword);
        final TextView textViewForgotPassword = (TextView) rootView.findViewById(R.id.tvForgetPassword);
        final Button buttonSignIn = (Button) rootView.findViewById(R.id.btnSignIn);

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(activity.INPUT_METHOD_SERVICE);
                try {
                    if (activity.getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                // Any label other than the log-in string, such as the one set by the
                // forgot-password link, takes the else branch.
                if (buttonSignIn.getText().equals(context.getResources().getString(R.string.strLogIn))) {
                    boolean valid = validateLogin(edtEmail, edtPassword);
                    if (valid) {
                        String email = edtEmail.getText().toString().trim();
                        String password = edtPassword.getText().toString().trim();
                        // As with sign-up, a missing push key becomes an empty string.
                        String gcmKey = GcmMessageHandler.getPushKey(context);
                        if (AppUtils.isNullOrEmpty(gcmKey))
                            gcmKey = "";
                        new LoginTask(activity, context, email, password, gcmKey, "Android").execute();
                    }
                } else {
                    // The button is in "send password" mode after the forgot-password link was tapped
                    if (validateEmail(edtEmail)) {
                        String email = edtEmail.getText().toString().trim();
                        // Also gives the task the password field, the button and the link, the
                        // same views the forgot-password link changed.
                        new ForgotPasswordTask(activity, context, email, edtPassword, buttonSignIn, textViewForgotPassword).execute();
                    }
                }
            }
        });

        textViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the email error and both fields so the send-password mode starts empty.
                edtEmail.setError(null, null);
                edtEmail.setText("");
                edtPassword.setText("");
                edtPassword.setVisibility(View.GONE);
                textViewForgotPassword.setVisibility(View.GONE);
                // This literal label differs from strLogIn, which is what moves the button into
                // send-password mode.
                buttonSignIn.setText("Send me Password");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads titles and position back from the arguments; context and activity are not in the
        // bundle and keep their static values.
        titles = getArguments().getStringArray("title");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the static context and activity, so newInstance must have run in this process
        // before the view is created.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(activity.INPUT_METHOD_SERVICE);
        try {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        return inflater.inflate(R.layout.row_pager_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Styles the tab strip before binding it to the pager.
        tabStrip = (PagerSlidingTabStripForRegister) view.findViewById(R.id.tabs_register);
        tabStrip.setTextColor(Color.WHITE);
        tabStrip.setDividerColor(Color.WHITE);
        tabStrip.setIndicatorColor(Color.WHITE);
        tabStrip.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
        tabStrip.setIndicatorHeight(6);
        tabStrip.setAllCaps(false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_register);
        // The page views come from AuthPagerAdapter, built from the activity and the titles.
        AuthPagerAdapter pagerAdapter = new AuthPagerAdapter(activity, titles);
        pager.setAdapter(pagerAdapter);
        // The current item is set before the strip is attached, so both start on the same tab.
        pager.setCurrentItem(position);
        tabStrip.setViewPager(pager);
    }
}
