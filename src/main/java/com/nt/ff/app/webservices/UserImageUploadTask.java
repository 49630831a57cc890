/*
 * Uploads a user photo as a string form field together with its type and user ID, and on success
 * stores the returned picture URL in the app preferences. It shows no UI. doRequest posts on a
 * worker thread and waits, and handleResult only writes a log line chosen by result code.
 */
package com.nt.ff.app.webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.nt.ff.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>This Class is used for user image upload Task.</p>
 *
 */
public class UserImageUploadTask extends AsyncTask<Void, Void, Void> {

	List<com.nt.ff.app.helper.RequestParam>  params = new ArrayList<>();
	private String response;
	private int resultCode = 0;

	public UserImageUploadTask(String userId,String imageBinary,String photoType) {

		params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.UserImageUploadParams.imageBinaryKey, imageBinary));
		params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.UserImageUploadParams.imageTypeKey,photoType));
		params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.UserImageUploadParams.userIdKey,userId));


	}

	protected Void doRequest(Void... params) {

			try {

				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						try {

							String URLString = com.nt.ff.app.helper.WebServiceClient.buildRequestUrl(com.nt.ff.app.helper.WebServiceClient.ApiContract.UserImageUploadParams.userImageUploadMethod);
							response = com.nt.ff.app.helper.WebServiceClient.postFormWithParams(URLString, UserImageUploadTask.this.params);

							if(com.nt.ff.app.helper.AppUtils.isNotBlank(response)) {

								JSONObject jsonObject = new JSONObject(response);
								// 901 when errorcode is missing. That code matches no branch in
								// handleResult, so nothing is logged.
								resultCode = jsonObject.optInt("errorcode",901);

								if(resultCode == 0) {

									// If the data object is absent, the NullPointerException is
									// caught below, resultCode stays 0 and the stored URL is
									// untouched. A missing photo field stores whatever optString
									// returns by default.
									JSONObject profilePicObject = jsonObject.optJSONObject(com.nt.ff.app.helper.WebServiceClient.ApiContract.UserImageUploadParams.dataKey);
									try {
										String profilePic = profilePicObject.optString(com.nt.ff.app.helper.WebServiceClient.ApiContract.UserImageUploadParams.photoKey);
										Application.preferences.setUserProfilePictureURL(profilePic);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}

						}catch (Exception e) {
							resultCode = 902;
							resultCode = 903;
							e.printStackTrace();
						}
					}
				});
				thread.start();
				// join keeps doInBackground from returning before resultCode is written.
				thread.join();

			}catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}

	protected void handleResult(Void result) {
		super.onPostExecute(result);

		// Codes 0, 1, 100, 903 and 902 each get one log line, and any other code logs nothing.
		if(resultCode == 0) {
			Log.i("UserImageUpload", "Success");
		}
		else if(resultCode == 1) {
			Log.i("UserImageUpload", "2131165441");
		}
		else if(resultCode == 100) {
			Log.i("UserImageUpload", "2131165459");

		}
		else if(resultCode == 903) {
			Log.i("UserImageUpload", "2131165484");
		}
		else if(resultCode == 902) {
			Log.i("UserImageUpload", "2131165483");
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		return doRequest(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}

}
