package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the usage-tracking service that App starts: one per process; it notes that it
 * started and sends nothing.
 */
public class Tracker {
	private static Tracker instance;
	private final Context context;

	private Tracker(Context context) {
		this.context = context;
	}

	public static synchronized Tracker getInstance(Context context) {
		if (instance == null) {
			instance = new Tracker(context.getApplicationContext());
		}
		return instance;
	}

	public void start() {
		Log.i("Tracker", "started for " + context.getPackageName());
	}
}
