/*
 * Lets the user build a list of email addresses and send each one a league invitation through a
 * web service. newInstance stores league details, a count view, an Invite button, the context and
 * the activity in static fields, and the instance methods read them from there. Typed addresses
 * must pass validateEmailInput and the duplicate, own-address and capacity checks in addEmail
 * before they join invitedEmails, which InviteAdapter shows and lets the user shrink. The Invite
 * button calls sendInvite for each entry. Each success removes that address through resetInvites
 * and lowers InviteFriendFragment.selectedPosition, and when that count reaches zero the screen
 * returns to HomeActivity.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nt.ff.app.Application;
import com.nt.ff.app.HomeActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.page_sliding_tab.InviteFriendFragment;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class InviteFriendViaEmailFragment extends Fragment {

	private View rootView;
	private EditText emailField;
	private ListView friendsList;

	/**
	 * Addresses waiting to be invited. InviteAdapter is given this same list, not a copy, so
	 * deleting a row also removes the address here.
	 */
	private ArrayList<String> invitedEmails = new ArrayList<String>();

	/**
	 * Written by newInstance. Because these fields are static, every instance reads the values
	 * from the latest newInstance call.
	 */
	private static String source;
	private static String leagueId, leagueName, leagueType;

	/**
	 * Views passed in through newInstance: friendCountView shows
	 * InviteFriendFragment.selectedPosition, and inviteButton receives this tab's inviteListener.
	 */
	private static TextView friendCountView;
	private static Button inviteButton;
	private static Context context;
	private static android.support.v7.app.AppCompatActivity activity;
	/**
	 * Rebuilt on every InviteAdapter.getView call, so it stays null until the list has drawn at
	 * least one row.
	 */
	private View.OnClickListener inviteListener;

	/**
	 * The pager calls this when this tab becomes (or stops being) the visible page; the visible
	 * tab owns the host's Invite button.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) inviteButton.setOnClickListener(inviteListener);
	}

	public static Fragment newInstance(String leagueId, String leagueName, String leagueType, String source, TextView friendCountViews, Button inviteButtons, Context context, android.support.v7.app.AppCompatActivity activity) {
		InviteFriendViaEmailFragment.context = context;
		InviteFriendViaEmailFragment.activity = activity;
		InviteFriendViaEmailFragment.inviteButton = inviteButtons;
		InviteFriendViaEmailFragment.friendCountView = friendCountViews;
		InviteFriendViaEmailFragment.source = source;
		InviteFriendViaEmailFragment.leagueId = leagueId;
		InviteFriendViaEmailFragment.leagueName = leagueName;
		InviteFriendViaEmailFragment.leagueType = leagueType;

		return new InviteFriendViaEmailFragment();
	}

	private void addEmail(String emailAddress) {
		boolean flag = false;
		// The list may grow only while its size differs from selectedPosition. For example, with
		// selectedPosition at 3 and three addresses already entered, the next attempt shows the
		// no-more-space dialog instead.
		if (InviteFriendFragment.selectedPosition != invitedEmails.size()) {
			// The caller passes the trimmed field text, as validation checks it.
			if (validateEmailInput()) {
				for (int i = 0; i < invitedEmails.size(); i++) {
					if (emailAddress.equalsIgnoreCase(invitedEmails.get(i))) {
						flag = true;
						break;
					}
				}
				if (flag) {
					new MessageDialog(context, "Your entered Email-ID is already exists in list.\nPlease enter different Email-ID.");
					emailField.setText("");
				} else {
					// Also rejects the signed-in user's own address, again compared without regard
					// to case.
					if (Application.preferences.getUserEmail().equalsIgnoreCase(emailAddress)) {
						new MessageDialog(context, "Your entered Email-ID is already logged in.");
						emailField.setText("");
					} else {
						invitedEmails.add(emailAddress);
						emailField.setText("");
						// A fresh adapter over the same list redraws the rows, and its getView
						// binds the Invite button listener again.
						friendsList.setAdapter(new InviteAdapter(context, invitedEmails));
					}
				}
			}
		} else {
			new MessageDialog(context, context.getResources().getString(R.string.no_more_space_to_invite_league_member, leagueName));
		}
	}

	private boolean validateEmailInput() {
		boolean validDetails = false;
		// Both checks trim the field text. An empty field and a badly formed address each show
		// their own toast, move focus back to the field and return false.
		if (emailField.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(context, context.getResources().getString(R.string.msg_required_email), Toast.LENGTH_SHORT).show();
			emailField.requestFocus();
		} else if (!AppUtils.isValidEmail(emailField.getText().toString().trim())) {
			emailField.requestFocus();
			Toast.makeText(context, context.getResources().getString(R.string.msg_valid_email), Toast.LENGTH_SHORT).show();
		} else {
			validDetails = true;
		}
		return validDetails;
	}

	/**
	 * Removes the address just invited and lowers the shared selectedPosition by one. The count
	 * view then shows the lowered value.
	 */
	private void resetInvites(String sentEmail) {
		// remove(Object) takes out the first entry that is equal under case-sensitive equals. The
		// count drops only when something was actually removed, so an address that is no longer
		// listed leaves the count unchanged.
		if (invitedEmails.remove(sentEmail)) {
			InviteFriendFragment.selectedPosition = InviteFriendFragment.selectedPosition - 1;
		}
		Log.e("Invite Via Email", "Allow Friend: " + InviteFriendFragment.selectedPosition);
		friendCountView.setText(String.format("%d", InviteFriendFragment.selectedPosition));
		friendsList.setAdapter(new InviteAdapter(context, invitedEmails));
		// Once no invites remain, opens HomeActivity with the invite page type and finishes the
		// stored activity.
		if (InviteFriendFragment.selectedPosition == 0) {
			Intent intent = new Intent(context, HomeActivity.class);
			intent.putExtra("page_type", "page_type_invite_friend");
			context.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * Sends a league invitation to the email at the given position.
	 *
	 * @param invitePosition index in the list of entered emails
	 */
	public void sendInvite(final int invitePosition) {
		final List<RequestParam> params = new ArrayList<RequestParam>();
		// The address is read at call time, on the calling thread. A loop calling this for indexes
		// 0 to n-1 therefore captures every address before any onPostExecute removes one.
		final String email = invitedEmails.get(invitePosition);
		params.add(new RequestParam(ApiContract.InviteByEmailParams.leagueIdKey, leagueId));
		params.add(new RequestParam(ApiContract.InviteByEmailParams.userEmailKey, email));
		// The owner name joins the first and last names with a space, then passes through
		// formatCompactName and fixLatin1ToUtf8.
		params.add(new RequestParam(ApiContract.InviteByEmailParams.ownerUserNameKey, AppUtils.fixLatin1ToUtf8(PlayerTextUtils.formatCompactName(Application.preferences.getUserFirstName() + " " + Application.preferences.getUserLastName()))));
		params.add(new RequestParam(ApiContract.InviteByEmailParams.ownerUserIdKey, Application.preferences.getUserID()));

		new AsyncTask<Void, Void, Void>() {

			private LoadingDialog dialog;
			// A blank response is reported as 903. 901 is used when the JSON has no "errorcode",
			// 902 on a connect failure, and 903 on any other exception. 901 and any unlisted code
			// show no toast.
			private int errorCode = 0;
			private String message = "";
			private String response;

			@Override
			protected Void doInBackground(Void... args) {
				// The request runs on a second thread that doInBackground joins. This means
				// errorCode, message and response are set before onPostExecute reads them, and an
				// interrupted join is only printed.
				try {
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String inviteFriendRequestUrl = WebServiceClient.buildRequestUrl(ApiContract.InviteByEmailParams.inviteFriendViaEmailMethod);
								response = WebServiceClient.postFormWithParams(inviteFriendRequestUrl, params);
								if (AppUtils.isNotBlank(response)) {
									JSONObject jResObj = new JSONObject(response);
									// onPostExecute treats a server errorcode of 0 as success and
									// shows the server's "message" text for 1.
									errorCode = jResObj.optInt("errorcode", 901);
									message = jResObj.optString("message");
								} else {
									errorCode = 903;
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
					t.start();
					t.join();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				dialog = new LoadingDialog(context);
				// The loading dialog is created either way but shown only while the activity is
				// not finishing. onPostExecute dismisses it only if it is showing.
				if (!activity.isFinishing()) {
					dialog.show();
				}
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Void result) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// Only a success removes the address from the list, one per successful invite.
				if (errorCode == 0) {
					Toast.makeText(context, R.string.msg_invited_successfully, Toast.LENGTH_SHORT).show();
					resetInvites(email);
				} else if (errorCode == 1) {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} else if (errorCode == 903) {
					Toast.makeText(context, R.string.msg_try_again, Toast.LENGTH_SHORT).show();
				} else if (errorCode == 902) {
					Toast.makeText(context, R.string.msg_time_out, Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();

	}

	/**
	 * The lifecycle overrides from here down to onViewCreated only call super.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Hides the soft keyboard for whichever view currently has focus. Any exception is
		// ignored.
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			if (activity.getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
		}

		// Without a network no layout is inflated: only a dialog is shown, and rootView is
		// returned as it stands, which on a first call is null.
		if (AppUtils.isNetworkAvailable(context)) {
			rootView = inflater.inflate(R.layout.fragment_invite_friend_via_email, container, false);
			Log.e("FantasyFist", "InviteViaEmail");
			// Shows the remaining invite count as soon as the view is built.
			friendCountView.setText(String.format("%d", InviteFriendFragment.selectedPosition));
			emailField = (EditText) rootView.findViewById(R.id.edtEmailID);
			Button btnAddEmailID = (Button) rootView.findViewById(R.id.btnAddFriend);
			friendsList = (ListView) rootView.findViewById(R.id.friendsListInviteViaEmail);
			btnAddEmailID.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addEmail(emailField.getText().toString().trim());
				}
			});
		} else {
			new MessageDialog(context, R.string.no_internet, new com.nt.ff.app.helper.MessageDialog.Callback() {

				@Override
				public void onConfirm() {
				}
			});
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Draws each entered address with a delete button, and as a side effect of drawing it also
	 * installs the Invite listener.
	 */
	private class InviteAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> emails;

		public InviteAdapter(Context c, List<String> emails) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.emails = emails;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.emails.size();
		}

		@Override
		public Object getItem(int position) {
			return this.emails.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}

		class ViewHolder {
			TextView nameView;
			Button deleteButton;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
			// only for newly inflated rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_invite_friend_via_email, parent, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tvInviteFriendName);
				holder.deleteButton = (Button) convertView.findViewById(R.id.btnDeleteFriend);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(String.format("%s", this.emails.get(position)));

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle(context.getResources().getString(R.string.app_name));
					builder.setMessage(context.getResources().getString(R.string.msg_delete_confirm)).setCancelable(false)
							.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// emails is the fragment's invitedEmails list, so this drops
									// the address from what will be invited. position is the row
									// index captured when the row was bound.
									emails.remove(position);
									notifyDataSetChanged();
								}
							}).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertChangeDialog = builder.create();
					alertChangeDialog.show();
				}
			});

			// The shared invite button: this tab's listener loops over the full invitedEmails list
			// and is set on the button only while this tab is the visible page.
			inviteListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppUtils.isNetworkAvailable(context)) { // check network available or not
						// Only three source and league-type pairs send anything: ViaCreateLeague
						// with Private, and ViaHomeMyLeague with Public or Private. Any other pair
						// does nothing.
						if (source.equalsIgnoreCase("ViaCreateLeague")) {
							if (leagueType.equalsIgnoreCase("Private")) {
								if (invitedEmails.size() != 0) {
									int cnt = 0;
									// cnt rises in step with i, so each call sends to index i.
									// Removals happen only later, in onPostExecute on the same
									// thread, so the indexes stay valid for the whole loop.
									for (int i = 0; i < invitedEmails.size(); i++) {
										Log.e("InviteFriendViaEmail", "selected id in loop => " + invitedEmails.get(i));
										try {
											Log.e("InviteFriendViaEmail", "cnt => " + cnt);
											sendInvite(cnt);
											cnt++;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								Log.e("InviteFriendViaEmail", "Selected size => " + invitedEmails.size());
							}
						} else if (source.equalsIgnoreCase("ViaHomeMyLeague")) {
							if (leagueType.equalsIgnoreCase("Public")) {
								int cnt = 0;
								for (int i = 0; i < invitedEmails.size(); i++) {
									Log.e("InviteFriendViaEmail", "selected id in loop => " + invitedEmails.get(i));
									try {
										Log.e("InviteFriendViaEmail", "cnt => " + cnt);
										sendInvite(cnt);
										cnt++;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								Log.e("InviteFriendViaEmail", "Selected size => " + invitedEmails.size());
							} else if (leagueType.equalsIgnoreCase("Private")) {
								if (invitedEmails.size() != 0) {
									int cnt = 0;
									for (int i = 0; i < invitedEmails.size(); i++) {
										Log.e("InviteFriendViaEmail", "selected id in loop => " + invitedEmails.get(i));
										try {
											Log.e("InviteFriendViaEmail", "cnt => " + cnt);
											sendInvite(cnt);
											cnt++;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								Log.e("InviteFriendViaEmail", "Selected size => " + invitedEmails.size());
							}
						}
					} else { // network not available
						new MessageDialog(context, R.string.no_internet, new com.nt.ff.app.helper.MessageDialog.Callback() {

							@Override
							public void onConfirm() {
							}
						});
					}

				}
			};
			// Only the visible tab takes over the shared button here, matching what
			// setUserVisibleHint does when the page changes.
			if (getUserVisibleHint()) inviteButton.setOnClickListener(inviteListener);

			return convertView;

		}

	}
}
