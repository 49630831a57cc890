/*
 * Loads the current user's friends from a web service into a name-sorted, checkable ListView and
 * sends one league invitation request for each ticked friend. newInstance keeps the league data,
 * the host's count label and its Invite button in static fields that every instance reads, so the
 * latest call decides them. FriendsLoadTask fills friends and FriendsAdapter binds it. The search
 * box runs the adapter's Filter, which rebinds the list view to a filtered list holding the same
 * Friends objects, so a tick made while searching marks the friend in the full list. The Invite
 * listener checks the tick count against InviteFriendFragment.selectedPosition, collects the
 * ticked IDs and names into two parallel lists and calls inviteFriend with each index. Each
 * success removes that friend, lowers selectedPosition and, once it reaches zero, returns to
 * HomeActivity.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.nt.ff.app.page_sliding_tab.InviteFriendFragment;
import com.nt.ff.app.setter_getter.Friends;
import com.squareup.picasso.Picasso;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class InviteFriendAllFragment extends Fragment {

	private View rootView;
	private Button selectAllButton;
	private ProgressBar progressBar;
	private ListView friendsList;
	/**
	 * The full list that FriendsLoadTask loads. Adapters built in this fragment get this same list
	 * object, so sorting or removing here changes what they show after a rebind. Its selected
	 * flags are what the Invite listener reads.
	 */
	private ArrayList<Friends> friends = new ArrayList<Friends>();
	/**
	 * Static, so every instance shares them and each newInstance call overwrites them. source and
	 * leagueType pick the Invite branch, while leagueId and leagueName go into the request and the
	 * no-space message.
	 */
	private static String leagueId, leagueName,leagueType,source;
	private TextView noDataText;
	private RelativeLayout mainLayout;
	/**
	 * The host's label. removeFriendById writes InviteFriendFragment.selectedPosition into it
	 * after each successful invite.
	 */
	private static TextView selectedCountView;
	private static Button inviteButton;
	private EditText searchEdit;
	private static Context context;
	private static android.support.v7.app.AppCompatActivity activity;
	/**
	 * Parallel to selectedUserNames: index i in both lists refers to the same ticked friend, and
	 * inviteFriend(i) reads both at i, so the two lists must be filled together and in step.
	 */
	private List<String> selectedUserIds = new ArrayList<String>();

	private List<String> selectedUserNames = new ArrayList<String>();
	/**
	 * Rebuilt on every getView call. It stays null until a row has been bound, so a visibility
	 * change before that passes null to the button.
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

	/**
	 * Stores every argument in static fields rather than in a Bundle and returns an instance with
	 * no arguments, so the values live only as long as the process and a later call changes them
	 * for all instances.
	 */
	public static Fragment newInstance(String leagueId, String leagueName,String leagueType,
			String source,TextView selectedCountView, Button inviteButton, Context context,
			android.support.v7.app.AppCompatActivity activity) {
		InviteFriendAllFragment.context = context;
		InviteFriendAllFragment.activity = activity;
		InviteFriendAllFragment.inviteButton = inviteButton;
		InviteFriendAllFragment.selectedCountView = selectedCountView;
		InviteFriendAllFragment.source=source;
		InviteFriendAllFragment.leagueId=leagueId;
		InviteFriendAllFragment.leagueName=leagueName;
		InviteFriendAllFragment.leagueType=leagueType;
		return new InviteFriendAllFragment();
	}

	/**
	 * Running count of ticked friends. Checkbox clicks add or subtract one, selectAll adds only
	 * for newly ticked friends, and deselectAll and removeFriendById reset it to 0. The Invite
	 * listener compares it with InviteFriendFragment.selectedPosition: a limit of 3 with a count
	 * of 4 shows the no-space dialog and sends nothing.
	 */
	private int selectedCount = 0;

	/**
	 * Fetches the friends of userId and refills friends. onPreExecute hides everything but the
	 * progress bar, and onPostExecute uses errorCode to choose what to show.
	 */
	public class FriendsLoadTask extends AsyncTask<Void, Void, Void> {

		List<RequestParam> params = new ArrayList<RequestParam>();
		private String response;
		/**
		 * Stays 0 on success or on a blank response. It becomes 901 when the response has no
		 * errorcode key, 902 on a ConnectException and 903 on any other exception; otherwise it
		 * holds the server's own code, where 1 is shown as no data.
		 */
		private int errorCode = 0;
		private String errorMessage = "";

		public FriendsLoadTask(String userId) {
			params.add(new RequestParam(
					WebServiceClient.ApiContract.GetUsersParams.userIdKey,
					userId));
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			friendsList.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {

				// The request runs on a second thread that doInBackground joins, so the
				// AsyncTask's thread only waits. The join also makes the worker's writes to
				// response, errorCode and friends visible to onPostExecute.
				Thread workerThread = new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							String requestUrl = WebServiceClient
									.buildRequestUrl(WebServiceClient.ApiContract.GetUsersParams.getUsersMethod);
							response = WebServiceClient.postFormWithParams(
									requestUrl, params);

							if (AppUtils.isNotBlank(response)) {

								JSONObject responseJSON = new JSONObject(
										response);
								errorCode = responseJSON.optInt(
										"errorcode",
										901);
								errorMessage = responseJSON
										.optString("message");

								// Cleared only after a non-blank response arrives and before the
								// error code is checked. A blank response therefore keeps the
								// earlier list, while an error response empties it.
								friends.clear();
								if (errorCode == 0) {

									JSONArray friendsJSON = responseJSON
											.getJSONArray(WebServiceClient.ApiContract.GetUsersParams.dataKey);
									for (int i = 0; i < friendsJSON.length(); i++) {
										JSONObject friendJSON = friendsJSON
												.getJSONObject(i);
										// A failure while reading one entry skips only that
										// friend. userName joins the first and last name with a
										// space, so Ann and Lee give "Ann Lee"; this field drives
										// sorting and search.
										try {
											Friends friends1 = new Friends();
											friends1.setUserID(friendJSON
													.optString(WebServiceClient.ApiContract.GetUsersParams.userIdItemKey));
											friends1.setUserName(friendJSON
													.optString(WebServiceClient.ApiContract.GetUsersParams.userFirstNameKey)
													+ " "
													+ friendJSON.optString(WebServiceClient.ApiContract.GetUsersParams.userLastNameKey));
											friends1.setUserFirstName(friendJSON
													.optString(WebServiceClient.ApiContract.GetUsersParams.userFirstNameKey));
											friends1.setUserLastName(friendJSON
													.optString(WebServiceClient.ApiContract.GetUsersParams.userLastNameKey));
											friends1.setUserProfilePicture(friendJSON
													.optString(WebServiceClient.ApiContract.GetUsersParams.userPhotoKey));
											friends.add(friends1);
										} catch (Exception e) {

											e.printStackTrace();
										}
									}
								}
							}
						} catch (ConnectException connectException) {
							errorCode = 902;
							connectException.printStackTrace();
						} catch (Exception exception) {
							errorCode = 903;
							exception.printStackTrace();
						}
					}
				});

				workerThread.start();
				workerThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			friendsList.setVisibility(View.VISIBLE);

			// A code outside 0, 1, 902 and 903, such as 901, leaves the list area shown with no
			// message. An empty success binds no adapter, so any adapter bound earlier stays in
			// place.
			if (errorCode == 0) {

				noDataText.setVisibility(View.GONE);
				searchEdit.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				if (friends != null && friends.size() > 0) {
					
					// Sorts by userName ignoring case, so "bob" comes before "Carl". The same
					// comparator is repeated before each rebind in this class.
					Collections.sort(friends,new Comparator() {
						public int compareByName(Friends em1, Friends em2) {
							return em1.getUserName().compareToIgnoreCase(
									em2.getUserName());
						}
						@Override
						public int compare(Object lhs, Object rhs) {
							return compareByName((Friends) lhs,
									(Friends) rhs);
						}

					});
										
					friendsList.setAdapter(new FriendsAdapter(context, friends));
				}
			} else if (errorCode == 1) {
				noDataText.setVisibility(View.VISIBLE);
				searchEdit.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
			} else {
				if (errorCode == 903) {
					new MessageDialog(context, R.string.msg_try_again);
					
				} else if (errorCode == 902) {
					new MessageDialog(context, R.string.msg_time_out);
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent,
			Bundle savedInstanceState) {

		// Hides the keyboard of whichever view has focus in the host activity. Any exception is
		// swallowed so that setup carries on.
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			if (activity.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
		}

		// Without a network the layout is not inflated here, and the method returns whatever
		// rootView already holds, which is null on a first call.
		if (AppUtils.isNetworkAvailable(context)) {

			rootView = layoutInflater.inflate(R.layout.fragment_invite_friend_all,
					parent, false);
			mainLayout = (RelativeLayout) rootView.findViewById(R.id.rlMain);
			progressBar = (ProgressBar) rootView.findViewById(R.id.processInviteAllFriend);
			noDataText = (TextView) rootView.findViewById(R.id.tvNoDataFound);
			friendsList = (ListView) rootView.findViewById(R.id.friendsList);
			// The ticks that the invite code reads are the Friends flags set through each row's
			// checkbox listener.
			friendsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			searchEdit = (EditText) rootView.findViewById(R.id.edtSearchFriend);

			searchEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Each keystroke starts a new asynchronous filter over friends; s + "" turns
					// the CharSequence into a String.
					filterFriends(s + "");
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// A friends list kept from an earlier view of this same instance is reused without
			// sending a new request.
			if (friends != null && friends.size() > 0) {
				
				Collections.sort(friends,new Comparator() {
					public int compareByName(Friends em1, Friends em2) {
						return em1.getUserName().compareToIgnoreCase(
								em2.getUserName());
					}
					@Override
					public int compare(Object lhs, Object rhs) {
						return compareByName((Friends) lhs,
								(Friends) rhs);
					}

				});
				friendsList.setAdapter(new FriendsAdapter(context, friends));
			} else {
				// Application.preferences must be set before this point.
				new FriendsLoadTask(Application.preferences.getUserID()).execute();
			}
			
			// Looked up after the load task has started. execute() runs onPreExecute at once, and
			// that step needs only the views found above. onPostExecute uses this button but runs
			// later on the main thread, after this method returns.
			selectAllButton = (Button) rootView.findViewById(R.id.cbSelectAll);
			
			selectAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Clearing the search fires a filter with an empty string, which matches every
					// friend.
					searchEdit.setText("");
					
					// The toggle follows the button's visible text, so it works only while
					// btn_select_all and btn_unselect_all read "Select All" and "Unselect All" in
					// some letter case.
					if(selectAllButton.getText().toString().equalsIgnoreCase("Unselect All"))
							{
						selectedCount=0;
						selectAllButton.setText(R.string.btn_select_all);
						deselectAll();
							}
					else if(selectAllButton.getText().toString().equalsIgnoreCase("Select All"))
					{
						selectAllButton.setText(R.string.btn_unselect_all);
						// InviteFriendFragment.selectedPosition is passed as the limit, so at most
						// that many friends get ticked.
						selectAll(InviteFriendFragment.selectedPosition);
					}

				}
			});

		} else {
			new MessageDialog(context, R.string.no_internet,
					new MessageDialog.Callback() {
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
	 * Binds Friends to rows that show a name, a picture and a checkbox. Its list is a separate
	 * reference that publishResults replaces with the filtered list.
	 */
	public class FriendsAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater inflater;
		private List<Friends> friends;
		private List<Friends> filteredFriends;

		/**
		 * The cursor is not used, and the Filter returned by getFilter here is discarded.
		 * filterFriends builds an adapter through this constructor and then calls getFilter again
		 * to run the search.
		 */
		public FriendsAdapter(Context context, Cursor cursor,
				List<Friends> items) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.friends = items;
			getFilter();
		}

		public FriendsAdapter(Context context, List<Friends> items) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.friends = items;

		}

		@Override
		public int getCount() {
			return friends.size();
		}

		class ViewHolder {
			TextView nameText;
			ImageView pictureView;
			CheckBox checkBox;
		}

		@Override
		public Filter getFilter() {
			Log.d("getFilter", "onGetFilters");
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					final FilterResults results = new FilterResults();
					final ArrayList<Friends> filteredArrayList = new ArrayList<Friends>();
					if (filteredFriends == null) {
						filteredFriends = friends;
					}

					if (prefix != null) {
						if (filteredFriends == null || filteredFriends.size() <= 0) {

						} else {

							for (int i = 0; i < friends.size(); i++) {
								if (friends.get(i).getUserName().toLowerCase()
										.contains(prefix.toString().toLowerCase()))
									filteredArrayList.add(friends.get(i));

							}
						}
						results.values = filteredArrayList;
					}

					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					
					Log.d("publishResults", "pnPublishResults");
					// Runs on the main thread. The filtered list is sorted and bound through a new
					// adapter, while the fragment's own friends list keeps every friend.
					friends = (List<Friends>) results.values;
					notifyDataSetChanged();
					
					Collections.sort(friends,new Comparator() {
						public int compareByName(Friends em1, Friends em2) {
							return em1.getUserName().compareToIgnoreCase(
									em2.getUserName());
						}

						@Override
						public int compare(Object lhs, Object rhs) {
							return compareByName((Friends) lhs, (Friends) rhs);
						}

					});
					FriendsAdapter adapter = new FriendsAdapter(context,friends);
					friendsList.setAdapter(adapter);
				}
			};
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_invite_friend_all,
						parent, false);
				final ViewHolder holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tvInviteFriendName);
				holder.pictureView = (ImageView) convertView
						.findViewById(R.id.ivInviteFriendProfilePicture);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cbCheckFriend);

				convertView.setTag(holder);
				// The checkbox tag holds the Friends shown in this row right now and is set again
				// on each reuse, so the listener below changes the right friend after the row view
				// is recycled.
				holder.checkBox.setTag(friends.get(position));
			} else {

				((ViewHolder) convertView.getTag()).checkBox.setTag(friends
						.get(position));
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			// The name is parsed as HTML, so an entity such as &amp; shows as &.
			holder.nameText.setText(Html.fromHtml(friends.get(position).getUserName()));
			
			holder.checkBox.setFocusable(false);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton v, boolean isChecked) {
					Friends element = (Friends) holder.checkBox.getTag();
					element.setSelected(isChecked);
					
					Log.e("InviteAllFriend", "UserID => "+element.getUserID()+", Selected => "+isChecked);
				}
			});
			// Called after the listener is attached. setChecked fires the listener only when the
			// state changes, and because the tag already holds this row's friend, it writes back
			// that friend's own flag.
			holder.checkBox.setChecked(friends.get(position).isSelected());

			if (AppUtils
					.isNotBlank(friends.get(position).getUserProfilePicture())) {
				try {
					Picasso.with(context)
							.load(friends.get(position)
									.getUserProfilePicture())
							.placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image)
							.into(holder.pictureView);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Cancelling stops an earlier load aimed at a recycled ImageView from replacing
				// the placeholder.
				Picasso.with(context).cancelRequest(holder.pictureView);
				holder.pictureView.setImageResource(R.drawable.ic_no_image);
			}
			// onClick runs after the box has toggled, so isChecked is the new state. Only user
			// clicks reach this count; setChecked during binding does not.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (holder.checkBox.isChecked()) {
						selectedCount++;
					} else {
						selectedCount--;
					}
				}
			});

			// inviteButton is shared with the e-mail tab. This tab's listener is kept and set on the
			// button only while this tab is the visible page (see setUserVisibleHint).
			inviteListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole list, not only the rows a search leaves on screen.
					List<Friends> friends = InviteFriendAllFragment.this.friends;
					if(AppUtils.isNetworkAvailable(context))
					{
					
					// Invites go out only for ViaCreateLeague with Private, and for
					// ViaHomeMyLeague with Public or Private. Any other combination of source and
					// leagueType does nothing.
					if(source.equalsIgnoreCase("ViaCreateLeague"))
					{
						
						if(leagueType.equalsIgnoreCase("Private"))
						{

							if(InviteFriendFragment.selectedPosition<selectedCount)
							{
								// Shown when more friends are ticked than
								// InviteFriendFragment.selectedPosition allows.
								new MessageDialog(context,context.getResources().getString(R.string.no_more_space_to_invite_league_member,leagueName));
							}
							else
							{
								
								selectedUserIds.clear();
								selectedUserNames.clear();
						 // Collects the ticked friends' IDs and names in list order, so index i in
						 // both lists is the same friend.
						 for (int i = 0; i < friends.size(); i++){
							 if(	friends.get(i).isSelected())
							  {
								  try {
									  selectedUserIds.add(friends.get(i).getUserID());
									  selectedUserNames.add(friends.get(i).getUserName());
								  } catch (Exception e) {
									  e.printStackTrace();
								  }
							  }
						 }
						 
						 if(selectedUserIds.size()==0)
						 {
							 // With nothing ticked, this path shows the same no-space message.
							 new MessageDialog(context,context.getResources().getString(R.string.no_more_space_to_invite_league_member,leagueName));
						 } 
						 else
						 {
							 int cnt=0;
							 for (int j = 0; j < selectedUserIds.size(); j++) {
								Log.e("InviteAllFriend", "selected id in loop => "+selectedUserIds.get(j));
								try {
									Log.e("InviteAllFriend", "cnt => "+cnt);
									// inviteFriend(cnt) reads both lists at cnt. cnt rises once
									// per pass, so it equals j unless a call throws.
									inviteFriend(cnt);
									cnt++;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						 
						 Log.e("InviteAllFriend", "Selected size => "+selectedUserIds.size());
						
						 }
							}
						
					} 
					}
					else if(source.equalsIgnoreCase("ViaHomeMyLeague"))
					{
						
						if(leagueType.equalsIgnoreCase("Public"))
						{

							if(InviteFriendFragment.selectedPosition<selectedCount)
							{
								new MessageDialog(context,context.getResources().getString(R.string.no_more_space_to_invite_league_member,leagueName));
							}
							else
							{
								
								selectedUserIds.clear();
								selectedUserNames.clear();
								int cnt=0;
						 for (int i = 0; i < friends.size(); i++){
							 if(	friends.get(i).isSelected())
							  {
								  try {
									  Log.e("InviteAllFriend", "cnt => "+cnt);
									  selectedUserIds.add(friends.get(i).getUserID());
									  selectedUserNames.add(friends.get(i).getUserName());
									  // Sent as soon as each friend is added, so cnt is the index
									  // that was just filled in both lists.
									  inviteFriend(cnt);
									  cnt++;
									  
								  } catch (Exception e) {
									  e.printStackTrace();
								  }
							  }
						 }
						 Log.e("InviteAllFriend", "Selected size => "+selectedUserIds.size());
						}
						}
						else if(leagueType.equalsIgnoreCase("Private"))
						{

							if(InviteFriendFragment.selectedPosition<selectedCount)
							{
								new MessageDialog(context,context.getResources().getString(R.string.no_more_space_to_invite_league_member,leagueName));
							}
							else
							{
								
								selectedUserIds.clear();
								selectedUserNames.clear();
								
						 for (int i = 0; i < friends.size(); i++){
							 if(	friends.get(i).isSelected())
							  {
								  try {
									  selectedUserIds.add(friends.get(i).getUserID());
									  selectedUserNames.add(friends.get(i).getUserName());
								  } catch (Exception e) {
									  e.printStackTrace();
								  }
							  }
						 }
						 
						 // Unlike the create-league path, an empty selection here shows nothing.
						 if(selectedUserIds.size()==0)
						 {
						 } 
						 else
						 {
							 int cnt=0;
							 for (int j = 0; j < selectedUserIds.size(); j++) {
								Log.e("InviteAllFriend", "selected id in loop => "+selectedUserIds.get(j));
								try {
									Log.e("InviteAllFriend", "cnt => "+cnt);
									inviteFriend(cnt);
									cnt++;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						 }
						
						 Log.e("InviteAllFriend", "Selected size => "+selectedUserIds.size());
						
							}
						
					} 
					}
					}
					else
					{
						new MessageDialog(context, R.string.no_internet,
								new MessageDialog.Callback() {
									@Override
									public void onConfirm() {
									}
								});
					}	
				}
			};
			// Only the visible tab takes over the shared button when a row is bound.
			if (getUserVisibleHint()) inviteButton.setOnClickListener(inviteListener);
			return convertView;
		}
	}
	 
	
	
	/**
	 * Builds a one-column MatrixCursor of the names, which the adapter constructor ignores, then
	 * runs that adapter's Filter with s. The result arrives in publishResults, which binds a new
	 * adapter to friendsList.
	 */
	private void filterFriends(String s) {
		List<String> value = new ArrayList<String>();
		for (int i = 0; i < friends.size(); i++) {

			value.add(friends.get(i).getUserName());

		}
		String[] from = { "_name" };
		Object[] to = new Object[] { "default" };

		MatrixCursor cursor = new MatrixCursor(from);

		if (value.size() > 0) {
			Log.d("FriendList : " + friends.size(), "items: " + value.size());
			for (int i = 0; i < value.size(); i++) {
				to[0] = value.get(i);
				cursor.addRow(to);
			}
		}

		FriendsAdapter adapter = new FriendsAdapter(context, cursor, friends);
		adapter.getFilter().filter(s);
		
	}
	
	/**
	 * Marks at most count friends, starting from the front of the current order. With 8 friends
	 * and count 5, the first 5 are marked; with fewer friends than count, all are marked.
	 * selectedCount is added to only for friends not ticked before, so none is counted twice.
	 */
	private void selectAll(int count)
	{
		Log.e("SelectAll limit", ""+count);
		if(friends.size()<count)
		{	
		for (int i = 0; i < friends.size(); i++)
		{
			
			if (!friends.get(i).isSelected()) selectedCount++;
			friends.get(i).setSelected(true);
			
		}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				
				if (!friends.get(i).isSelected()) selectedCount++;
				friends.get(i).setSelected(true);
				
			}
		}
		
		Log.e("All Frnds CNT in", ""+selectedCount);
		Log.e("InviteAllFriend Select", "size= "+friends.size());
		// Resorting and binding a new adapter makes every row redraw its checkbox from the updated
		// flags.
		Collections.sort(friends,new Comparator() {
			public int compareByName(Friends em1, Friends em2) {
				return em1.getUserName().compareToIgnoreCase(
						em2.getUserName());
			}
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByName((Friends) lhs,
						(Friends) rhs);
			}

		});
		friendsList.setAdapter(new FriendsAdapter(context, friends));
		
	}
	/**
	 * Clears every friend's flag. selectedCount is set to 0 inside the loop, and the Select All
	 * handler also resets it before calling.
	 */
	private void deselectAll()
	{
			
		for (int i = 0; i < friends.size(); i++) {
			friends.get(i).setSelected(false);
			selectedCount=0;
		}
		Log.e("All Frnds CNT in", ""+selectedCount);
		Log.e("InviteAllFriend Unslct", "size= "+friends.size());
		Collections.sort(friends,new Comparator() {
			public int compareByName(Friends em1, Friends em2) {
				return em1.getUserName().compareToIgnoreCase(
						em2.getUserName());
			}
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByName((Friends) lhs,
						(Friends) rhs);
			}

		});
		friendsList.setAdapter(new FriendsAdapter(context, friends));
		
	}
	
    /**
     * position indexes selectedUserIds and selectedUserNames, which must already be filled up to
     * that index. The owner's ID and name come from Application.preferences. Each call starts its
     * own AsyncTask that sends one request.
     */
    public void inviteFriend(final int position)
	{
    	
    	final List<RequestParam> params = new ArrayList<RequestParam>();
    	params.add(new RequestParam(
				WebServiceClient.ApiContract.InviteFriendParams.leagueIdKey,
				leagueId));
    	params.add(new RequestParam(
				WebServiceClient.ApiContract.InviteFriendParams.userIdMemberKey,
				selectedUserIds.get(position)));
		params.add(new RequestParam(
				WebServiceClient.ApiContract.InviteFriendParams.userIdOwnerKey,
				Application.preferences.getUserID()));
		params.add(new RequestParam(
				WebServiceClient.ApiContract.InviteFriendParams.userNameOwnerKey,
				AppUtils.fixLatin1ToUtf8(PlayerTextUtils.formatCompactName(Application.preferences.getUserFirstName() + " "+ Application.preferences.getUserLastName()))));
		params.add(new RequestParam(
				WebServiceClient.ApiContract.InviteFriendParams.memberNameKey,
				PlayerTextUtils.formatCompactName(selectedUserNames.get(position))));
		
		new AsyncTask<Void, Void, Void>() {
			LoadingDialog loadingDialog;
			int errorCode = 0;
			String response;
			String errorMessage = "";

			@Override
			protected void onPreExecute() {
				// Shown only while the activity is not finishing, and dismissed under the same
				// condition.
				loadingDialog = new LoadingDialog(activity);
				if (!activity.isFinishing()) {
					loadingDialog.show();
				}
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				try {
					Thread workerThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String requestUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.InviteFriendParams.inviteFriendMethod);
								response = WebServiceClient.postFormWithParams(requestUrl, params);

								if (AppUtils.isNotBlank(response)) {
									JSONObject responseJSON = new JSONObject(response);
									// Codes follow FriendsLoadTask: 901 when errorcode is absent,
									// 902 on ConnectException, 903 on other exceptions, and 0 when
									// the response is blank.
									errorCode = responseJSON.optInt("errorcode",901);
									errorMessage = responseJSON.optString("message");
								}
							} catch (ConnectException connectException) {
								errorCode = 902;
								connectException.printStackTrace();
							} catch (Exception exception) {
								errorCode = 903;
								exception.printStackTrace();
							}
						}
					});
					workerThread.start();
					workerThread.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if (loadingDialog != null && !activity.isFinishing()) {
					loadingDialog.dismiss();
				}
				if (errorCode == 0 ) {
					Toast.makeText(context,R.string.msg_invited_successfully, Toast.LENGTH_SHORT).show();
					
					// The ID is read from selectedUserIds at position when the request finishes.
					// The friend leaves the list and the remaining count drops.
					InviteFriendAllFragment.this.removeFriendById(selectedUserIds.get(position));
				} else if (errorCode == 1) {
					// Code 1 shows the server's message, while 901 shows nothing.
					Toast.makeText(context,errorMessage, Toast.LENGTH_SHORT).show();
				} else {
					if (errorCode == 903) {
						Toast.makeText(context,R.string.msg_try_again, Toast.LENGTH_SHORT).show();
					} else if (errorCode == 902) {
						Toast.makeText(context,R.string.msg_time_out, Toast.LENGTH_SHORT).show();
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
    
    /**
     * Removes friends whose ID equals userId ignoring case and lowers
     * InviteFriendFragment.selectedPosition by one for each removal, for example from 3 to 2. That
     * value then appears in the host's label.
     */
    private void removeFriendById(String userId)
	{
    	for(int i=0;i<friends.size();i++)
    	{
    		if(userId.equalsIgnoreCase(friends.get(i).getUserID()))
    		{
    			friends.remove(i);
    			InviteFriendFragment.selectedPosition = InviteFriendFragment.selectedPosition-1;
    		}
    	}
    	// Reset to 0 after each successful invite.
    	selectedCount=0;
    	Log.e("Invite All","Allow Friend"+InviteFriendFragment.selectedPosition);
    	selectedCountView.setText(String.format("%d", InviteFriendFragment.selectedPosition));
    	Collections.sort(friends,new Comparator() {
			public int compareByName(Friends em1, Friends em2) {
				return em1.getUserName().compareToIgnoreCase(
						em2.getUserName());
			}
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByName((Friends) lhs,
						(Friends) rhs);
			}

		});
		friendsList.setAdapter(new FriendsAdapter(context, friends));
		// When the count reaches 0, HomeActivity starts with page_type set to
		// page_type_invite_friend and the host activity finishes.
		if(InviteFriendFragment.selectedPosition == 0){
			Intent intent=new Intent(context,HomeActivity.class);
			intent.putExtra("page_type", "page_type_invite_friend");
			context.startActivity(intent);
			activity.finish();
		}
	}	

	
}
