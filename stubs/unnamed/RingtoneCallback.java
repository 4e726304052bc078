package unnamed;

import android.net.Uri;

/**
 * Stand-in for the missing ringtone picker's callback: receives the chosen sound.
 */
public interface RingtoneCallback {
	void onRingtoneSelected(String name, Uri uri);
}
