/*
 * Settings screen holding a sound toggle and Google sign-in used to back up and restore game
 * progress. Pressing sign-in sets flow to FIRST_CONNECT and launches the Google sign-in activity.
 * Its result stores the email in shared preferences under "signed_email" and asks
 * RestHttpClientUsage for an existing backup, with this activity as the IBackUpListener.
 * onBackUpReceived then reacts according to the static flow: with no backup on first connect, it
 * uploads current progress; a found backup offers a restore dialog. The restore button reruns the
 * check with flow set to RECOVER_REQUEST, and sign-out clears the stored email.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.eclipsesource.json.JsonObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.BackUpData;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProgressSaveManager;
import com.michael.tycoon_company_manager.interfaces.IBackUpListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class Settings extends Activity implements IBackUpListener{
    Button back_BT;
    ToggleButton togglebutton;
    SignInButton google_sign_in;
    LinearLayout restore_progress_rl;
    RelativeLayout signin_rl;
    Button google_sign_out;
    Button restore_prog_bt;
    /**
     * Request code matched in onActivityResult to route the sign-in result to handleSignInResult.
     */
    private final int RC_SIGN_IN = 150;
    private final int RC_SAVED_GAMES = 151;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Records which action started the latest backup check, so onBackUpReceived can tell a first
     * connection from a restore request; being static, it is shared by every Settings instance.
     */
    public static int flow;
    public static final int FLOW_FIRST_CONNECT = 0;
    public static final int FLOW_RECOVER_REQUEST = 1;
    private String mCurrentSaveName = "snapshotTemp";
    Context m_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title feature must be requested before setContentView, and its layout set with
        // setFeatureInt afterwards.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.settings);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.icon_and_text_title_bar);

        // Kept so anonymous listeners can reach the activity, for sounds, for the sign-out
        // completion callback and as the backup listener.
        m_context = this;

        TextView textView = (TextView) findViewById(R.id.title_TV);
        textView.setText(MyApplication.getAppContext().getResources().getString(R.string.settings));

        back_BT = (Button) findViewById(R.id.back_BT);
        back_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(m_context, "general_button_click");
                finish();
            }
        });

        togglebutton = (ToggleButton) findViewById(R.id.togglebutton);

        // The toggle shows the in-memory sound flag; onToggleClicked is what persists changes.
        if ( AppResources.is_play_sound) {
            togglebutton.setChecked(true);
        }
        else {
            togglebutton.setChecked(false);
        }


        ProgressSaveManager.getInstance().spillSP();

        signin_rl = (RelativeLayout) findViewById(R.id.signin_rl);
        restore_progress_rl = (LinearLayout) findViewById(R.id.restore_progress_rl);
        restore_prog_bt = (Button) findViewById(R.id.restore_prog_bt);
        google_sign_in = (SignInButton) findViewById(R.id.google_sign_in);
        google_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(AppResources.TAG,"startSignInIntent");
                // Set before launching sign-in so a missing backup is treated as a first
                // connection and the current progress gets uploaded.
                flow = FLOW_FIRST_CONNECT;
                startSignInIntent();
            }
        });
        google_sign_out = (Button) findViewById(R.id.google_sign_out);
        // Runs last, after every view it touches has been looked up.
        checkIfSignedIn();


    }
    @Override
    public void onResume() {
        super.onResume();
        // Registering this activity matters because every dialog here is created on
        // MyApplication.getCurrentActivity().
        MyApplication.setCurrentActivity(Settings.this);
        AppResources.stopallSounds(m_context);

    }
    /**
     * Stores the toggle's new checked state under "is_play_sound" in shared preferences.
     */
    public void onToggleClicked(View view) {
        // Is the toggle on?
        AppResources.playSound(m_context,"general_button_click");
        boolean on = togglebutton.isChecked();
        if (on) {
            AppResources.setValueToShredPrefrences("is_play_sound", true);

        } else {

            AppResources.setValueToShredPrefrences("is_play_sound", false);
        }
    }
