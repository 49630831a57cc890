/*
 * Shows a dialog that collects a contact number, an address and, when setOperatorRequired(true)
 * was called, an operator, then spends points through UpdatePointsTask. The host sets
 * requiredPoints, extraData, the operator flag and hostContext before showing it. Each Submit
 * click checks the fields in order and stops at the first failure. It then saves the number and
 * address to Application.preferences and checks network and points before starting the task. On a
 * zero status the callback rewrites RewardActivity.tvUserPoint and reloads
 * RedeemTransactionFragment's transactions.
 */
package com.nt.ff.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.RewardActivity;
import com.nt.ff.app.adapter.OperatorSpinnerAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.setter_getter.OperatorData;
import com.nt.ff.app.webservices.UpdatePointsTask;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;

public class GetUserDetailDialog extends DialogFragment {
	/**
	 * Kept as fields so the submit listener and the text watchers can read them and clear their
	 * errors.
	 */
	private EditText contactNumberField, contactAddressField;
	/**
	 * requiredPoints must hold an integer string, because submit parses it with Integer.parseInt.
	 * operatorCode stays null until an operator other than the placeholder is chosen.
	 */
	private String extraData, requiredPoints, operatorCode;
	/**
	 * Spinner position. 0 is the placeholder, which blocks submit when an operator is required.
	 */
	private int selectedOperatorPosition = 0;
	private boolean operatorRequired = false;
	/**
	 * Must be set before a task result arrives, because the success callback reads the points
	 * label string from its resources.
	 */
	private Context hostContext;
	
	public Context getHostContext() {
		return hostContext;
	}

	public void setHostContext(Context hostContext) {
		this.hostContext = hostContext;
	}

	public void setExtraData(String extraData){
		this.extraData = extraData;
	}
	
	public void setOperatorRequired(boolean operatorRequired){
		this.operatorRequired = operatorRequired;
	}
	
	public String getExtraData(){
		return extraData;
	}

	public void setRequiredPoints(String points) {
		this.requiredPoints = points;
	}
	
	public String getRequiredPoints() {
		return requiredPoints;
	}	

	
	public boolean isOperatorRequired(){
		return operatorRequired;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_get_user_detail, container);
		Button submitButton = (Button) view.findViewById(R.id.btnSubmit);
		Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
		contactNumberField = (EditText) view.findViewById(R.id.etContactNumber);
		contactAddressField = (EditText) view.findViewById(R.id.etContactAddress);
		Spinner operatorSpinner = (Spinner) view.findViewById(R.id.spnOperator);
		LinearLayout llSelectOperator = (LinearLayout) view.findViewById(R.id.llSelectOperator);
		
		// Only the operator row's visibility follows the flag; the spinner is filled and sorted
		// either way.
		if(isOperatorRequired()){
			llSelectOperator.setVisibility(View.VISIBLE);
			operatorSpinner.setVisibility(View.VISIBLE);
		}else{
			llSelectOperator.setVisibility(View.GONE);
			operatorSpinner.setVisibility(View.GONE);
		}		
		
		// Sorts the shared RewardFragment.operators list in place by name, ignoring case. Other
		// users of that list see the new order. A placeholder left at index 0 by an earlier opening
		// is dropped first, so it is not sorted in among the operators.
		if (!RewardFragment.operators.isEmpty() && "Select Operator".equals(RewardFragment.operators.get(0).getOperatorName()))
			RewardFragment.operators.remove(0);
		Collections.sort(RewardFragment.operators, new Comparator<OperatorData>() {

			@Override
			public int compare(OperatorData operator1, OperatorData operator2) {
				int cmp=operator1.getOperatorName().compareToIgnoreCase(
						operator2.getOperatorName());
				return cmp;
			}
		});
		
