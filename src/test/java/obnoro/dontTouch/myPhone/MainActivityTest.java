/*
 * Robolectric tests of the main screen, plus shared helpers that the other test classes import.
 * launch starts the manifest's launcher activity, and firstActivation walks the three first-use
 * dialogs through confirm and idle. Tests then read results from the Options preferences, toasts,
 * view texts and the shadow sensor, alarm and notification services. Dialog and spinner steps are
 * posted to the main looper, so idle must run between them for each step to take effect.
 */
package obnoro.dontTouch.myPhone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import obnoro.dontTouch.myPhone.ads.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application Robolectric builds from the manifest, which the launch test shows is App.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The preferences file where the app keeps its question, answer, PIN, chosen sound and toggle.
     * Robolectric gives each test a fresh application, so the file starts empty every time.
     */
    static SharedPreferences options() {
        return app().getSharedPreferences("Options", Context.MODE_PRIVATE);
    }

    static void idle() {
        // Runs only the tasks already due on the paused main looper, without moving the clock;
        // countdown ticks need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity that the manifest names, as Android does. */
    static MainActivity launch() throws Exception {
        // The intent comes from the MAIN/LAUNCHER filter in the manifest, so the cast below fails
        // if the launcher is not MainActivity.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Types into a field of the latest dialog and taps its button. */
    static Dialog confirm(int field, String text, int button) {
        // Uses whatever dialog was shown last, so callers must call this in the order the app
        // opens dialogs; the returned dialog lets a test check whether a new one replaced it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /** Taps activate on a first use and answers the three setup dialogs. */
    static void firstActivation(MainActivity activity, int question, String answer, String pin, String again) {
        // With no PIN stored, the first activate click opens the question dialog; its spinner is
        // set and idled before the answer is typed, so the selection listener has run.
        activity.findViewById(R.id.btnActivate).performClick();
        idle();
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner1)).setSelection(question);
        idle();
        confirm(R.id.editText1, answer, R.id.button1);
        // Then come the PIN entry and repeat-PIN dialogs, in that order; the final idle lets the
        // countdown start.
        confirm(R.id.et_Number, pin, R.id.confirm);
        confirm(R.id.editNumber, again, R.id.btn_confirm);
        idle();
    }

    static Sensor addOrientationSensor() {
        // Robolectric's sensor manager has no orientation sensor unless one is added, and without
        // it activation only reports that it is missing.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchStartsTrackerAndShowsMainScreen() throws Exception {
        MainActivity activity = launch();
        assertTrue(app() instanceof App);
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
        assertNotNull(activity.findViewById(R.id.btnActivate));
        assertNotNull(activity.findViewById(R.id.btnSetting));
        assertNotNull(activity.findViewById(R.id.btnRateus));
        // Before activation the timer text ends in the default of 5 seconds.
        assertTrue(text(activity, R.id.text_Timer).endsWith(" 5"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_title).getVisibility());
    }

    @Test
    public void firstActivationSavesQuestionAnswerAndPinThenCountsDown() throws Exception {
        MainActivity activity = launch();
        firstActivation(activity, 2, "Rex", "1234", "1234");
        String[] questions = activity.getResources().getStringArray(R.array.Question);
        assertEquals(questions[2], options().getString("question", null));
        assertEquals("Rex", options().getString("name", null));
        assertEquals("1234", options().getString("Password", null));
        assertEquals("PIN successfully added ", ShadowToast.getTextOfLatestToast());
        // The pattern accepts 00:05 or 00:04, so the check does not depend on whether a tick has
        // already run.
        assertTrue(text(activity, R.id.text_Timer).matches("00:0[45]"));
    }

    @Test
    public void firstActivationWithEmptyPinSavesNoneAndStillCountsDown() throws Exception {
        MainActivity activity = launch();
        // Empty PIN entries give the mismatch toast and save no Password, yet the countdown still
        // runs.
        firstActivation(activity, 0, "Rex", "", "");
        assertNull(options().getString("Password", null));
        assertEquals("Pin does not match", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_Timer).getVisibility());
    }

    @Test
    public void laterActivationCountsDownAtOnceAndWatchesOrientation() throws Exception {
        Sensor sensor = addOrientationSensor();
        firstActivation(launch(), 0, "Rex", "1234", "1234");
        SensorManager sensorManager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The counts are taken after the first activity's activation, since that activity already
        // registered its own listener; the new activity must add exactly one more.
        int dialogs = ShadowDialog.getShownDialogs().size();
        int listeners = shadowOf(sensorManager).getListeners().size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // A PIN is already stored, so this click goes straight to the countdown without opening
        // any dialog.
        activity.findViewById(R.id.btnActivate).performClick();
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("00:05", text(activity, R.id.text_Timer));
        assertEquals(listeners + 1, shadowOf(sensorManager).getListeners().size());
        assertTrue(shadowOf(sensorManager).hasListener(shadowOf(sensorManager).getListeners().get(listeners), sensor));
        // Destroying the activity must unregister its orientation listener, bringing the count
        // back to the baseline.
        controller.destroy();
        assertEquals(listeners, shadowOf(sensorManager).getListeners().size());
    }

    @Test
    public void activationWithoutOrientationSensorSaysSo() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnActivate).performClick();
        // Without the sensor added, activation writes this message into the status text instead of
        // registering a listener.
        assertEquals("Orientation sensor not present", text(activity, R.id.textView));
    }

    @Test
    public void countdownTicksAndEndsForTheTimesExtra() throws Exception {
        firstActivation(launch(), 0, "Rex", "1234", "1234");
        // A times extra of "10" shows as 10 until activation, then as 00:10; 4 s of clock leave
        // 00:06, and 7 more, 11 s in all, reach 00:00.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("times", "10");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("10", text(activity, R.id.text_Timer));
        activity.findViewById(R.id.btnActivate).performClick();
        idle();
        assertEquals("00:10", text(activity, R.id.text_Timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("00:06", text(activity, R.id.text_Timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("00:00", text(activity, R.id.text_Timer));

        // An empty extra that came from elsewhere is equal to "" but not the same object.
        for (String times : new String[]{new String(""), "ten"}) {
            intent = new Intent(app(), MainActivity.class).putExtra("times", times);
            activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            activity.findViewById(R.id.btnActivate).performClick();
            idle();
            assertEquals("00:05", text(activity, R.id.text_Timer));
        }
    }

    @Test
    public void orientationReadingsShowSideAndTopUpSchedulesAlarm() throws Exception {
        Sensor sensor = addOrientationSensor();
        MainActivity activity = launch();
        activity.findViewById(R.id.btnActivate).performClick();
        SensorManager sensorManager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);

        // Orientation values are azimuth, pitch and roll: a roll of 60 or -60 names a side and
        // schedules nothing.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, 60}).build());
        assertEquals("Right side of the phone is Up!", text(activity, R.id.textView));
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, -60}).build());
        assertEquals("Left side of the phone is Up!", text(activity, R.id.textView));
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        // A pitch of -90 wins over the same roll of 60: it reports the top side and sets an
        // RTC_WAKEUP alarm whose PendingIntent opens AlarmReceiverActivity.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, -90, 60}).build());
        assertEquals("Top side of the phone is Up!", text(activity, R.id.textView));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmReceiverActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tapAfterActivationPostsNotificationThatLeadsBackToMainScreen() throws Exception {
        MainActivity activity = launch();
        firstActivation(activity, 0, "Rex", "1234", "1234");
        // A second activate click after first use is what posts notification 1, on a channel with
        // sound and a 500/1000 ms vibration pattern.
        activity.findViewById(R.id.btnActivate).performClick();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("No_Touch_Phone", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alarm is running", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notouch_appicon, notification.getSmallIcon().getResId());
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertNotNull(channel.getSound());
        assertArrayEquals(new long[]{500, 1000}, channel.getVibrationPattern());

        // Sending the content intent starts NotificationActivity from the application context, so
        // it is read from the app's shadow rather than the activity's.
        notification.contentIntent.send();
        idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        Activity notificationActivity = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(notificationActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notificationActivity.isFinishing());
    }

    @Test
    public void settingsImageOpensSettingsWithAndWithoutAd() throws Exception {
        MainActivity activity = launch();
        // Clicked twice because one show() spends the stub ad; whichever path the app takes, each
        // click must start SettingActivity.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.btnSetting).performClick();
            assertEquals(SettingActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rateUsOpensStoreListing() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnRateus).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store listing URI carries the app's own package id.
        assertEquals("market://details?id=obnoro.dontTouch.myPhone", intent.getDataString());
    }

    @Test
    public void backStartsExitActivityInClearedTask() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        // The mask checks only these two flags, so other flags on the intent do not matter.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(Robolectric.buildActivity(ExitActivity.class, intent).setup().get().isFinishing());
        // On a device the cleared task removes the main screen; here back only starts ExitActivity
        // and leaves the main screen unfinished.
        assertFalse(activity.isFinishing());
    }
}
