/*
 * Backs a list of claimable rewards and keeps the user's balances fresh. Each row shows the
 * reward, its grouped point cost, a picture and a claim button. The constructor starts
 * UserInfoTask at once, which writes profile, coin and point values into Application.preferences.
 * The claim flow reads those stored values to decide whether the user can afford a reward. Coin
 * rewards are then settled through UpdatePointsTask, which rewrites the caller's points and coins
 * labels on success; every other reward type opens GetUserDetailDialog. The activity and photo URI
 * are static and shared, so each new adapter replaces the activity that openCamera uses.
 */
package com.nt.ff.app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.ProBannerBottomSheet;
import com.nt.ff.app.R;
import com.nt.ff.app.fragment.GetUserDetailDialog;
import com.nt.ff.app.fragment.RedeemTransactionFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.RewardData;
import com.nt.ff.app.webservices.UpdatePointsTask;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Static so that the static openCamera can reach an activity. Every constructor call
     * overwrites it, so it holds the activity of the most recently built adapter.
     */
    private static android.support.v7.app.AppCompatActivity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty default with the caller's list by reference. Later
     * changes the caller makes to that list show up after the next refresh.
     */
    private ArrayList<RewardData> rewards = new ArrayList<>();
    /**
     * Header labels owned by the caller. They are rewritten only after a coin reward is claimed
     * with error code 0.
     */
    private TextView pointsText, coinsText;
    /**
     * Optional. While it is null, tapping an inactive reward does nothing.
     */
    private ClaimListener listener;
    /**
     * Set by openCamera to the URI of the MediaStore row it inserts.
     */
    private static Uri photoUri;
    private final ProBannerBottomSheet bottomSheet;
    public RewardAdapter(Context context, android.support.v7.app.AppCompatActivity activity, ArrayList<RewardData> rewards, TextView pointsText,
                         TextView coinsText, ProBannerBottomSheet bottomSheet) {
        this.context = context;
        RewardAdapter.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rewards = rewards;
        this.pointsText = pointsText;
        this.coinsText = coinsText;
        this.bottomSheet = bottomSheet;
        // Runs on every construction. Until the task finishes, the claim check reads whatever
        // points were stored before.
        new UserInfoTask(this.context, Application.preferences.getUserID()).execute(new Void[0]);
    }

    // Creates the photo folder, registers a media entry and starts the camera app
    public static void openCamera() {
        // Folder path under the external storage root, ending with a separator so the file name
        // can be appended.
        final String dir = Environment.getExternalStorageDirectory() + File.separator + "CapturedPhotos" + File.separator;
        File newdir = new File(dir);
        if (!newdir.exists()) {
            newdir.mkdirs();
        }
        // The file name is fixed, so every capture is requested into the same file.
        File file = new File(dir, "new-photo-name.jpg");
        Uri imagefileuri = Uri.fromFile(file);
        Log.e("DATA", "" + file.getAbsolutePath());
        Log.e("DATA", "" + imagefileuri.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "new-photo-name.jpg");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera");
        // photoUri keeps the new MediaStore row, while the intent below passes the file URI as
        // EXTRA_OUTPUT, not this row's URI.
        photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Log.e("initialURI:", "" + photoUri);
        Intent takePicture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imagefileuri);
        // Request code 1 comes back to the static activity with the camera result.
        activity.startActivityForResult(takePicture, 1);
    }

    /**
     * Fired when the claim button is tapped on a reward whose status equals RewardStatus.INACTIVE,
     * ignoring case.
     */
    public interface ClaimListener {
        void onClaim();
    }

    public void setListener(ClaimListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return rewards.size();
    }

    @Override
    public Object getItem(int position) {
        return rewards.get(position);
    }

    /**
     * Ids are plain positions, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listener is captured at bind time. A listener set later applies to a row only once
        // that row is bound again.
        final ClaimListener claimListener = listener;
        // A row is inflated once and then recycled. The holder caches its child lookups, so every
        // child view below is reset on each bind.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.row_reward, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.tvRewardValue);
            holder.pointText = (TextView) convertView.findViewById(R.id.tvRewardPoint);
            holder.claimButton = (Button) convertView.findViewById(R.id.btnClaimReward);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.ivRewardPicture);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // %s turns a null reward into the text null.
        holder.valueText.setText(String.format("%s", rewards.get(position).getReward()));
        // DecimalFormat applies only the last grouping interval, so 1500000 shows as 1,500,000.
        // With no fraction digits, 1234.5 rounds half-even to 1,234.
        DecimalFormat decimalFormat = new DecimalFormat("##,##,##0");
        // The cost is prefixed with an empty string before parsing, so a null cost becomes "null"
        // and parseDouble throws NumberFormatException.
        String str = decimalFormat.format(Double.parseDouble("" + rewards.get(position).getRewardPoint()));
        holder.pointText.setText(String.format("%s points", str));
        // The click handler is replaced on every bind, so a recycled row acts on its current
        // position.
        holder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inactive rewards are handed to the claim listener
                if (rewards.get(position).getStatus().equalsIgnoreCase(RewardData.RewardStatus.INACTIVE)) {
                    if (claimListener != null) {
                        claimListener.onClaim();
                    }
                } else {
                    if (AppUtils.isNetworkAvailable(context)) {
                        // Blank user points count as not enough. Both sides are parsed as int,
                        // so a decimal value throws. The check is inclusive: 500 points can claim
                        // a 500-point reward.
                        if (AppUtils.isNotBlank(Application.preferences.getUserPoint()) && Integer.parseInt(Application.preferences.getUserPoint()) >=
                                Integer.parseInt(rewards.get(position).getRewardPoint())) {
                            // Nothing is spent until the positive button is pressed. The negative
                            // button only dismisses the dialog.
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.reward_dialog_title));
                            // Fills the format arguments of msg_confirmation_for_claim with the
                            // reward text and its point cost.
                            builder.setMessage(context.getResources().getString(R.string.msg_confirmation_for_claim,
                                    rewards.get(position).getReward(), rewards.get(position).getRewardPoint()));

                            builder.setPositiveButton(R.string.user_detail_dialog_btn_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The reward type, compared ignoring case, picks the path.
                                    // Coins is settled here. Recharge and every other type open
                                    // GetUserDetailDialog, and the two dialog paths differ only in
                                    // setOperatorRequired.
                                    if (rewards.get(position).getType().equalsIgnoreCase("Coins")) {
                                        // Sends the reward's point cost, the stored user id,
                                        // phone, email and address, an empty string, the status
                                        // Completed and the reward type.
                                        UpdatePointsTask task = new UpdatePointsTask(activity, context, false,
                                                Application.preferences.getUserID(), rewards.get(position).getRewardPoint(),
                                                Application.preferences.getPhoneNumber(), Application.preferences.getUserEmail(),
                                                Application.preferences.getAddress(), "", "Completed", rewards.get(position).getType());
                                        task.setCallback(new UpdatePointsTask.UpdatePointsCallback() {
                                            @Override
                                            public void onResult(int errorCode) {
                                                // Only error code 0 refreshes the labels; any other
                                                // code leaves them as they were.
                                                if (errorCode == 0) {
                                                    String pointsStr;
                                                    String coinsStr;
                                                    // Labels are rebuilt from Application.preferences when
                                                    // the callback runs, not from the reward's own
                                                    // values.
                                                    pointsStr = new DecimalFormat("##,##,##0").
                                                            format(Double.parseDouble(Application.preferences.getUserPoint()));
                                                    // Builds the label as user_ff_point, a space, the
                                                    // grouped number and P. For example, 12500 stored
                                                    // points gives "<label> 12,500 P".
                                                    pointsStr = context.getResources().getString(R.string.user_ff_point) + " " +
                                                            pointsStr + " P";
                                                    pointsText.setText(pointsStr);
                                                    // The coins label gets only the grouped number, with
                                                    // no prefix or suffix.
                                                    coinsStr = new DecimalFormat("##,##,##0").
                                                            format(Double.parseDouble(Application.preferences.getUserCoin()));

                                                    coinsText.setText(coinsStr);
                                                    // Refreshes the redeem transaction list through
                                                    // RedeemTransactionFragment's static loader.
                                                    RedeemTransactionFragment.loadTransactions(true);
                                                }
                                            }
                                        });
                                        // Runs asynchronously, so the labels change only when the
                                        // callback above fires.
                                        task.execute(new Void[0]);
                                    } else if (rewards.get(position).getType().equalsIgnoreCase("Recharge")) {

                                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                        GetUserDetailDialog userDetailDialog = new GetUserDetailDialog();
                                        userDetailDialog.setCancelable(false);
                                        // The host context, reward type and required points let
                                        // the dialog carry on the claim.
                                        userDetailDialog.setHostContext(context);
                                        userDetailDialog.setExtraData(rewards.get(position).getType());
                                        userDetailDialog.setRequiredPoints(rewards.get(position).getRewardPoint());
                                        // Recharge rewards ask the dialog to require an operator.
                                        userDetailDialog.setOperatorRequired(true);
                                        // setCancelable(false) keeps the dialog from being
                                        // dismissed by back or an outside tap.
                                        userDetailDialog.show(fragmentManager, "Get User Detail Dialog");
                                    } else {

                                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                        GetUserDetailDialog userDetailDialog = new GetUserDetailDialog();
                                        userDetailDialog.setCancelable(false);
                                        userDetailDialog.setHostContext(context);
                                        userDetailDialog.setExtraData(rewards.get(position).getType());
                                        userDetailDialog.setRequiredPoints(rewards.get(position).getRewardPoint());
                                        // All other non-coin types skip the operator requirement.
                                        userDetailDialog.setOperatorRequired(false);
                                        userDetailDialog.show(fragmentManager, "Get User Detail Dialog");
                                    }
                                }
                            });
                            builder.setNegativeButton(R.string.user_detail_dialog_btn_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            android.support.v7.app.AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            // Reached when stored points are blank or below the reward's cost.
                            new MessageDialog(context, R.string.point_not_sufficient);
                        }
                    } else {
                        // Shown when there is no network. The callback does nothing on confirm.
                        new MessageDialog(context, R.string.no_internet, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                }
            }
        });
        // Only a non-blank image URL is loaded. The loading drawable serves as both placeholder
        // and error image, and exceptions while building the request are printed.
        if(AppUtils.isNotBlank(rewards.get(position).getImage())){
            try{
                Picasso.with(context)
                        .load(rewards.get(position).getImage())
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(holder.pictureView);
            }catch (Exception e){
                e.printStackTrace();
            }


        }else{
            // Cancelling a pending Picasso load keeps an earlier row's image from arriving in this
            // recycled view after the placeholder is set.
            Picasso.with(context).cancelRequest(holder.pictureView);
            holder.pictureView.setImageResource(R.drawable.loading);
        }
        return convertView;
    }

    /**
     * Cached child views of one row_reward row, stored as that row's tag.
     */
    class ViewHolder {
        public TextView valueText;
        public TextView pointText;
        public Button claimButton;
        public ImageView pictureView;
    }

    /**
     * Raw AsyncTask. It shows a LoadingDialog, fetches the user's info in the background, writes
     * it into Application.preferences, then dismisses the dialog.
     */
    public class UserInfoTask extends AsyncTask {

        /**
         * Form parameters posted with the request; the constructor adds the user id as the only
         * one.
         */
        List<RequestParam> params = new ArrayList<>();
        /**
         * Built with the adapter's context when the task is created, and shown in onPreExecute.
         */
        private LoadingDialog progressDialog = new LoadingDialog(context);
        private String result = null;
        /**
         * Stays 0 if the reply is blank. It becomes 901 when the reply has no errorcode, 902 on a
         * connection failure and 903 on any other exception.
         */
        private int errorCode = 0;
        private String message = "";

        UserInfoTask(Context instance, String userId) {
            Log.e("GetUserInfoWSCall", "is called...");
            // The user id is sent under the key UserInfoParams.userIdKey.
            params.add(new RequestParam(WebServiceClient.ApiContract.UserInfoParams.userIdKey, userId));
        }

        /**
         * Runs the request on a separate thread and joins it, so this call blocks until that
         * thread ends. It returns the raw reply text, or null if the post threw before setting it.
         */
        protected String fetchUserInfo(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String requestURL = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.UserInfoParams.getUserInfoMethod);
                            result = WebServiceClient.postFormWithParams(requestURL, UserInfoTask.this.params);

                            Log.e("result == ", "" + result);
                            if (AppUtils.isNotBlank(result)) {
                                JSONObject jObj = new JSONObject(result);
                                // A reply without errorcode counts as 901, so no preferences are
                                // updated.
                                errorCode = jObj.optInt("errorcode", 901);
                                message = jObj.optString("message");
                                if (errorCode == 0) {
                                    // getJSONObject throws if the data key is missing; the catch
                                    // below then records 903.
                                    JSONObject dataObj = jObj.getJSONObject(WebServiceClient.ApiContract.UserInfoParams.dataKey);

                                    JSONArray usrObj = dataObj.optJSONArray(WebServiceClient.ApiContract.UserInfoParams.userKey);
                                    // Only the first entry of the user array is read.
                                    JSONObject data = usrObj.getJSONObject(0);
                                    Application.preferences.setUserFirstName(data.optString(WebServiceClient.ApiContract.UserInfoParams.userFirstNameKey));
                                    Application.preferences.setUserLastName(data.optString(WebServiceClient.ApiContract.UserInfoParams.userLastNameKey));
                                    Application.preferences.setUserEmail(data.optString(WebServiceClient.ApiContract.UserInfoParams.userEmailKey));
                                    Application.preferences.setUserProfilePictureURL(data.optString(WebServiceClient.ApiContract.UserInfoParams.userPhotoKey));
                                    Log.e("refer", "" + data.optString(WebServiceClient.ApiContract.UserInfoParams.userReferCodeKey));
                                    // The stored refer code comes from dataObj, while the log line
                                    // above reads it from the user entry.
                                    Application.preferences.setUserReferCode(dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userReferCodeKey));
                                    Application.preferences.setUserVerify(data.optString(WebServiceClient.ApiContract.UserInfoParams.userVerifyKey));
                                    Application.preferences.setUserDocument(data.optString(WebServiceClient.ApiContract.UserInfoParams.userDocumentKey));
                                    Log.e("getUserInfo", "USER_VERIFY:" + data.optString(WebServiceClient.ApiContract.UserInfoParams.userVerifyKey) + " USER_DOCUMENT" + data.optString(WebServiceClient.ApiContract.UserInfoParams.userDocumentKey));
                                    // Any coin value containing a minus sign is stored as 0. For
                                    // example, -40 is saved as 0 and 1200 as 1200.
                                    if (!dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userCoinKey).contains("-")) {
                                        Application.preferences.setUserCoin(dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userCoinKey));
                                    } else {
                                        Application.preferences.setUserCoin("0");
                                    }
                                    // Total points follow the same rule. The claim check and the
                                    // points label both read this stored value.
                                    if (!dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userTotalPointsKey).contains("-")) {
                                        Application.preferences.setUserPoint(dataObj.optString(WebServiceClient.ApiContract.UserInfoParams.userTotalPointsKey));
                                    } else {
                                        Application.preferences.setUserPoint("0");
                                    }
                                }
                            }
                        } catch (ConnectException ce) {
                            errorCode = 902;
                            ce.printStackTrace();
                        } catch (Exception e) {
                            errorCode = 903;
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
                // join waits for the worker, which also makes its write to result visible to this
                // thread.
                t.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Only closes the loading dialog; the reply was already stored by fetchUserInfo.
         */
        protected void handleResult(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (AppUtils.isNotBlank(result)) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Raw-type bridge. The Void[] given to execute arrives as the params array and is cast
            // back before delegating.
            return fetchUserInfo((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Casts the reply string returned by fetchUserInfo before handling it.
            handleResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            // Skips showing the dialog while the static activity is finishing.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }
    }
}
