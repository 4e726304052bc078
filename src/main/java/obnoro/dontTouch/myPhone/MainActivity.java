/*
 * Drives the main screen. On first use, tapping the activate image runs a chain of dialogs that
 * saves a security question, its answer and a PIN, entered twice, to the "Options" preferences,
 * and then starts a countdown. On later tapping it starts the countdown directly. The same tap
 * registers an orientation listener that launches AlarmReceiverActivity through AlarmManager
 * whenever the top of the phone points up, and it swaps the tap handler for one that posts a
 * status notification. The countdown length comes from the "times" extra in seconds, or defaults
 * to five seconds. The settings and rate buttons show a loaded interstitial ad first and continue
 * once it closes.
 */
package obnoro.dontTouch.myPhone;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import obnoro.dontTouch.myPhone.ads.ExitActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.List;

import unnamed.Notifications;

/**
 * Main screen: first use asks for a question, its answer and a PIN, then starts a countdown and
 * watches the orientation sensor to start the alarm.
 */
public class MainActivity extends AppCompatActivity {

	Spinner questionSpinner;
	private NotificationManager notificationManager;
	private PendingIntent contentIntent;
	private Notifications.Builder notificationBuilder;
	ImageView btnActivate,notificationShow;
	QuestionAdapter adapter;
	/**
	 * Holds the question texts from the Question array resource, loaded in onCreate. The adapter
	 * and the spinner selection listener both index into this array by position.
	 */
	String[]question;
	SharedPreferences.Editor editor;
	int count = 0;

