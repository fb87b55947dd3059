package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.CommunicationItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Help;
import com.michael.tycoon_company_manager.classes.Message;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.WorldCompany;

import org.json.JSONException;

/**
 * The communication center: the player's private messages (AppResources.messages, from the
 * start-up sync) and a form to send one to a company by its id. The map's company dialog passes
 * that id as "company_id_str"; tapping a message puts its sender's id in the form.
 */
public class Communication extends Activity {

    ListView messages_lv;
    TextView no_messages_tv;
    EditText company_id_et, message_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communication);
        messages_lv = (ListView) findViewById(R.id.comm_messages_lv);
        no_messages_tv = (TextView) findViewById(R.id.comm_no_messages_tv);
        company_id_et = (EditText) findViewById(R.id.comm_company_id_et);
        message_et = (EditText) findViewById(R.id.comm_message_et);

        if (getIntent().getStringExtra("company_id_str") != null) {
            company_id_et.setText(getIntent().getStringExtra("company_id_str"));
        }

        messages_lv.setAdapter(new CommunicationItemAdapter(this, AppResources.messages));
        no_messages_tv.setVisibility(AppResources.messages.isEmpty() ? View.VISIBLE : View.GONE);
        messages_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                company_id_et.setText(AppResources.messages.get(position).Sending_company_id);
            }
        });
        // The messages are read once they are shown here.
        AppResources.is_have_new_messages = false;

        ((Button) findViewById(R.id.comm_send_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        if (MyApplication.showCommTut) {
            MyApplication.showCommTut = false;
            showCommunicationTutorial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
    }

    /**
     * An empty message or a company id that is not a number is refused. The recipient's name is
     * taken from the known world companies when it is there.
     */
    private void sendMessage() {
        String id_str = company_id_et.getText().toString().trim();
        String text = message_et.getText().toString();
        int company_id;
        try {
            company_id = Integer.parseInt(id_str);
        } catch (NumberFormatException e) {
            AppResources.ShowToast(this, getString(R.string.comm_enter_company_id), Toast.LENGTH_SHORT);
            return;
        }
        if (text.isEmpty()) {
            AppResources.ShowToast(this, getString(R.string.please_enter_message), Toast.LENGTH_SHORT);
            return;
        }
        String company_name = "";
        for (WorldCompany company : AppResources.world_companies) {
            if (company.id == company_id) {
                company_name = company.name;
                break;
            }
        }
        Message message = new Message(company_id, company_name, String.valueOf(AppResources.company_id), AppResources.company_name,
                text, false, Utills.getTimeDate(System.currentTimeMillis(), "date_time"));
        try {
            RestHttpClientUsage.sendMessage(this, message);
            message_et.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The communication step of the level tutorial. Next hands it back to the company tab through
     * MyApplication.afterCommTut.
     */
    private void showCommunicationTutorial() {
        final Dialog dialog = Utills.newTutorialDialog(this);

        ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.comm_title));
        ((TextView) dialog.findViewById(R.id.subtitle)).setText(Help.communication);
        dialog.findViewById(R.id.tut_progress).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.next_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.afterCommTut = true;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
