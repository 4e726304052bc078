package unnamed;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the missing runtime-permission helper: hands on to the support library.
 */
public class PermissionUtils {

	public static int checkSelfPermission(Activity activity, String permission) {
		return ContextCompat.checkSelfPermission(activity, permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}
}
