/*
 * Rings the alarm screen. When it is created, it reads the song URI saved under "names" in the
 * "Options" preferences and plays that song, or the bundled track if no song was chosen. It then
 * waits for the stop image to be released. If the "Checked1" preference is true, that release
 * stops the song and closes the screen at once. Otherwise a dialog asks for the PIN stored under
 * "Password" and stops the song only when the entry matches a non-empty PIN. The player field is
 * shared by the touch handler, the back handler and onDestroy, which releases it.
 */
package obnoro.dontTouch.myPhone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class AlarmReceiverActivity extends Activity {
    /**
     * Holds the player built in onCreate for the chosen or bundled song. isPlaying, stop and
     * release all act on this field, so it must hold a created player before any of them run.
     */
    private MediaPlayer player;
    String password;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * An empty value means no song was chosen, and that selects the bundled track below.
     */
    String songUri="";
    @Override
    public void onBackPressed() {
        // Back leads to MainActivity instead of the previous screen, and this screen is closed.
        // While the song plays back does nothing, so only the stop image ends the alarm.
        if (player.isPlaying()) return;
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm);
        player = new MediaPlayer();
        prefs=getApplicationContext().getSharedPreferences("Options",MODE_PRIVATE);
        editor=prefs.edit();

      // An absent "names" key yields the empty string rather than null, so the isEmpty test below
      // covers both the unset and the cleared case.
      songUri=prefs.getString("names","");

        Log.i("song===>",""+songUri);
        player.release();
        if (songUri.isEmpty()) {

            this.player = MediaPlayer.create(this, R.raw.let_me_love_you);
        }
        else {
            Log.i("3333",""+ Uri.parse(songUri));
            this.player = MediaPlayer.create(this, Uri.parse(songUri));
        }
        // A chosen song that can no longer be opened gives no player; the bundled track rings instead.
        if (player == null) player = MediaPlayer.create(this, R.raw.let_me_love_you);

      player.start();


        ImageView img = (ImageView)findViewById(R.id.stopAlarm);
        img.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("==>",""+ prefs.getBoolean("Checked1",false));
                // A tap sends down, move and up events; only its release acts.
                if (event.getAction() != MotionEvent.ACTION_UP) return true;

                // With the "Checked1" option on, releasing the stop image ends the alarm without
                // asking for a PIN.
                if (prefs.getBoolean("Checked1", false) == true) {
                    player.stop();
                    finish();
                }
                else {


                    final Dialog dialog = new Dialog(AlarmReceiverActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.confirm_num);
                    dialog.setCancelable(true);
                    final EditText pinField = (EditText) dialog.findViewById(R.id.editNumber);
                    Button confirmation = (Button) dialog.findViewById(R.id.btn_confirm);
                    // The PIN is read again on every tap, so a PIN changed in the settings applies
                    // to the next attempt. An absent key gives the empty string.
                    password = prefs.getString("Password", "");
                    confirmation.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // An empty stored PIN is rejected even when the field is also empty,
                            // so no entry can stop the alarm until a PIN has been saved.
                            if (pinField.getText().toString().equals(password) && !password.isEmpty()) {

                                Toast.makeText(AlarmReceiverActivity.this, "PIN Deactivate ", Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(AlarmReceiverActivity.this, "Wrong pin entered", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;

                            }
                            // The song is stopped before onBackPressed so that the isPlaying check
                            // there passes and MainActivity is opened instead of the call
                            // returning early.
                            player.stop();
                            onBackPressed();
                            finish();

                            dialog.dismiss();

                        }
                    });
                    dialog.show();


                }
                // Returning true consumes the gesture, so this handler gets each of its events.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in onCreate. No call on it is valid after this.
        player.release();
    }
}
