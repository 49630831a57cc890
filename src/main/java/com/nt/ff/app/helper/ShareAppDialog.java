/*
 * Shows a list of five share targets and, when one is tapped, sends text through that channel and
 * closes the dialog. onCreate builds the rows from the shareItemText string array paired with
 * fixed drawables. The tapped position is passed straight to shareContent as its action number, so
 * row order must match cases 0 to 4. Row 0 ignores the description and sends an app invite built
 * from string resources and the user's refer code; rows 1 to 4 send the description as given.
 * Every case except SMS checks the network first and shows a toast when offline.
 */
package com.nt.ff.app.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nt.ff.app.Application;
import com.nt.ff.app.DummyFBShareActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.DrawerAdapter;
import com.nt.ff.app.setter_getter.DrawerItemData;

import java.util.ArrayList;

public class ShareAppDialog extends android.support.v7.app.AppCompatDialog {

	private Context context;
	private android.support.v7.app.AppCompatActivity host;
	private String contentDescription;
	Resources resources;

	public ShareAppDialog(Context context, android.support.v7.app.AppCompatActivity host,
			String contentDescription) {
		super(context);
		this.context = context;
		this.host = host;
		this.contentDescription = contentDescription;
		
		// Kept for building the Facebook invite text in shareContent.
		resources = context.getResources();

	}

	/**
	 * Any action number outside 0 to 4 does nothing.
	 */
	public void shareContent(int actionNo, String contentDescription) {

		switch (actionNo) {
		case 0:
						
			if (AppUtils.isNetworkAvailable(context)) {
				Intent intent = new Intent( context , DummyFBShareActivity.class);
				// The Facebook text is share_app_content filled with the store URL as a string and
				// the current user's refer code. Application.preferences must be set before this row is
				// tapped.
				intent.putExtra("ContentDescription", resources.getString(R.string.share_app_content,""+ Uri.parse(host.getString(R.string.app_playstore_url)), Application.preferences.getUserReferCode()));
				host.startActivity(intent);
			} else {
				Toast.makeText(context,R.string.no_internet,Toast.LENGTH_LONG).show();
			}
			
			break;

		case 1:
			
			if (AppUtils.isNetworkAvailable(context)) {
				AppUtils.shareToGooglePlus(context, contentDescription);
			} else {
				Toast.makeText(context,R.string.no_internet,Toast.LENGTH_LONG).show();
			}
			
			break;

		case 2:
			if (AppUtils.isNetworkAvailable(context)) {
				AppUtils.shareToWhatsApp(context, contentDescription);
			} else {
				Toast.makeText(context,R.string.no_internet,Toast.LENGTH_LONG).show();
			}
			break;

		case 3:
			if (AppUtils.isNetworkAvailable(context)) {
				AppUtils.sendEmail(context, contentDescription);
			} else {
				Toast.makeText(context,R.string.no_internet,Toast.LENGTH_LONG).show();
			}
			break;

		case 4:
				// SMS is the one channel sent without a network check.
				AppUtils.shareViaSms(context, contentDescription);			
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before super.onCreate and setContentView, or the
		// window has already been set up.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		// Applies the DialogAnimation style as the window's enter and exit animations.
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		ListView listView = (ListView) findViewById(R.id.lvShareContent);

		// The array needs at least five entries; with fewer, the index lookups below throw.
		String[] shareItemTitles = context.getResources().getStringArray(
				R.array.shareItemText);
		context.getResources().obtainTypedArray(
				R.array.shareItemIcon);

		ArrayList<DrawerItemData> shareItemData = new ArrayList<DrawerItemData>();

		shareItemData.add(new DrawerItemData(shareItemTitles[0],
				R.drawable.ic_share_facebook));
		shareItemData.add(new DrawerItemData(shareItemTitles[1],
				R.drawable.ic_share_google_plus));
		shareItemData.add(new DrawerItemData(shareItemTitles[2],
				R.drawable.ic_share_whats_app));
		shareItemData.add(new DrawerItemData(shareItemTitles[3],
				R.drawable.ic_share_email));
		shareItemData.add(new DrawerItemData(shareItemTitles[4],
				R.drawable.ic_share_message));

		listView.setAdapter(new DrawerAdapter(context, shareItemData));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the description stored by the constructor, not anything taken from the
				// tapped row.
				shareContent(position, contentDescription);
				dismiss();
			}
		});

	}

}
