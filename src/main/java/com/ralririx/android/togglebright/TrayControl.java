/*
 * Static helpers that post and cancel a status-bar notification. The int id is used both as the
 * notification id and as its small icon resource. Because of this, remove cancels the notification
 * only when given the same id that add used.
 */
package com.ralririx.android.togglebright;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TrayControl {

	// Shows a persistent (non-clearable) notification that relaunches the given intent
	public static void add(Context context, int id, String title, String description, Intent intent) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 and no flags are passed to PendingIntent.getActivity.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0); 
		Notification n = new Notification.Builder(context)
				.setSmallIcon(id)
				.setContentTitle(title)
				.setContentText(description)
				.setContentIntent(pIntent)
				.build();
		// ORing keeps whatever flags build() set while adding FLAG_NO_CLEAR, so a "clear all" in
		// the status bar leaves the notification up and only remove dismisses it.
		n.flags = n.flags | Notification.FLAG_NO_CLEAR;     

		manager.notify(id, n);
	}

	public static void remove(Context context, int id) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}
}
