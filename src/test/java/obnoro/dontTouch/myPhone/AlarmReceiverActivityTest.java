/*
 * Robolectric tests of the alarm screen: each builds AlarmReceiverActivity, taps its stop image
 * with a synthetic gesture and checks the simulated media player, dialogs and toasts. The helpers
 * from MainActivityTest store a PIN or answer the PIN prompt first. The shared options file
 * decides whether a tap stops the song at once or asks for the PIN.
 */
package obnoro.dontTouch.myPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverActivityTest {
    /**
     * Set by the create listener, so it always holds the player made last; tests read it right
     * after ring().
     */
    static MediaPlayer player;

    /** The simulated phone can play every source, and the test keeps the last player made. */
    @Before
    public void mediaPlays() {
        // Each source reports a 3000 ms track with no preparation delay, so whatever source the
        // activity sets can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    static AlarmReceiverActivity ring() {
        return Robolectric.buildActivity(AlarmReceiverActivity.class).setup().get();
    }

    /** One tap on the stop image: down, move and up. */
    static void touchStop(AlarmReceiverActivity activity) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up, all at 0,0 with zero times, reach the view's touch handling as
            // one gesture.
            activity.findViewById(R.id.stopAlarm).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
    }

    @Test
    public void playsBundledTrackAndStopsOnTouchWhenPinIsOff() {
        // One click on the settings PIN toggle puts the alarm screen where a tap stops the song
        // without a PIN prompt.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.toggleButton1).performClick();
        AlarmReceiverActivity activity = ring();
        assertEquals(DataSource.toDataSource("android.resource://obnoro.dontTouch.myPhone/" + R.raw.let_me_love_you),
                shadowOf(player).getDataSource());
        assertEquals(State.STARTED, shadowOf(player).getState());
        touchStop(activity);
        assertEquals(State.STOPPED, shadowOf(player).getState());
        assertTrue(activity.isFinishing());

        // Here the chosen sound is a content URI whose setDataSource throws IOException; the alarm
        // must still end up playing.
        MainActivityTest.options().edit().putString("names", "content://media/external/audio/media/9").commit();
        ShadowMediaPlayer.addException(DataSource.toDataSource("content://media/external/audio/media/9"), new IOException());
        ring();
        assertEquals(State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void storedPinStopsAlarmAndOpensMainScreen() throws Exception {
        MainActivityTest.firstActivation(MainActivityTest.launch(), 0, "Rex", "1234", "1234");
        AlarmReceiverActivity activity = ring();
        touchStop(activity);
        MainActivityTest.confirm(R.id.editNumber, "1234", R.id.btn_confirm);
        assertEquals("PIN Deactivate ", ShadowToast.getTextOfLatestToast());
        assertEquals(State.STOPPED, shadowOf(player).getState());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyOrWrongPinLeavesSongPlaying() throws Exception {
        AlarmReceiverActivity activity = ring();
        touchStop(activity);
        // With no PIN stored, the tap still opens exactly one dialog, the PIN prompt, and an empty
        // entry counts as wrong.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        MainActivityTest.confirm(R.id.editNumber, "", R.id.btn_confirm);
        assertEquals("Wrong pin entered", ShadowToast.getTextOfLatestToast());

        MainActivityTest.firstActivation(MainActivityTest.launch(), 0, "Rex", "1234", "1234");
        touchStop(activity);
        MainActivityTest.confirm(R.id.editNumber, "9999", R.id.btn_confirm);
        assertEquals("Wrong pin entered", ShadowToast.getTextOfLatestToast());
        // Back after a wrong PIN neither silences the song nor closes the alarm screen.
        activity.onBackPressed();
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertFalse(activity.isFinishing());
    }
}
