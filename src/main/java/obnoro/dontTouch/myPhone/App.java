/*
 * Starts the Tracker instance once, when the application process is created, before any screen
 * opens.
 */
package obnoro.dontTouch.myPhone;

import android.app.Application;

import unnamed.Tracker;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Tracker.getInstance(this).start();
	}

}
