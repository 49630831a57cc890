/*
 * Shows notifications as rows whose message is rendered from HTML and whose background marks read
 * versus unread. Rows are recycled through a holder stored in the view tag.
 */
package com.nt.ff.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.setter_getter.NotificationData;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
	private List<NotificationData> notifications;
	private LayoutInflater inflater;
	/**
	 * Only the constructor that takes a Context sets the inflater, and getView needs it whenever
	 * it must create a new row.
	 */
	public NotificationAdapter(){}
	public NotificationAdapter(Context context, List<NotificationData> notifications) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.notifications = notifications;
	}

	public NotificationAdapter(List<NotificationData> notifications) {
		this.notifications = notifications;
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_notification, parent, false);
			vh = new NotificationViewHolder();
			vh.message = (TextView) convertView.findViewById(R.id.tvNotificationMessage);
			vh.row = (RelativeLayout) convertView.findViewById(R.id.rlNotificationRow);


			convertView.setTag(vh);
		}

		// Both new and recycled rows reach this point, so the holder always comes from the tag.
		vh = (NotificationViewHolder) convertView.getTag();

		// isView is a string: only "true", in any letter case, counts as read. Any other value,
		// such as "false" or "1", gets the unread background.
		if (notifications.get(position).getIsView().equalsIgnoreCase("true")) {
			vh.row.setBackgroundResource(R.drawable.notification_read_row_bg);
		} else {
			vh.row.setBackgroundResource(R.drawable.notification_unread_row_bg);
		}

		// Html.fromHtml turns markup in the message into styled text, so bold tags show as bold
		// rather than as literal tags.
		vh.message.setText(Html.fromHtml(notifications.get(position).getMessage()));

		return convertView;
	}

	class NotificationViewHolder {
		TextView message;
		RelativeLayout row;
	}
}
