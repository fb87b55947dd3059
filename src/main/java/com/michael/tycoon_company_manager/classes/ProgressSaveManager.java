package com.michael.tycoon_company_manager.classes;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eclipsesource.json.JsonObject;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.interfaces.IBackUpListener;

import java.util.Map;

import org.json.JSONException;

/*
This class handles saving the company progress in order to sync the progress between the devices of the same user
 */

public class ProgressSaveManager implements IBackUpListener
{
    private static ProgressSaveManager instance =null;

    public static  final String EMAIL_KEY="signed_email";
    public static  final String LAST_BACKUP_TIME_KEY="last_backup_time";
    public static   final String BACK_UP_KEY_PREFIX="BBB_";


    //chars dividers of the value when converting the sp file to a backup string to send to the server
    private static String VALUES_DIVIDER="&&";
    private static String KEY_VAL_DIVIDER="||";
    private static String VAL_TYPE_DIVIDER="!!";


    public static ProgressSaveManager getInstance()
    {
        if(instance==null) instance=new ProgressSaveManager();
        return instance;
    }

    public ProgressSaveManager()
    {
        String email = AppResources.getSharedPrefs().getString(EMAIL_KEY, "");
        if(!email.isEmpty())//if there is a signed in email
        {
            AppResources.getSharedPrefs().edit().putBoolean("progress_saved_b",true).apply();//set progress saved to true
        }
        long now = System.currentTimeMillis();
        long last_time_backup = AppResources.getSharedPrefs().getLong(LAST_BACKUP_TIME_KEY, 0);//get the last time a backup was sent to the server

        // Runs on construction, so the first getInstance call may send a backup. A missing backup
        // time reads as 0, and parseInt throws if the remote value is not a whole number.
        if (!email.isEmpty() && AppResources.getTimesDiffrence(now, last_time_backup, 2) > Integer.parseInt(RemoteConfigManager.getInstance().getString("save_progress_interval")))//if there is a sigend in email and the last backup time was enough time ago(value coming from the remote config)
        {
            sendBackUp(email);//send a backip
        }

    }


