/*
 * Contact form screen: when a network is available at creation, it builds a toolbar showing the
 * user's coin balance, pre-fills name and email from stored preferences, and validates the four
 * fields on submit. It then hands the composed message to a mail app through a chooser. Tapping
 * the coin count opens GetCoinsActivity with request code 0, and the returning result refreshes
 * the count; request code 1 marks the return from the mail chooser and clears the form. Without a
 * network at creation, only a notice dialog is shown and no form fields are bound.
 */
package com.nt.ff.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;

import java.text.DecimalFormat;

public class ContactUsActivity extends AppCompatActivity {

    PackageInfo packageInfo;
    private EditText nameEdit, emailEdit, reasonEdit, commentEdit;
    /**
     * Custom toolbar content inflated in onCreate; onActivityResult looks up the coin TextView in
     * it again.
     */
    private ViewGroup actionBarView;

    /**
     * Checks fields from top to bottom and stops at the first failure, setting that field's error
     * and focus, so only one error shows per submit. The name must be at least three characters
     * after trimming, e.g. " Al " trims to "Al" and fails the length check. The email must pass
     * AppUtils.isValidEmail, and reason and comment only need non-blank text.
     */
    private boolean validateForm() {
        boolean isValid = false;
        if (nameEdit.getText().toString().trim().equalsIgnoreCase("")) {
            nameEdit.setError(getString(R.string.contact_msg_enter_name));
            nameEdit.requestFocus();
        } else if (nameEdit.getText().toString().trim().length() < 3) {
            nameEdit.setError(getString(R.string.contact_msg_enter_valid_name));
            nameEdit.requestFocus();
        } else if (emailEdit.getText().toString().trim().equalsIgnoreCase("")) {
            emailEdit.setError(getString(R.string.contact_msg_required_email));
            emailEdit.requestFocus();
        } else if (!AppUtils.isValidEmail(emailEdit.getText().toString().trim())) {
            emailEdit.requestFocus();
            emailEdit.setError(getString(R.string.contact_msg_valid_email));
        } else if (reasonEdit.getText().toString().trim().length() <= 0) {
            reasonEdit.setError(getString(R.string.contact_msg_enter_reason));
            reasonEdit.requestFocus();
        } else if (commentEdit.getText().toString().trim().length() <= 0) {
            commentEdit.setError(getString(R.string.contact_msg_enter_comment));
            commentEdit.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }


    /**
     * Restores name and email from stored preferences and empties reason and comment; used by the
     * Reset button and after the mail chooser returns. Here the name is first and last joined by a
     * space, set as a raw string without the Html decoding used in onCreate.
     */
    private void resetForm() {
        emailEdit.setText(Application.preferences.getUserEmail());
        nameEdit.setText(String.format("%s %s", Application.preferences.getUserFirstName(), Application.preferences.getUserLastName()));
        reasonEdit.setText("");
        commentEdit.setText("");
        reasonEdit.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the GetCoinsActivity request started by tapping the coin count. The stored
        // coin value is parsed without the blank check onCreate performs, so it must hold a number
        // at this point.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.e("RESULT_OK", "Coins Updated");
                TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
                // DecimalFormat takes its grouping size from the last separator, giving groups of
                // three: 1234567 becomes 1,234,567 in a comma-grouping locale.
                DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
                double dblCoins = Double.parseDouble(Application.preferences.getUserCoin());
                String output = myFormatter.format(dblCoins);
                tvCoin.setText(output);
            } else {
                Log.e("RESULT_CANCELED", "Coins Not Updated");
            }
        }
        // Code 1 is the mail chooser; the form is reset whatever result code comes back.
        if (requestCode == 1) {
            Log.e("SEND_MAIL", "From Social");
            resetForm();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        Application application = (Application) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("ContactUsActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Everything below depends on a network at creation; otherwise the EditText fields and
        // actionBarView stay null and only the dialog appears.
        if (AppUtils.isNetworkAvailable(ContactUsActivity.this)) {
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_custom_actionbar_home, null);
            TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
            DecimalFormat myFormatter;
            // A blank stored coin value leaves the count empty instead of being parsed.
            if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                myFormatter = new DecimalFormat("##,##,##0");
                double dblCoins = Double.parseDouble(Application.preferences.getUserCoin());
                String output = myFormatter.format(dblCoins);
                tvCoin.setText(output);
            } else {
                tvCoin.setText(null);
            }

            tvCoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("startActivityForResult", "ContactUsActivity.java to GetCoinsActivity.java");
                    Intent intentGetCoins = new Intent(ContactUsActivity.this, GetCoinsActivity.class);
                    startActivityForResult(intentGetCoins, 0);
                }
            });
            tvCoin.setVisibility(View.VISIBLE);
            final TextView tvPageTitle = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
            // The title comes from the PageTitle extra of the launching intent; a missing extra
            // leaves the title empty.
            tvPageTitle.setText(getIntent().getStringExtra("PageTitle"));
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarContactUs);
            // An empty toolbar title leaves the inflated custom view as the only visible header
            // text.
            toolbar.setTitle("");
            toolbar.addView(actionBarView);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            nameEdit = (EditText) findViewById(R.id.edtContactPersonName);
            emailEdit = (EditText) findViewById(R.id.edtContactPersonEmail);
            reasonEdit = (EditText) findViewById(R.id.edtReason);
            reasonEdit.requestFocus();
            commentEdit = (EditText) findViewById(R.id.edtComment);
            // Each of the four watchers clears its own field's error after any edit, so a message
            // set by validateForm disappears as soon as the user types.
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    nameEdit.setError(null, null);
                }
            });
            emailEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    emailEdit.setError(null, null);
                }
            });
            reasonEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    reasonEdit.setError(null, null);
                }
            });
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    commentEdit.setError(null, null);
                }
            });

            Button submit = (Button) findViewById(R.id.btnSubmit);
            Button reset = (Button) findViewById(R.id.btnReset);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network is checked again at submit time. If it is gone, confirming the
                    // dialog leaves the screen through onBackPressed.
                    if (AppUtils.isNetworkAvailable(ContactUsActivity.this)) {
                        if (validateForm()) {
                            String name = nameEdit.getText().toString().trim();
                            String Email = emailEdit.getText().toString().trim();
                            String reason = reasonEdit.getText().toString().trim();
                            String comment = commentEdit.getText().toString().trim();
                            // ACTION_SENDTO with a mailto URI offers only apps that handle mailto.
                            // The body lists the four trimmed values, one per line. Request code 1
                            // routes the return to onActivityResult, which resets the form.
                            Intent sendMail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@scoreleague.example", null));
                            sendMail.putExtra(Intent.EXTRA_SUBJECT, "Feedback/Query from Android app");
                            sendMail.putExtra(Intent.EXTRA_TEXT, "Person name : " + name + "\nPerson Email : " + Email + "\nReason : " + reason + "\nComment : " + comment);
                            startActivityForResult(Intent.createChooser(sendMail, "Send email..."), 1);
                        }
                    } else {
                        new MessageDialog(ContactUsActivity.this, R.string.no_internet, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                onBackPressed();
                            }
                        });
                    }
                }
            });
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetForm();
                }
            });

            // Initial prefill. The name passes through Html.fromHtml, so stored HTML entities
            // render as text, unlike the plain string set in resetForm.
            emailEdit.setText(Application.preferences.getUserEmail());
            nameEdit.setText(Html.fromHtml(Application.preferences.getUserFirstName() + " " + Application.preferences.getUserLastName()));

        } else {
            // The callback is empty, so confirming takes no further action in this class.
            new MessageDialog(ContactUsActivity.this, R.string.no_internet, new MessageDialog.Callback() {
                @Override
                public void onConfirm() {
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics records the period this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
