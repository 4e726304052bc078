/*
 * Robolectric tests of the settings screen, built on MainActivityTest's helpers. A test usually
 * stores a PIN with firstActivation, opens SettingActivity, clicks a control and answers the
 * dialogs that follow through confirm. Results are read from the Options preferences, toasts and
 * started intents. For the sound picker, a small SQLite-backed provider registered under the media
 * authority answers the app's queries, and a create listener catches the preview player.
 */
package obnoro.dontTouch.myPhone;

import static obnoro.dontTouch.myPhone.MainActivityTest.app;
import static obnoro.dontTouch.myPhone.MainActivityTest.firstActivation;
import static obnoro.dontTouch.myPhone.MainActivityTest.idle;
import static obnoro.dontTouch.myPhone.MainActivityTest.launch;
import static obnoro.dontTouch.myPhone.MainActivityTest.options;
import static obnoro.dontTouch.myPhone.MainActivityTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void timeSpinnerOpensMainScreenWithChosenTimeButNotForPlaceholder() {
        SettingActivity activity = open();
        idle();
        // Idling after open lets the spinner report its initial placeholder item, and that must
        // start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((Spinner) activity.findViewById(R.id.spinner_time)).setSelection(2);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10", intent.getStringExtra("times"));
    }

    @Test
    public void pinToggleSetsCheckedAndAsksForPin() throws Exception {
        firstActivation(launch(), 0, "Rex", "1234", "1234");
        SettingActivity activity = open();
        // The first click sets Checked1, enables btnDisplay and asks for the stored PIN; the
        // second clears both without a prompt; the third asks again.
        activity.findViewById(R.id.toggleButton1).performClick();
        assertTrue(options().getBoolean("Checked1", false));
        assertTrue(activity.findViewById(R.id.btnDisplay).isEnabled());
        confirm(R.id.editNumber, "1234", R.id.btn_confirm);
        assertEquals("PIN right ", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.toggleButton1).performClick();
        assertFalse(options().getBoolean("Checked1", true));
        assertFalse(activity.findViewById(R.id.btnDisplay).isEnabled());
        assertEquals("Pin Deactivated", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.toggleButton1).performClick();
        confirm(R.id.editNumber, "9999", R.id.btn_confirm);
        assertEquals("Wrong pin entered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrateToggleVibratesAndEnablesButton() {
        SettingActivity activity = open();
        activity.findViewById(R.id.chkVibrate).performClick();
        assertTrue(activity.findViewById(R.id.btnVibrate).isEnabled());
        assertEquals(500, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        activity.findViewById(R.id.chkVibrate).performClick();
        assertFalse(activity.findViewById(R.id.btnVibrate).isEnabled());
    }

    @Test
    public void changeQuestionNeedsPinThenSavesQuestionAndAnswer() throws Exception {
        firstActivation(launch(), 0, "Rex", "1234", "1234");
        SettingActivity activity = open();
        // Changing the question is guarded by the stored PIN: a wrong entry only shows a toast,
        // and a right one opens a new question dialog.
        activity.findViewById(R.id.btnQuestion).performClick();
        confirm(R.id.editNumber, "9999", R.id.btn_confirm);
        assertEquals("Wrong pin entered", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnQuestion).performClick();
        Dialog pin = confirm(R.id.editNumber, "1234", R.id.btn_confirm);
        assertEquals("PIN right ", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != pin);
        // The spinner in the new dialog is set and idled before the answer is typed, so question 3
        // is the one saved with Paris.
        idle();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(3);
        idle();
        confirm(R.id.editText1, "Paris", R.id.button1);
        assertEquals(activity.getResources().getStringArray(R.array.Question)[3], options().getString("question", null));
        assertEquals("Paris", options().getString("name", null));
    }

    @Test
    public void forgotPinShowsQuestionAndRightAnswerSetsNewPin() throws Exception {
        firstActivation(launch(), 1, "Rex", "1234", "1234");
        SettingActivity activity = open();
        // The forgot dialog shows the question saved at first use, here item 1; the right answer
        // then leads through the same new-PIN and repeat dialogs as first use.
        activity.findViewById(R.id.btnForget).performClick();
        assertEquals(activity.getResources().getStringArray(R.array.Question)[1],
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textQues)).getText().toString());
        confirm(R.id.et_input, "Rex", R.id.Question);
        confirm(R.id.et_Number, "5678", R.id.confirm);
        confirm(R.id.editNumber, "5678", R.id.btn_confirm);
        assertEquals("PIN successfully added ", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", options().getString("Password", null));
    }

    @Test
    public void forgotPinRejectsWrongAnswerAndKeepsPinOnEmptyEntry() throws Exception {
        firstActivation(launch(), 1, "Rex", "1234", "1234");
        SettingActivity activity = open();
        activity.findViewById(R.id.btnForget).performClick();
        Dialog answer = confirm(R.id.et_input, "Cat", R.id.Question);
        assertEquals("answeer does not match", ShadowToast.getTextOfLatestToast());
        // A wrong answer opens nothing new, so the answer dialog is still the latest.
        assertTrue(ShadowDialog.getLatestDialog() == answer);

        activity.findViewById(R.id.btnForget).performClick();
        confirm(R.id.et_input, "Rex", R.id.Question);
        // An empty new PIN stops the flow at entry, and a mismatching repeat stops it at
        // confirmation; either way the old PIN 1234 stays.
        confirm(R.id.et_Number, "", R.id.confirm);
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", options().getString("Password", null));

        activity.findViewById(R.id.btnForget).performClick();
        confirm(R.id.et_input, "Rex", R.id.Question);
        confirm(R.id.et_Number, "5678", R.id.confirm);
        confirm(R.id.editNumber, "0000", R.id.btn_confirm);
        assertEquals("Pin does not match", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", options().getString("Password", null));
    }

    @Test
    public void resetPinNeedsOldPinThenSavesAndConfirmsNewOne() throws Exception {
        firstActivation(launch(), 0, "Rex", "1234", "1234");
        SettingActivity activity = open();
        activity.findViewById(R.id.btnReset).performClick();
        // Reset first checks the old PIN, with its own capitalised wrong-PIN text, and on failure
        // leaves the same dialog on top.
        Dialog old = confirm(R.id.editNumber, "9999", R.id.btn_confirm);
        assertEquals("Wrong PIN entered", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == old);

        activity.findViewById(R.id.btnReset).performClick();
        confirm(R.id.editNumber, "1234", R.id.btn_confirm);
        // A new PIN is saved only once the repeat matches it: 4321 then 0000 keeps 1234, while
        // 4321 twice replaces it.
        confirm(R.id.et_Number, "4321", R.id.confirm);
        confirm(R.id.editNumber, "0000", R.id.btn_confirm);
        assertEquals("PIN does not matched", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", options().getString("Password", null));

        activity.findViewById(R.id.btnReset).performClick();
        confirm(R.id.editNumber, "1234", R.id.btn_confirm);
        confirm(R.id.et_Number, "4321", R.id.confirm);
        confirm(R.id.editNumber, "4321", R.id.btn_confirm);
        assertEquals("PIN successfully added ", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", options().getString("Password", null));
    }

    /** The simulated phone's media store: one table of sounds for each volume. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory SQLite database, so each provider instance has its
            // own and no file is left between tests.
            db = SQLiteDatabase.create(null);
            for (String volume : new String[]{"internal", "external"}) {
                // Each table is named after a volume, matching the first path segment of media
                // store URIs such as the internal audio one; the flag columns default to 0, so a
                // sound has only the kind addSound sets.
                db.execSQL("CREATE TABLE " + volume + " (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT,"
                        + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Routes by the first path segment, so internal and external URIs read separate
            // tables; grouping and having are not used.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert gives the new row id, which is appended to the URI; a failed insert gives
            // -1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Update and delete change no rows and report 0; getType gives no MIME type.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * kind must be one of the is_ringtone, is_notification or is_alarm columns; the sound goes
     * into the internal volume with a lower-cased title_key.
     */
    static Uri addSound(String title, String kind) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put(kind, 1);
        return app().getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
    }

    static AlertDialog pick(SettingActivity activity) {
        // Idling lets the click's dialog show; the title check confirms that the latest dialog is
        // the picker and not an earlier one.
        activity.findViewById(R.id.btn_pick_ringtone).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select ringtone", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void ringtonePickerNeedsPermissionThenListsPlaysAndStoresSound() {
        SettingActivity activity = open();
        activity.findViewById(R.id.btn_pick_ringtone).performClick();
        // Without READ_EXTERNAL_STORAGE the button only requests it, with code 123, and shows no
        // list.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered under the media authority, the provider receives the app's media store
        // queries; the preview player is caught as in the alarm test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Uri bell = addSound("Bell", "is_ringtone");
        addSound("Ding", "is_notification");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        final android.media.MediaPlayer[] player = new android.media.MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        AlertDialog dialog = pick(activity);
        // At first both sounds are listed, and a click plays nothing because no player is created;
        // cancelling stores no choice.
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        assertNull(player[0]);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(options().getString("names", null));

        // With both these controls turned on, the list narrows to the one ringtone and a click
        // plays it from its content URI.
        activity.findViewById(R.id.cb_ringtone).performClick();
        activity.findViewById(R.id.switch_play_ringtone).performClick();
        dialog = pick(activity);
        ListView list = dialog.getListView();
        assertEquals(1, list.getCount());
        assertEquals("Bell", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        assertEquals(DataSource.toDataSource(activity, bell), shadowOf(player[0]).getDataSource());
        assertEquals(State.STARTED, shadowOf(player[0]).getState());
        // OK stores the chosen URI as names, which a newly built alarm screen then sets as its
        // player's source.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(bell.toString(), options().getString("names", null));

        Robolectric.buildActivity(AlarmReceiverActivity.class).setup();
        assertEquals(DataSource.toDataSource(activity, bell), shadowOf(player[0]).getDataSource());
    }

    @Test
    public void settingsShowsBannerAndBackImageOrKeyCloses() {
        SettingActivity activity = open();
        // The banner view comes from the ads stub class; both the back image and the back key
        // finish the screen.
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());

        activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