    public void sendBackUp(String email)
    {
        try
        {
            JsonObject object=new JsonObject();
            // The server tells requests apart by this action code; 0 marks a backup upload.
            object.add("action",0);//0=backup
            object.add("data",spillSP());//appen the string   data that contains the sp value in the form of a string
            object.add("email",email);//the signed in email
            object.add("company_id",AppResources.company_id);//the company id
            RestHttpClientUsage.postBackUpDetails(object.toString());//send the request
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    //fucntions to create a string of the data on the sp for backup propuses. the structure:key||value!!type&&

    public String spillSP()//convert data of the sp to a custom string
    {
        String savedValue = "";
        for (Map.Entry<String, ?> entry : AppResources.getSharedPrefs().getAll().entrySet()) //enumerate over all the items in the sp
        {
            String appended_value = entry.getKey();
            // Key names are compared after the prefix is stripped, so one exclusion rule covers
            // both the plain and prefixed forms; the key itself is saved as stored.
            if (entry.getKey().indexOf(BACK_UP_KEY_PREFIX) >= 0)
            {
                appended_value = entry.getKey().substring(BACK_UP_KEY_PREFIX.length());//remove the prefix
            }

            //dont backup the following items on the sp
            if ((appended_value == null || appended_value.equals("contracts") || appended_value.equals("gs_list") || appended_value.equals("tt_list") || appended_value.equals("mi_list") || appended_value.equals("news") || appended_value.equals("actions") || appended_value.contains("price") || appended_value.equals("number_of_ads_seen_daily") || appended_value.equals("total_companies") || appended_value.equals("ranking") || appended_value.equals("last_patriotisam_replenish_time_key") || appended_value.equals("last_interstatial_display") || appended_value.equals("next_time_for_action_raise") || appended_value.equals("economy_rank") || appended_value.equals("double_attack_points_rewarded")))
            {
                continue;
            }

            if (savedValue.isEmpty())
            {
                // Example: a Long 500 stored under "BBB_cash" becomes "BBB_cash||500!!l", and entries
                // are joined with "&&". Keys and values must not contain any divider, or restoring
                // splits them wrongly.
                String type = getShortType(entry.getValue().getClass().getSimpleName(),entry.getValue().toString());
                savedValue += entry.getKey() + KEY_VAL_DIVIDER + entry.getValue().toString() + VAL_TYPE_DIVIDER + type;
            } else
            {
                String type = getShortType(entry.getValue().getClass().getSimpleName(),entry.getValue().toString());
                savedValue += VALUES_DIVIDER + entry.getKey() + KEY_VAL_DIVIDER + entry.getValue().toString() + VAL_TYPE_DIVIDER + type;
            }
        }
        return savedValue;
    }

    private String getShortType(String type, String v)//get the short type "s"/"i"/"l"/"t"/"f"
    {
        // Types not listed here, such as Float or string sets, get "u", and spillTosP writes
        // nothing for "u", so they are lost on restore.
        if (type.equals("String")) return "s";
        if (type.equals("Integer")) return "i";
        if (type.equals("Long")) return "l";
        if (type.equals("Boolean"))
        {
            // For booleans the letter carries the value, so the value text is never read back.
            if (v.equals("true")) return "t";
            else return "f";
        }
        return "u";//not yet defined
    }

    public void spillTosP(String data)//convert custom string containing sp data to write to the sp
    {
        // Null or empty data returns before the clear, so existing preferences stay untouched.
        if (data == null || data.isEmpty()) return;
        // split takes a regular expression; "&&" is literal there, but a new divider with regex
        // symbols would need quoting.
        String[] saved = data.split(VALUES_DIVIDER);//ecah vlue saved in it's own String element
        // Cleared in the same commit as the writes, so only backed-up keys remain afterwards, including the loss
        // of the signed-in email unless it was in the backup.
        SharedPreferences.Editor editor = AppResources.getSharedPrefs().edit().clear();//we must delete the sp!!!!!
        for (int i = 0; i < saved.length; i++)
        {
            String key = saved[i].substring(0, saved[i].indexOf(KEY_VAL_DIVIDER));

            String value = saved[i].substring(saved[i].indexOf(KEY_VAL_DIVIDER) + KEY_VAL_DIVIDER.length(), saved[i].indexOf(VAL_TYPE_DIVIDER));

            String type = saved[i].substring(saved[i].indexOf(VAL_TYPE_DIVIDER) + VAL_TYPE_DIVIDER.length());

            if (type.equals("s"))
            {
                editor.putString(key, value);
            } else if (type.equals("i"))
            {
                editor.putInt(key, Integer.parseInt(value));
            } else if (type.equals("l"))
            {
                editor.putLong(key, Long.parseLong(value));
            } else if (type.equals("t"))
            {
                editor.putBoolean(key, true);
            } else if (type.equals("f"))
            {
                editor.putBoolean(key, false);
            }
        }
        // commit writes synchronously, so the data is on disk before the dialog's button ends the
        // process.
        editor.commit();
        showProgressRestoredialog();
    }

    @Override
    public void onBackUpReceived(BackUpData backUpData) throws JSONException
    {

    }

    private void showProgressRestoredialog()
    {
        // Restored values take effect only after a restart, so the dialog cannot be cancelled and
        // its single button closes the app.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.header);
        Button yes = (Button) dialog.findViewById(R.id.yesBT);
        Button no=(Button)dialog.findViewById(R.id.noBT);
        text.setText(MyApplication.getAppContext().getResources().getString(R.string.game_progress_is_restored_to_take_effetch_please));
        yes.setText(MyApplication.getAppContext().getResources().getString(R.string.close));
        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ExitNotifier.getInstance().doExit(true);
                MyApplication.getCurrentActivity().finish();
                System.exit(0);
                dialog.dismiss();
            }
        });
        no.setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public void test()
    {
        spillSP();
    }
}
