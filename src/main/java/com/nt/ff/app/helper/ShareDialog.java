/*
 * Shows the same five-target share list as ShareAppDialog, sending the caller's text through the
 * tapped channel and then closing. When directShare is true every channel gets the text unchanged.
 * Otherwise the text is placed into the share_content_description resource: Facebook appends ".
 * Download now.", and the other four append the app_link resource filled with the store URL. Every
 * case except SMS checks the network first and shows a toast when offline; the row position from
 * onCreate is the action number.
 */
package com.nt.ff.app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nt.ff.app.DummyFBShareActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.DrawerAdapter;
import com.nt.ff.app.setter_getter.DrawerItemData;

import java.util.ArrayList;

public class ShareDialog extends android.support.v7.app.AppCompatDialog {

	private Context context;
	private android.support.v7.app.AppCompatActivity host;
	private String contentDescription;
	// for direct sharing
	private boolean directShare = false;

	public ShareDialog(Context context, android.support.v7.app.AppCompatActivity host,
			String contentDescription, boolean directShare) {
		super(context);
		this.context = context;
		this.host = host;
		this.contentDescription = contentDescription;
		this.directShare = directShare;
	}

	/**
	 * Any action number outside 0 to 4 does nothing.
	 */
	public void shareContent(int actionNo, String contentDescription) {

		switch (actionNo) {
		case 0:
			if (AppUtils.isNetworkAvailable(context)) {
				if (directShare) {
					Intent intent = new Intent(context,
							DummyFBShareActivity.class);
					intent.putExtra("ContentDescription", contentDescription);
					host.startActivity(intent);
				} else {
					// The Facebook text gets the fixed suffix ". Download now." and, unlike the
					// other channels, no store link.
					String dialogContent = context.getResources().getString(
							R.string.share_content_description,contentDescription) + ". Download now.";
				
					Intent intent = new Intent(context,
							DummyFBShareActivity.class);
					intent.putExtra("ContentDescription", dialogContent);
					host.startActivity(intent);
				}
			} else {
				Toast.makeText(context,
						R.string.no_internet,
						Toast.LENGTH_LONG).show();
			}
			
			break;

		case 1:
			if (AppUtils.isNetworkAvailable(context)) {
				if (directShare) {
					AppUtils.shareToGooglePlus(context, contentDescription);
				} else {
					// The message is the formatted description, a space, then app_link with the
					// parsed store URL Uri passed as its format argument.
					String dialogContent = context.getResources().getString(
							R.string.share_content_description,contentDescription) + " "+context.getResources().getString(
									R.string.app_link,Uri.parse(host.getString(R.string.app_playstore_url)));
					AppUtils.shareToGooglePlus(context, dialogContent);
				}
			} else {
				Toast.makeText(context,
						R.string.no_internet,
						Toast.LENGTH_LONG).show();
			}
			
			break;

		case 2:
			if (AppUtils.isNetworkAvailable(context)) {
				if (directShare) {
					AppUtils.shareToWhatsApp(context, contentDescription);
				} else {
					String dialogContent = context.getResources().getString(
							R.string.share_content_description,contentDescription) + " "+context.getResources().getString(
									R.string.app_link,Uri.parse(host.getString(R.string.app_playstore_url)));
					AppUtils.shareToWhatsApp(context, dialogContent);
				}
			} else {
				Toast.makeText(context,
						R.string.no_internet,
						Toast.LENGTH_LONG).show();
			}
			
			

			break;

		case 3:
			if (AppUtils.isNetworkAvailable(context)) {
				if (directShare) {
					AppUtils.sendEmail(context, contentDescription);
				} else {
					String dialogContent = context.getResources().getString(
							R.string.share_content_description,contentDescription) + " "+context.getResources().getString(
									R.string.app_link,Uri.parse(host.getString(R.string.app_playstore_url)));
					AppUtils.sendEmail(context, dialogContent);
				}
			} else {
				Toast.makeText(context,
						R.string.no_internet,
						Toast.LENGTH_LONG).show();
			}
			
			break;

		case 4:
			// SMS is sent without a network check in both modes.
			if (directShare) {
				AppUtils.shareViaSms(context, contentDescription);
			} else {
				String dialogContent = context.getResources().getString(
						R.string.share_content_description,contentDescription) + " "+context.getResources().getString(
								R.string.app_link,Uri.parse(host.getString(R.string.app_playstore_url)));
				AppUtils.shareViaSms(context, dialogContent);
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before super.onCreate and setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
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
				// The tapped position selects the channel in shareContent, and the constructor's
				// description is always what gets sent.
				shareContent(position, contentDescription);
				dismiss();
			}
		});

	}

}
