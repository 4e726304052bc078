/*
 * Runs the settings screen and keeps its choices in the "Options" SharedPreferences file: a PIN
 * under "Password", a security question and answer under "question" and "name", a PIN-enabled flag
 * under "Checked1", and a ringtone URI under "names". onCreate wires every control. The back
 * actions, the toggles and the ringtone button first show the interstitial ad if it has loaded,
 * and do their real work in the ad's onAdClosed callback; if no ad has loaded, they do it at once.
 * Each PIN and question change is a chain of dialogs: each step dismisses itself and opens the
 * next, and the newPassword field carries the first PIN entry forward to the confirm step. Picking
 * a time starts MainActivity, and the question spinner gets its rows from the inner
 * QuestionAdapter.
 */
package obnoro.dontTouch.myPhone;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import unnamed.RingtoneCallback;
import unnamed.RingtonePicker;

public class SettingActivity extends AppCompatActivity {
    /**
     * Question texts loaded from R.array.Question in onCreate. QuestionAdapter counts and labels
     * its rows from this array, and the question spinner turns a selected position back into text
     * through it, so it must be set before the adapter is used.
     */
    String[] questions;
    Spinner questionSpinner;
    /**
     * Text of the question last picked in the question spinner, set by its selection listener. The
     * save button writes whatever this holds under "question".
     */
    String selectedQuestion;
    SharedPreferences prefs;
    /**
     * One editor shared by every handler. Each write through it is followed by commit(), which
     * writes to disk before returning.
     */
    SharedPreferences.Editor editor;
    ToggleButton pinToggle;
    ToggleButton vibrateToggle;
    /**
     * Last ringtone the picker returned. It is handed back to the picker as the existing
     * selection; the stored copy lives under "names".
     */
    private Uri ringtoneUri;
    /**
     * Loaded only in onCreate. Each handler replaces its AdListener before calling show(), so only
     * the onAdClosed of the handler that showed the ad runs.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Shared listener that flips the check mark of a CheckedTextView by hand on each tap; taps on
     * any other kind of view are ignored.
     */
    private View.OnClickListener checkedTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof CheckedTextView) {
                CheckedTextView textView = (CheckedTextView) v;
                textView.setChecked(!textView.isChecked());
            }
        }
    };
    QuestionAdapter questionAdapter;
    /**
     * Scratch values for the dialog chains. storedAnswer and storedPassword are read from
     * preferences when a dialog opens. newPassword carries the first PIN entry into the confirm
     * dialog that follows.
     */
    String storedAnswer, storedPassword, newPassword;
    private Spinner timeSpinner;

    /**
     * Shows the interstitial if it is ready and finishes the activity only when the ad is closed.
     * With no ad ready it finishes straight away.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    SettingActivity.this.finish();
                }
            });

            // Show Interstitial Ad
            interstitialAd.show();
        }
        else { finish();
        }
    }
    /**
     * Creates the interstitial with the unit id from R.string.inst_placement and starts loading
     * it. Handlers check isLoaded() before show(), so taps made before loading ends skip the ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The ad is requested before any listener is attached, so it has the whole setup time to
        // load before the first tap.
        loadInterstitialAd();
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        timeSpinner = (Spinner) findViewById(R.id.spinner_time);

        // Index 0 is a prompt, not a time; the listener below skips it. The times are strings and
        // are passed on as text, e.g. "30" and not the number 30.
        final ArrayList<String> time = new ArrayList<String>();
        time.add("Select your time");
        time.add("5");
        time.add("10");
        time.add("30");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, time);

        timeSpinner.setAdapter(adapter);
        // The spinner can report its first row when it is first laid out; since that row is the
        // prompt, nothing starts. Example: choosing "10" starts MainActivity with the extra
        // "times" set to "10".
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String totalTime = timeSpinner.getSelectedItem().toString();
                Log.i("1111", totalTime);
                // Matches the literal prompt text, so the prompt string here and the one added to
                // the list must stay identical.
                if (!totalTime.contentEquals("Select your time")) {
                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    intent.putExtra("times", totalTime);
                    startActivity(intent);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Once the ad closes, or at once if none is ready, this hands off to onBackPressed, so the
        // back image and the system back key end through the same path.
        ImageView imageBack = (ImageView) findViewById(R.id.btnBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            onBackPressed();
                        }
                    });

                    // Show Interstitial Ad
                    interstitialAd.show();

                } else {
                    onBackPressed();
                }



            }
        });


        // Must run before the adapter is built, because getCount and getView read this array.
        questions = getResources().getStringArray(R.array.Question);
        questionAdapter = new QuestionAdapter(getApplicationContext());

        final Button forgetButton = (Button) findViewById(R.id.btnForget);
        final Button questionButton = (Button) findViewById(R.id.btnQuestion);

        // The ringtone callback opens its own editor on this same "Options" file, so both write to
        // the same stored settings.
        prefs = getApplicationContext().getSharedPreferences("Options",
                MODE_PRIVATE);
        editor = prefs.edit();
        final Button displayButton = (Button) findViewById(R.id.btnDisplay);
        pinToggle = (ToggleButton) findViewById(R.id.toggleButton1);
        // When onClick runs, a ToggleButton has already flipped, so isChecked() gives the new
        // state. On: stores "Checked1" true, enables the display button and asks for the PIN. Off:
        // stores false, disables the button and shows a toast. If an ad is ready, all of this
        // waits until the ad closes.
        pinToggle.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            // is pinToggle checked?
                            if (pinToggle.isChecked()) {
                                editor.putBoolean("Checked1", true);
                                editor.commit();

                                displayButton.setEnabled(true);

                                // get pin

                                showPinDialog();

                            } else {
                                editor.putBoolean("Checked1", false);
                                editor.commit();
                                displayButton.setEnabled(false);

                                Toast.makeText(getApplication(),
                                        "Pin Deactivated",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // Show Interstitial Ad
                    interstitialAd.show();

                } else {
                    if (pinToggle.isChecked()) {
                        editor.putBoolean("Checked1", true);
                        editor.commit();

                        displayButton.setEnabled(true);

                        // get pin

                        showPinDialog();

                    } else {
                        editor.putBoolean("Checked1", false);
                        editor.commit();
                        displayButton.setEnabled(false);

                        Toast.makeText(getApplication(),
                                "Pin Deactivated",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });

        vibrateToggle = (ToggleButton) findViewById(R.id.chkVibrate);
        final Button vibrateButton = (Button) findViewById(R.id.btnVibrate);
        // Turning the toggle on enables the vibrate button and gives one 500 ms buzz as a sample.
        // Turning it off only disables the button. This handler saves nothing to preferences.
        vibrateToggle.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            if (vibrateToggle.isChecked()) {
                                vibrateButton.setEnabled(true);
                                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                vibrator.vibrate(500);
                            } else {
                                vibrateButton.setEnabled(false);

                            }
                        }
                    });

                    // Show Interstitial Ad
                    interstitialAd.show();
                } else {

                    if (vibrateToggle.isChecked()) {
                        vibrateButton.setEnabled(true);
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                    } else {
                        vibrateButton.setEnabled(false);

                    }
                }


            }

        });

        // Opens a PIN check first. Only a correct PIN leads on to the question dialog; a wrong one
        // shows a toast and closes the chain.
        questionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {

                final Dialog dialogs = new Dialog(SettingActivity.this);
                dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogs.setContentView(R.layout.enter_pinnum);
                dialogs.setCancelable(true);
                final EditText pinField = (EditText) dialogs
                        .findViewById(R.id.editNumber);
                Button changeButton = (Button) dialogs
                        .findViewById(R.id.btn_confirm);
                // Read when the dialog opens. A PIN saved while this dialog is showing is not seen
                // by its check.
                storedPassword = prefs.getString("Password", null);
                changeButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If no PIN was ever saved, storedPassword is null, so equals fails and
                        // the && stops before isEmpty runs. A saved empty PIN fails the second
                        // test, so an empty entry never passes.
                        if (pinField.getText().toString().equals(storedPassword) && !storedPassword.isEmpty()) {
                            Toast.makeText(SettingActivity.this, "PIN right ", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(SettingActivity.this, "Wrong pin entered", Toast.LENGTH_SHORT).show();
                            dialogs.dismiss();
                            return;
                        }
                        dialogs.dismiss();


                        // Cannot be cancelled, so it closes only through its save button, and that
                        // button always saves something.
                        final Dialog dialog = new Dialog(SettingActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.raw_spinner);
                        dialog.setCancelable(false);
                        questionSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
                        final EditText answerField = (EditText) dialog.findViewById(R.id.editText1);
                        // Logs the EditText object itself, not the text typed into it.
                        Log.i("3333", "" + answerField);
                        Button changeButton = (Button) dialog
                                .findViewById(R.id.button1);
                        // Reuses the single adapter built in onCreate; each time this dialog
                        // opens, the spinner gets the same rows.
                        questionSpinner.setAdapter(questionAdapter);
                        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // Spinner positions line up with the questions array, because the
                                // adapter draws row i from questions[i].
                                selectedQuestion = questions[position];

                                Log.i("0000", selectedQuestion);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // store the chosen question and its answer
                        changeButton
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Saves the question under "question" and the answer under
                                        // "name"; the forget flow reads both keys back. An empty
                                        // answer is saved as "", and the forget check rejects it,
                                        // so that question can never be passed.
                                        String ans = answerField.getText()
                                                .toString();
                                        editor.putString("question", selectedQuestion);
                                        editor.putString("name", ans);
                                        editor.commit();
                                        dialog.dismiss();

                                    }
                                });
                        dialog.show();


                    }
                });
                dialogs.show();

            }


        });


        // Shows the saved question. If the typed answer equals the saved, non-empty answer, this
        // runs a two-step new-PIN chain: enter the PIN, then confirm it.
        forgetButton.setOnClickListener(new OnClickListener() {

            public void onClick(final View view) {

                final Dialog dialog = new Dialog(SettingActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.input_data);
                dialog.setCancelable(true);
                final TextView quest = (TextView) dialog.findViewById(R.id.textQues);
                final EditText secretEdit = (EditText) dialog.findViewById(R.id.et_input);
                Log.i("2002", "" + secretEdit);
                Button changeButton = (Button) dialog
                        .findViewById(R.id.Question);
                // Both reads default to "", so with nothing saved the question label is blank and
                // no answer can pass the check below.
                String question_text = prefs.getString("question", "");
                Log.i("==", question_text);
                storedAnswer = prefs.getString("name", "");

                quest.setText(question_text);
                changeButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The answer must match exactly, case included. Example: saved "Rex",
                        // typed "rex" gives the mismatch toast and closes the dialog.
                        if (secretEdit.getText().toString().equals(storedAnswer) && !storedAnswer.isEmpty()) {
                            dialog.dismiss();

                        } else {
                            Toast.makeText(SettingActivity.this, "answeer does not match", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();

                        final Dialog dialogs = new Dialog(SettingActivity.this);
                        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogs.setContentView(R.layout.input_number);
                        dialogs.setCancelable(false);
                        final EditText newPass = (EditText) dialogs.findViewById(R.id.et_Number);
                        Button confirm = (Button) dialogs.findViewById(R.id.confirm);
                        confirm.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The entry is kept even when it is empty. The toast only warns,
                                // and the flow still goes on to the confirm dialog, where an empty
                                // newPassword fails the check and nothing is saved.
                                newPassword = newPass.getText().toString();
                                if (newPass.getText().length() <= 0) {
                                    Toast.makeText(SettingActivity.this, "Enter password", Toast.LENGTH_SHORT).show();
                                }
                                dialogs.dismiss();


                                // This local dialog shadows the outer dialogs variable. Its own
                                // confirm handler dismisses this one, while the outer one was
                                // already dismissed just above.
                                final Dialog dialogs = new Dialog(SettingActivity.this);
                                dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogs.setContentView(R.layout.confirm_num);
                                dialogs.setCancelable(false);
                                final EditText confirmPin = (EditText) dialogs.findViewById(R.id.editNumber);
                                Button confirm = (Button) dialogs.findViewById(R.id.btn_confirm);
                                storedPassword = prefs.getString("Password", null);
                                confirm.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Compares against the value just typed (newPassword), not
                                        // against preferences; only a confirmed PIN is saved.
                                        if (confirmPin.getText().toString().equals(newPassword) && !newPassword.isEmpty()) {
                                            editor.putString("Password", newPassword);
                                            editor.commit();
                                            Toast.makeText(SettingActivity.this, "PIN successfully added ", Toast.LENGTH_SHORT).show();

                                        } else {
                                            Toast.makeText(SettingActivity.this, "Pin does not match", Toast.LENGTH_SHORT).show();

                                        }
                                        dialogs.dismiss();
                                    }

                                });

                                dialogs.show();


                            }
                        });


                        dialogs.show();

                    }
                });
                dialog.show();


            }


        });


        // Same new-PIN chain as the forget flow, but it is gated by the old PIN instead of the
        // security answer. The old PIN must equal the saved, non-empty "Password".
        final Button resetButton = (Button) findViewById(R.id.btnReset);
        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View view) {

                final Dialog dialog = new Dialog(SettingActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.old_number);
                dialog.setCancelable(true);
                final EditText oldPin = (EditText) dialog
                        .findViewById(R.id.editNumber);
                Button confirmPass = (Button) dialog
                        .findViewById(R.id.btn_confirm);
                storedPassword = prefs.getString("Password", null);
                confirmPass.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Example: saved "1234", typed "1234" opens the new-PIN dialog; typed
                        // "4321" shows "Wrong PIN entered" and stops.
                        if (oldPin.getText().toString().equals(storedPassword) && !storedPassword.isEmpty()) {
                            dialog.dismiss();


                        } else {
                            Toast.makeText(SettingActivity.this, "Wrong PIN entered", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();

                        // Each level declares its own dialog variable, shadowing the one above.
                        // Every handler dismisses the dialog it captured at its own level.
                        final Dialog dialog = new Dialog(SettingActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.input_number);
                        dialog.setCancelable(false);
                        final EditText newPass = (EditText) dialog.findViewById(R.id.et_Number);
                        Button confirm = (Button) dialog.findViewById(R.id.confirm);
                        confirm.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The first entry is held in the field so the confirm handler,
                                // built in a separate closure, can compare against it.
                                newPassword = newPass.getText().toString();
                                if (newPass.getText().length() <= 0) {
                                    Toast.makeText(SettingActivity.this, "Enter new Pin", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SettingActivity.this, "Enter new Pin", Toast.LENGTH_SHORT).show();

                                }
                                dialog.dismiss();

                                final Dialog dialog = new Dialog(SettingActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.confirm_num);
                                dialog.setCancelable(false);
                                final EditText confirmPin = (EditText) dialog.findViewById(R.id.editNumber);
                                Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
                                storedPassword = prefs.getString("Password", null);
                                // Example: new "5678" then confirm "5678" saves "Password" as
                                // "5678"; confirm "5679" shows the mismatch toast, and the old PIN
                                // stays.
                                confirm.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Confirms against the entry typed just before, held in
                                        // the newPassword field; only a confirmed PIN is saved.
                                        if (confirmPin.getText().toString().equals(newPassword) && !newPassword.isEmpty()) {
                                            editor.putString("Password", newPassword);
                                            editor.commit();
                                            Toast.makeText(SettingActivity.this, "PIN successfully added ", Toast.LENGTH_SHORT).show();

                                        } else {
                                            Toast.makeText(SettingActivity.this, "PIN does not matched", Toast.LENGTH_SHORT).show();

                                        }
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
        });


        // When checked, the check mark limits the picker to RingtoneManager.TYPE_RINGTONE; when
        // unchecked, no type is set on the builder. The switch decides whether the picker may play
        // previews.
        final CheckedTextView ringtoneCheckBox = (CheckedTextView) findViewById(R.id.cb_ringtone);
        ringtoneCheckBox.setOnClickListener(checkedTextClickListener);

        final SwitchCompat playRingtoneSwitch = (SwitchCompat) findViewById(R.id.switch_play_ringtone);

        // Needs READ_EXTERNAL_STORAGE before it builds the picker. Without that permission it only
        // requests it, with request code 123, and does not open the picker on that tap.
        findViewById(R.id.btn_pick_ringtone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                RingtonePicker.Builder builder = new RingtonePicker.Builder(SettingActivity.this, getSupportFragmentManager());
                                builder.setTitle("Select ringtone");
                                if (ringtoneCheckBox.isChecked()) {
                                    builder.setType(RingtoneManager.TYPE_RINGTONE);
                                }

                                builder.setPositiveText("SET RINGTONE");
                                builder.setNegativeText("CANCEL");
                                builder.setPlayEnabled(playRingtoneSwitch.isChecked());
                                builder.setCallback(new RingtoneCallback() {
                                    @Override
                                    public void onRingtoneSelected(String s, Uri uri) {
                                        // Keeps the URI so the next opening of the picker starts
                                        // from it. It is also stored as text under "names";
                                        // String.valueOf turns a null URI into the string "null".
                                        ringtoneUri = uri;
                                        Log.i("1111===>", "" + uri);
                                        // A local editor that shadows the field. It writes to the
                                        // same "Options" file and commits right away.
                                        SharedPreferences.Editor editor = getSharedPreferences("Options", Context.MODE_PRIVATE).edit();
                                        editor.putString("names", String.valueOf(uri));
                                        editor.commit();
                                    }
                                });
                                // On the first opening ringtoneUri is still null, since it is set
                                // only by this callback.
                                builder.setExistingUri(ringtoneUri);
                                builder.show();
                            } else {
                                ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                            }

                        }
                    });
                    interstitialAd.show();
                } else {

                    // Same steps as the ad-closed path above, run at once because no ad is ready.
                    if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        RingtonePicker.Builder builder = new RingtonePicker.Builder(SettingActivity.this, getSupportFragmentManager());
                        builder.setTitle("Select ringtone");
                        if (ringtoneCheckBox.isChecked()) {
                            builder.setType(RingtoneManager.TYPE_RINGTONE);
                        }

                        builder.setPositiveText("SET RINGTONE");
                        builder.setNegativeText("CANCEL");
                        builder.setPlayEnabled(playRingtoneSwitch.isChecked());
                        builder.setCallback(new RingtoneCallback() {
                            @Override
                            public void onRingtoneSelected(String s, Uri uri) {
                                ringtoneUri = uri;
                                Log.i("1111===>", "" + uri);
                                SharedPreferences.Editor editor = getSharedPreferences("Options", Context.MODE_PRIVATE).edit();
                                editor.putString("names", String.valueOf(uri));
                                editor.commit();
                            }
                        });
                        builder.setExistingUri(ringtoneUri);
                        builder.show();
                    } else {
                        ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    }
                }
            }
        });
    }

    /**
     * Checks a typed entry against the saved PIN and shows a toast saying whether it is right. The
     * dialog closes either way, and nothing is written; it is only a check.
     */
    private void showPinDialog() {

        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enter_pinnum);
        dialog.setCancelable(true);
        final EditText pinField = (EditText) dialog
                .findViewById(R.id.editNumber);
        Button changeButton = (Button) dialog
                .findViewById(R.id.btn_confirm);
        storedPassword = prefs.getString("Password", null);
        changeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same test as the question flow: a null saved PIN fails equals before isEmpty is
                // reached, and an empty saved PIN never matches.
                if (pinField.getText().toString().equals(storedPassword) && !storedPassword.isEmpty()) {
                    Toast.makeText(SettingActivity.this, "PIN right ", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(SettingActivity.this, "Wrong pin entered", Toast.LENGTH_SHORT).show();

                }
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Holds a row's TextView in the view's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView textView;
    }

    /**
     * Adapter over the activity's questions array, one row per question. Each row's position is
     * used as both its item and its id.
     */
    public class QuestionAdapter extends BaseAdapter {

        Context context;
        private LayoutInflater inflater;

        /**
         * Keeps the application context; it is used only to fetch the layout inflater in getView.
         */
        public QuestionAdapter(Context applicationContext) {
            this.context = applicationContext;

        }

        @Override
        public int getCount() {
            return questions.length;
        }

        /**
         * Returns the position itself, not the question text. Callers look the text up in
         * questions by that position.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates row_textview and attaches a new holder only when no recycled view is passed in;
         * otherwise it reuses the holder from the view's tag. In both cases the text is set from
         * questions[position], so a recycled row never keeps its old question.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {


            ViewHolder holder = null;
            if (view == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_textview, null);
                holder = new ViewHolder();

                holder.textView = (TextView) view
                        .findViewById(R.id.textView1);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.textView.setText(questions[position]);
            return view;

        }
    }

}
