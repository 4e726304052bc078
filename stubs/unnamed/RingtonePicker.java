/*
 * Lists the sounds RingtoneManager returns for the set type as single-choice items, preselecting
 * one that equals the existing URI; tapping may preview it through one MediaPlayer, released on
 * each new tap and on dismiss, and the positive button passes the chosen title and URI to the
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * Stand-in for the missing ringtone picker: a single-choice dialog of the device's sounds, as
 * RingtoneManager lists them, put on the given FragmentManager.
 */
public class RingtonePicker extends DialogFragment {
	private String title, positiveText, negativeText;
	private int type = RingtoneManager.TYPE_ALL;
	private boolean playEnabled;
	private RingtoneCallback callback;
	private Uri existingUri;
	private int selected = -1;
	private MediaPlayer player;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RingtoneManager manager = new RingtoneManager(getActivity());
		manager.setType(type);
		Cursor cursor = manager.getCursor();
		final String[] titles = new String[cursor.getCount()];
		final Uri[] uris = new Uri[titles.length];
		for (int i = 0; i < titles.length; i++) {
			uris[i] = manager.getRingtoneUri(i);
			titles[i] = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			if (uris[i].equals(existingUri)) {
				selected = i;
			}
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setSingleChoiceItems(titles, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selected = which;
						if (playEnabled) {
							stopPlaying();
							player = MediaPlayer.create(getActivity(), uris[which]);
							if (player != null) {
								player.start();
							}
						}
					}
				})
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (selected >= 0) {
							callback.onRingtoneSelected(titles[selected], uris[selected]);
						}
					}
				})
				.setNegativeButton(negativeText, null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		stopPlaying();
		super.onDismiss(dialog);
	}

	private void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public static class Builder {
		private final RingtonePicker picker = new RingtonePicker();
		private final FragmentManager fragmentManager;

		public Builder(Activity activity, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setTitle(String title) {
			picker.title = title;
			return this;
		}

		public Builder setType(int type) {
			picker.type = type;
			return this;
		}

		public Builder setPositiveText(String text) {
			picker.positiveText = text;
			return this;
		}

		public Builder setNegativeText(String text) {
			picker.negativeText = text;
			return this;
		}

		public Builder setPlayEnabled(boolean playEnabled) {
			picker.playEnabled = playEnabled;
			return this;
		}

		public Builder setCallback(RingtoneCallback callback) {
			picker.callback = callback;
			return this;
		}

		public Builder setExistingUri(Uri uri) {
			picker.existingUri = uri;
			return this;
		}

		public void show() {
			picker.show(fragmentManager, "ringtone_picker");
		}
	}
}
