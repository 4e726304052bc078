/*
 * Wraps NotificationCompat.Builder in chained setters; on API 26 and up, build() also registers a
 * high-importance channel under the fixed id, which takes the stored sound and vibration pattern.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for the missing notification helper: a chaining builder over the support library's
 * NotificationCompat.Builder. From Android 8 on, the notification goes on a channel of its own,
 * which carries the sound and the vibration.
 */
public class Notifications {
	static final String CHANNEL_ID = "alarm";

	public static class Builder {
		private final Context context;
		private final NotificationCompat.Builder builder;
		private Uri sound;
		private long[] pattern;

		public Builder(Context context) {
			this.context = context;
			builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		}

		public Builder setTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setSound(Uri sound) {
			this.sound = sound;
			builder.setSound(sound);
			return this;
		}

		public Builder setVibrate(long[] pattern) {
			this.pattern = pattern;
			builder.setVibrate(pattern);
			return this;
		}

		public Notification build() {
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Alarm", NotificationManager.IMPORTANCE_HIGH);
				channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
				channel.enableVibration(pattern != null);
				channel.setVibrationPattern(pattern);
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.createNotificationChannel(channel);
			}
			return builder.build();
		}
	}
}