		// The placeholder goes back in at index 0 after sorting. Position 0 therefore means no
		// operator, and the next opening finds the placeholder and removes it.
		RewardFragment.operators.add(0, new OperatorData("Select Operator"));
		operatorSpinner.setAdapter(new OperatorSpinnerAdapter(getActivity(), RewardFragment.operators));
		operatorSpinner.setSelection(0);
		// Choosing position 0 leaves any operatorCode picked earlier in place; only
		// selectedOperatorPosition records the placeholder.
		operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedOperatorPosition = position;
				if(position!=0){
					try {
						// The position indexes the shared list directly, placeholder included.
						// Position 3, for example, maps to the third operator in sorted order.
						operatorCode = RewardFragment.operators.get(position).getOperatorCode();
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// Prefills each field only when preferences hold a non-blank value for it.
		if(AppUtils.isNotBlank(Application.preferences.getPhoneNumber()))
			contactNumberField.setText(Application.preferences.getPhoneNumber());
		
		if(AppUtils.isNotBlank(Application.preferences.getAddress()))
			contactAddressField.setText(Application.preferences.getAddress());
			
		// Any edit clears the error that a failed submit set on this field.
		contactNumberField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				contactNumberField.setError(null,null);
			}
		});
		
		contactAddressField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				contactAddressField.setError(null,null);
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: a non-empty number, AppUtils.isValidNineDigitCode on the
				// untrimmed text, an operator other than the placeholder, then a non-empty
				// address. The first failure shows its message and stops the click.
				if(isOperatorRequired()){
					if (contactNumberField.getText().toString().trim().equalsIgnoreCase("")) {
						contactNumberField.setError(getActivity().getString(R.string.msg_enter_mobile_number));
						contactNumberField.requestFocus();
					} else if (!AppUtils.isValidNineDigitCode(contactNumberField.getText().toString())) {
						contactNumberField.setError(getActivity().getString(R.string.msg_enter_valid_mobile_number));
						contactNumberField.requestFocus();
					} else if (selectedOperatorPosition==0) {
						new MessageDialog(getActivity(), R.string.msg_select_operator);
					} else if (contactAddressField.getText().toString().trim().equalsIgnoreCase("")) {
						contactAddressField.setError(getActivity().getString(R.string.msg_enter_address));
						contactAddressField.requestFocus();
					} else {
						// The entered number and address are saved on Application.preferences before the
						// network and points checks. They are kept even when no request is sent.
						Application.preferences.setPhoneNumber(contactNumberField.getText().toString().trim());
						Application.preferences.setAddress(contactAddressField.getText().toString().trim());
						if (AppUtils.isNetworkAvailable((Context) getActivity())) {
							// Blank user points count as not enough. Both point strings go through
							// Integer.parseInt, so a non-numeric value throws NumberFormatException.
							// Example: 500 available against 300 required passes.
							if (AppUtils.isNotBlank(Application.preferences.getUserPoint()) && Integer.parseInt(Application.preferences.getUserPoint()) >= Integer.parseInt(getRequiredPoints())) {
								// Sends the selected operatorCode with status Completed. The
								// dialog itself is passed along with the user details read from
								// preferences.
								new UpdatePointsTask((android.support.v7.app.AppCompatActivity) getActivity(),
										getActivity(), GetUserDetailDialog.this,
										true, Application.preferences.getUserID(),
										getRequiredPoints(),
										Application.preferences.getPhoneNumber(),
										Application.preferences.getUserEmail(),
										Application.preferences.getAddress(),
										operatorCode, "Completed",
										getExtraData()).setCallback(new UpdatePointsTask.UpdatePointsCallback() {

									@Override
									public void onResult(int status) {
										// Only status 0 updates the screen; any other status
										// leaves the label and the list as they were.
										if (status == 0) {
											// The pattern has no fraction digits, so the saved
											// point value prints as a whole number with grouping
											// separators. A non-numeric value makes
											// Double.parseDouble throw NumberFormatException.
											DecimalFormat dfrm = new DecimalFormat("##,##,##0");
											String points = dfrm.format(Double.parseDouble(Application.preferences.getUserPoint()));
											String userPoints = getHostContext().getResources().getString(R.string.user_ff_point) + " " + points + " P";
											// Writes to a static view of another screen, so
											// RewardActivity.tvUserPoint must be set when the
											// result arrives.
											RewardActivity.tvUserPoint.setText(userPoints);
											RedeemTransactionFragment.loadTransactions(true);
										}
									}
								}).execute();
							} else {
								new MessageDialog(getActivity(),R.string.point_not_sufficient);
							}
						} else {
							new MessageDialog(getActivity(),R.string.no_internet,new MessageDialog.Callback() {
										@Override
										public void onConfirm() {

										}
									});
						}
					}
				}else{
					// Same order of checks as above, without the operator step.
					if (contactNumberField.getText().toString().trim().equalsIgnoreCase("")) {
						contactNumberField.setError(getActivity().getString(R.string.msg_enter_mobile_number));
						contactNumberField.requestFocus();
					} else if (!AppUtils.isValidNineDigitCode(contactNumberField.getText().toString())) {
						contactNumberField.setError(getActivity().getString(R.string.msg_enter_valid_mobile_number));
						contactNumberField.requestFocus();
					} else if (contactAddressField.getText().toString().trim().equalsIgnoreCase("")) {
						contactAddressField.setError(getActivity().getString(R.string.msg_enter_address));
						contactAddressField.requestFocus();
					} else {
						Application.preferences.setPhoneNumber(contactNumberField.getText().toString().trim());
						Application.preferences.setAddress(contactAddressField.getText().toString().trim());
						if (AppUtils.isNetworkAvailable((Context) getActivity())) {
							if (AppUtils.isNotBlank(Application.preferences.getUserPoint()) && Integer.parseInt(Application.preferences.getUserPoint()) >= Integer.parseInt(getRequiredPoints())) {
								// Sends an empty operator code and status Processing, where the
								// operator path sends the selected code and Completed.
								new UpdatePointsTask((android.support.v7.app.AppCompatActivity) getActivity(),
										getActivity(), GetUserDetailDialog.this,
										true, Application.preferences.getUserID(),
										getRequiredPoints(),
										Application.preferences.getPhoneNumber(),
										Application.preferences.getUserEmail(),
										Application.preferences.getAddress(), "",
										"Processing", getExtraData())
										.setCallback(new UpdatePointsTask.UpdatePointsCallback() {

											@Override
											public void onResult(int status) {
												if (status == 0) {
													DecimalFormat dfrm = new DecimalFormat("##,##,##0");
													String points = dfrm.format(Double.parseDouble(Application.preferences.getUserPoint()));
													String userPoints = getHostContext().getResources().getString(R.string.user_ff_point) + " " + points + " P";
													RewardActivity.tvUserPoint.setText(userPoints);
													RedeemTransactionFragment.loadTransactions(true);
												}
											}
										}).execute();
							} else {
								new MessageDialog(getActivity(),R.string.point_not_sufficient);
							}
						} else {
							new MessageDialog(getActivity(),R.string.no_internet,new MessageDialog.Callback() {
										@Override
										public void onConfirm() {

										}
									});
						}
					}
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard before dismissing. Errors in that step are caught, so they do
				// not stop dismiss.
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				try {
					View currentFocus = getActivity().getCurrentFocus();
					if (currentFocus != null) {
						inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
					}
				} catch (Exception e) {}
				dismiss();
			}
		});
		return view;
	}
}