	// Shows which side of the phone is up; tilting the top up starts the alarm
	private SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				// For this sensor type, values[1] is pitch and values[2] is roll, in degrees. A
				// pitch strictly between -135 and -45, for example -90, counts as top up. Roll is
				// tested only when pitch is outside that range, so a roll of 60 at pitch -90 still
				// reports top up.
				float pitch = event.values[1];
				float roll = event.values[2];
				if (pitch < -45.0F && pitch > -135.0F) {
					Log.i("pitch1111==>", "" + pitch);
					screenOrientationTextView.setText("Top side of the phone is Up!");
					// This runs on every reading in the top-up range, and the listener asks for
					// the fastest rate, so the alarm is scheduled again on each reading while the
					// phone stays tilted.
					scheduleAlarm();
				} else if (roll > 45.0F) {
					Log.i("roll111==>", "" + roll);
					screenOrientationTextView.setText("Right side of the phone is Up!");
				} else if (roll < -45.0F) {
					Log.i("roll2222==>", "" + roll);
					screenOrientationTextView.setText("Left side of the phone is Up!");
				}
			}
		}
	};
	TextView screenOrientationTextView;
	TextView titleText;
	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Loading starts here so the ad has time to arrive before the settings or rate button is
		// tapped. Those handlers open their target directly when no ad is loaded yet.
		loadInterstitialAd();

		btnActivate = (ImageView) findViewById(R.id.btnActivate);
		prefs = getApplicationContext().getSharedPreferences("Options", MODE_PRIVATE);

		editor = prefs.edit();
		btnActivate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleText = (TextView) findViewById(R.id.text_title);
				titleText.setVisibility(View.VISIBLE);
				btnActivate.setVisibility(View.VISIBLE);

				// The first_time flag is written before any dialog shows. Cancelling the first,
				// cancellable dialog therefore still skips setup on the next tap, and the
				// countdown path runs instead.
				if (prefs.getBoolean("first_time", false)==false) {

					// indicates that the user has opened the app
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("first_time", true);
					editor.commit();
					btnActivate.setVisibility(View.VISIBLE);
					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.raw_spinner);
					dialog.setCancelable(true);
					questionSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
					final EditText answerField = (EditText) dialog.findViewById(R.id.editText1);
					Log.i("3333",""+answerField);
					Button confirm = (Button) dialog.findViewById(R.id.button1);
					// The adapter is built later in onCreate, but this code only runs on a tap,
					// after onCreate has finished, so it is set by then.
					questionSpinner.setAdapter(adapter);

					questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

							// Keeps the last question shown in the spinner. A spinner reports its
							// first item when it is laid out, so a value is set even if the user
							// never changes the selection.
							selectedQuestion = question[position];
							Log.i("0000", selectedQuestion);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}

					});
					confirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The countdown text stays hidden during setup and is shown again when
							// the PIN check dialog is confirmed.
							timerText.setVisibility(View.INVISIBLE);
							String answer = answerField.getText().toString();
							editor.putString("question", selectedQuestion);
							editor.putString("name", answer);
							editor.commit();
							Toast.makeText(getApplicationContext(), "Settings saved!", Toast.LENGTH_LONG).show();
							dialog.dismiss();
							// Each step dismisses its dialog and builds the next, so only one
							// setup dialog is on screen at a time. This one and the next cannot be
							// cancelled, so setup runs through to the PIN check.
							final Dialog dialog = new Dialog(MainActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.input_number);
							dialog.setCancelable(false);
							final EditText pinField = (EditText) dialog.findViewById(R.id.et_Number);
							Button confirm = (Button) dialog.findViewById(R.id.confirm);
							confirm.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String number = pinField.getText().toString();
									// An empty entry saves nothing and keeps any earlier PIN, but
									// the confirm dialog still opens.
									if (pinField.getText().length() > 0) {
										editor.putString("Password", number);
										editor.commit();
										dialog.dismiss();
									}

									dialog.dismiss();
									final Dialog dialog = new Dialog(MainActivity.this);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.confirm_num);
									dialog.setCancelable(false);
									final EditText confirmPin = (EditText) dialog.findViewById(R.id.editNumber);
									Button confirmation = (Button) dialog.findViewById(R.id.btn_confirm);
									// Read after the commit above, so this holds the PIN just
									// entered, or null if none was ever saved.
									storedPassword = prefs.getString("Password", null);
									confirmation.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The second entry is compared with the first, held in
											// number. An empty first entry never matches.
											if (confirmPin.getText().toString().equals(number) && !number.isEmpty()) {
												Toast.makeText(MainActivity.this, "PIN successfully added ", Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(MainActivity.this, "Pin does not match", Toast.LENGTH_SHORT).show();
												dialog.dismiss();
											}
											timer.start();
											timerText.setVisibility(View.VISIBLE);
											dialog.dismiss();

										}
									});
									dialog.show();
								}
							});
							dialog.show();
						}
					});
					dialog.show();
				}
				else {

					timer.start();
					timerText.setVisibility(View.VISIBLE);

				}

				// This block runs only on the first tap of this screen, because the listener set
				// at the end of this handler replaces the handler on the same image.
				SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
				screenOrientationTextView = (TextView) findViewById(R.id.textView);
				Sensor mSensor = null;
				if (sensors.size() > 0) {

					// The first listed orientation sensor is used. With none present, only the
					// message is shown.
					mSensor = sensors.get(0);
				} else {
					screenOrientationTextView.setText("Orientation sensor not present");
				}
				sensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_FASTEST, null);
				btnActivate.setVisibility(View.VISIBLE);
				Intent notificationIntent = new Intent(MainActivity.this, NotificationActivity.class);
				// Request code 0 and no flags. Tapping the notification opens
				// NotificationActivity.
				contentIntent = PendingIntent.getActivity(MainActivity.this, 0, notificationIntent, 0);
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// From now on, taps on the activate image post the notification instead of
				// rerunning setup.
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						notificationBuilder = new Notifications.Builder(MainActivity.this).setTitle("No_Touch_Phone").setIcon(R.drawable.notouch_appicon).setIntent(contentIntent).setAutoCancel(false)
								.setText("Alarm is running");
						Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						notificationBuilder.setSound(alarmSound);
						notificationBuilder.setVibrate(new long[]{500,1000});
						Notification notification = notificationBuilder.build();
						// The fixed id 1 makes each tap replace the same notification rather than
						// add another.
						notificationManager.notify(1, notification);
					}
				};
				notificationShow = (ImageView) findViewById(R.id.btnActivate);
				notificationShow.setOnClickListener(listener);
			}
		});

		// This is loaded after the click handlers are set but before any tap can run, so the
		// spinner adapter finds the array filled.
		question = getResources().getStringArray(R.array.Question);
		adapter = new QuestionAdapter(getApplicationContext());

		ImageView btnSetting = (ImageView) findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is attached just before show, so the settings screen opens when the
				// ad closes. Without a loaded ad it opens at once.
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							Intent i = new Intent(MainActivity.this, SettingActivity.class);
							startActivity(i);

						}
					});
					interstitialAd.show();
				} else {

					Intent i = new Intent(MainActivity.this, SettingActivity.class);
					startActivity(i);
				}

			}
		});

		ImageView btnRateUs = (ImageView) findViewById(R.id.btnRateus);
		btnRateUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Works the same way as the settings button: the store page opens after a loaded
				// ad closes, or immediately when none is loaded.
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

							startActivity(viewIntent);
						}
					});
					interstitialAd.show();
				} else {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

					startActivity(viewIntent);
				}
			}
		});
		timerText = (TextView) findViewById(R.id.text_Timer);
		// The "times" extra is a count of seconds as text. For example, "30" gives a 30,000 ms
		// countdown ticking each second. With no extra, the five-second default applies.
		String timerVal = getIntent().getStringExtra("times");
		Log.i("2222", "" + timerVal);

		if (timerVal == null || timerVal.isEmpty()) {
			timer = new CountdownTimer(timeoutMs, tickMs);
			// Appends the default length in seconds, 5000 / 1000 = 5, to the text already in the
			// layout.
			timerText.setText(timerText.getText() + String.valueOf(timeoutMs / 1000));
		} else {
			timerText.setText(timerVal);
			try {
				int seconds = Integer.valueOf(timerVal);
				Log.i("===>", "" + seconds);
				timer = new CountdownTimer(seconds * 1000, tickMs);
			} catch (Exception e) {
				e.printStackTrace();
				// A value that is not a number gives the default countdown.
				timer = new CountdownTimer(timeoutMs, tickMs);
			}
		}

	}

	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		// The ad unit id comes from the inst_placement string resource.
		interstitialAd.setAdUnitId(getString(R.string.inst_placement));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * The default countdown is 5,000 ms with one tick per second. Both values are used when no
	 * valid "times" extra arrives.
	 */
	private final long timeoutMs = 5 * 1000;
	private final long tickMs = 1000;
	CountdownTimer timer;
	SharedPreferences prefs;
	TextView timerText;
	String storedPassword;
	String selectedQuestion;

	/**
	 * Builds a PendingIntent that opens AlarmReceiverActivity and hands it to AlarmManager.
	 * FLAG_CANCEL_CURRENT drops any earlier pending intent for the same request code and target,
	 * so repeated calls from the sensor leave only the newest one.
	 */
	private void scheduleAlarm() {
		// Calendar class uses the current time of device
		// so no need to explicitly set the time
		Calendar cal = null;
		try {
			cal = Calendar.getInstance();
			cal.add(Calendar.MILLISECOND, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Create a PendingIntent to be triggered when the alarm goes off
		final PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, AlarmReceiverActivity.class),
				PendingIntent.FLAG_CANCEL_CURRENT);

		long firstMillis = SystemClock.elapsedRealtime(); // alarm is set right away
		AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis, 0, intent);

	}

	@Override
	public void onBackPressed() {
		// Back opens ExitActivity in a fresh task that clears the current one, and keeps it out of
		// the recent-apps list.
		Intent i = new Intent(this, ExitActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The orientation listener registered on activation ends with this screen.
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mSensorListener);
	}

	/**
	 * Writes the remaining time as mm:ss into timerText once per tick, and 00:00 when the
	 * countdown ends.
	 */
	public class CountdownTimer extends CountDownTimer {
		public CountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			timerText.setText("00:00");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// With 65,000 ms left, seconds = 65 % 60 = 5 and minutes = 1, shown as 01:05. Minutes
			// wrap at 60, so the hours are not shown.
			int seconds = (int) (millisUntilFinished / 1000) % 60;
			int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
			timerText.setText(String.format("%02d:%02d", minutes, seconds));
		}

	}

	/**
	 * Feeds the question array to the setup spinner, with one row_textview row per question.
	 */
	public class QuestionAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;

		public QuestionAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return question.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the question text.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextViewHolder holder = null;
			// A null convertView means there is no row to reuse: a new row is inflated and its
			// TextView is cached in a holder stored as the tag. Reused rows read that holder back
			// and skip findViewById.
			if (convertView == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_textview, null);
				holder = new TextViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (TextViewHolder) convertView.getTag();

			}
			holder.textView.setText(question[position]);
			return convertView;

		}

	}

	static class TextViewHolder {
		TextView textView;
	}

}
