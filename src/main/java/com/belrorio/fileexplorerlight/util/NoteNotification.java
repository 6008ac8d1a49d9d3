/*
 * Posts one notification with a title, text and small icon; tapping it starts the stored intent as
 * an activity and dismisses the notification. From Android O a builder needs a channel, which show
 * creates before each build.
 */
package com.belrorio.fileexplorerlight.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belrorio.fileexplorerlight.R;

/**
 * A notification whose tap opens the given intent.
 */
public class NoteNotification
{
	/**
	 * Creating a channel with an id that already exists reuses it, so repeated show calls make no
	 * second channel.
	 */
	private static final String CHANNEL_ID = "instant_notifications";
	private String text, title;
	private Context context;
	private int id;
	private Intent intent;

	public NoteNotification(String text, String title, Context context, int id, Intent intent)
	{
		this.text = text;
		this.title = title;
		this.context = context;
		this.id = id;
		this.intent = intent;
	}

	public void show()
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		else
			builder = new Notification.Builder(context);
		// FLAG_IMMUTABLE is required from SDK 31.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.drawable.ic_insert_drive_file_white_18dp).setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).setAutoCancel(true);
		// The id keys both the PendingIntent and the notification, so a later show with the same
		// id replaces this notification, and FLAG_UPDATE_CURRENT updates its intent's extras.
		manager.notify(id, builder.build());
	}
}