/*
log ins functions below
 */
    private void checkIfSignedIn(){
        // Building the client here means sign-out has a client even when the user signed in during
        // an earlier session. A remembered account also refreshes the stored email.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build());
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null){
            AppResources.getSharedPrefs().edit().putString("signed_email",account.getEmail()).apply();
        updateSignedUI(true);
    }else{
        updateSignedUI(false);
        }
    }
    /**
     * An already signed-in account only switches the UI and skips the backup check; otherwise the
     * Google sign-in activity is started, and its answer arrives in onActivityResult.
     */
    private void startSignInIntent(){
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build());
        //check if signed:
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null){
           updateSignedUI(true);
        }
        else{
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled; other results go no further than the super
        // call.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which leads to
            // the catch that shows the sign-in layout again.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null){
                String email = account.getEmail();

                Log.d(AppResources.TAG,"email: " + email);
                AppResources.getSharedPrefs().edit().putString("signed_email",email).apply();
                FireBaseAnalyticsManager.getInstance().logEvent("google_signed_in");

                    try {
                        // Only a non-empty email marks progress as saved and starts the backup
                        // check, whose answer comes back through onBackUpReceived. Any exception
                        // from it is logged, and the UI still switches to signed-in.
                        if (email != null && !email.isEmpty()) {
                            AppResources.getSharedPrefs().edit().putBoolean("progress_saved_b", true).apply();
                            RestHttpClientUsage.checkForBackup(email,this);
                        }
                    } catch (Exception e){
                        Log.d(AppResources.TAG, "Exception getting backup: " + e.getMessage());
                    }


            }
            // Signed in successfully, show authenticated UI.
            updateSignedUI(true);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.d(AppResources.TAG, "signInResult:failed code=" + e.getStatusCode() + " message: " + e.getMessage());
            updateSignedUI(false);
        }
    }
    /**
     * Signed-in hides the sign-in layout, shows the restore layout and registers the restore and
     * sign-out listeners; each call re-registers them, replacing earlier ones. Signed-out only
     * swaps visibility.
     */
    private void updateSignedUI(boolean is_signed){
        if (is_signed) {
            signin_rl.setVisibility(View.GONE);
            restore_progress_rl.setVisibility(View.VISIBLE);
            restore_prog_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sign-out writes an empty email, so after it this button does nothing.
                    String email = AppResources.getSharedPrefs().getString("signed_email","");
                    if (!email.isEmpty()){
                        try {
                            // The recover flow makes a missing backup show a toast instead of
                            // uploading local progress.
                            flow = FLOW_RECOVER_REQUEST;
                            RestHttpClientUsage.checkForBackup(email,(Settings)m_context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            google_sign_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a null client before asking to sign out.
                    if (mGoogleSignInClient != null) {
                        showSignOutDialog("Are you sure you want to sign out? game progress will no longer be saved");
                    }
                }
            });
        }else{
            signin_rl.setVisibility(View.VISIBLE);
            restore_progress_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackUpReceived(BackUpData backUpData) throws JSONException {
        // A null backup means the server has none for this account; the flow decides between a
        // toast and a first upload.
        if (backUpData == null){
            if (flow == FLOW_RECOVER_REQUEST){
                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.no_backup_found_for_this_account),Toast.LENGTH_SHORT);
            }
            if (flow == FLOW_FIRST_CONNECT) {
                String email = AppResources.getSharedPrefs().getString("signed_email", "");
                if (!email.isEmpty()) {
                    // Upload payload: "data" holds spillSP's result, "action" is 0, plus the email
                    // and company id, posted as a JSON string.
                    JsonObject obj = new JsonObject();
                    obj.add("data", ProgressSaveManager.getInstance().spillSP());
                    obj.add("action", 0);
                    obj.add("email", email);
                    obj.add("company_id",AppResources.company_id);
                    RestHttpClientUsage.postBackUpDetails(obj.toString());
                }
                // Shown on first connect even when no email was stored. Arguments hide the cancel
                // button, keep the layout's default label for it, and label the confirm button
                // "CONFIRM".
                showInfoDialog("Successfully connected! your game progress will be saved few times a day. To restore progress use the RESTORE button",false,true,"","CONFIRM");
        }
        }
        else
        {
            // A found backup leads to the restore offer in either flow.
            showBackupFoundDialog(backUpData);
        }
    }
    /*
    DIALOGS BELOW
     */

    private void showSignOutDialog(String str) {
        // Non-cancelable, so only the yes or no buttons close it.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);

        TextView textView = (TextView) dialog.findViewById(R.id.header);
        Button no_BT = (Button) dialog.findViewById(R.id.noBT);
        Button yes_BT = (Button) dialog.findViewById(R.id.yesBT);
        textView.setText(str);

        yes_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out is asynchronous; the stored email is cleared and the UI reverted only
                // in the completion callback, while the dialog closes at once.
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener((Activity) m_context, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // This code will run on the UI thread.
                                AppResources.getSharedPrefs().edit().putString("signed_email","").apply();
                                updateSignedUI(false);
                            }
                        });
                dialog.dismiss();
            }
        });
        no_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

/**
 * Empty label strings keep the layout's default button texts, and the two flags hide buttons. Both
 * buttons only dismiss the dialog.
 */
private void showInfoDialog(String str,boolean show_cancel,boolean show_yes,String no_text, String yes_text) {
    final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.yes_no_dialog);

    TextView textView = (TextView) dialog.findViewById(R.id.header);
    Button no_BT = (Button) dialog.findViewById(R.id.noBT);
    Button yes_BT = (Button) dialog.findViewById(R.id.yesBT);

    if (!no_text.isEmpty()){
        no_BT.setText(no_text);
    }
    if (!yes_text.isEmpty()){
        yes_BT.setText(yes_text);
    }
    if (!show_yes){
        yes_BT.setVisibility(View.GONE);
    }
    if (!show_cancel){
        no_BT.setVisibility(View.GONE);
    }


    textView.setText(str);

    yes_BT.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    });
    no_BT.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    });
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
}

    private void showBackupFoundDialog(final BackUpData backUpData){
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);

        TextView textView = (TextView) dialog.findViewById(R.id.header);
        Button no_BT = (Button) dialog.findViewById(R.id.noBT);
        Button yes_BT = (Button) dialog.findViewById(R.id.yesBT);

        //text:
        SimpleDateFormat s = new SimpleDateFormat("dd,yyyy HH:mm");
        Date backupDate = new Date(AppResources.getSharedPrefs().getLong("last_backup_time",0L));

        // The message comes only from the string resource; nothing about the backup is inserted
        // into it.
        String str = MyApplication.getAppContext().getResources().getString(R.string.game_backup_is_found);
        textView.setText(str);

        yes_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting hands the backup's backup_str to ProgressSaveManager.spillTosP;
                // declining dismisses the dialog and leaves local progress untouched.
                ProgressSaveManager.getInstance().spillTosP(backUpData.backup_str);
                dialog.dismiss();
            }
        });
        no_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
