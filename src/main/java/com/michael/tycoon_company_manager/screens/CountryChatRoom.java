/*
 * Fragment for the country chat room, which lists the messages held by CountryChatManager and lets
 * the player post new ones. onStart makes it the manager's listener and starts polling, and onStop
 * stops polling. Whenever new messages arrive or a post succeeds, the adapter is rebuilt over the
 * manager's shared list. The scroll position is kept through current_cursor_selection, or the list
 * jumps to the end after the user posts. Posting goes through a dialog that checks length, rejects
 * some words locally, and sends the message through RestHttpClientUsage, which calls back
 * onMessagesPosted.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.ChatRoomItemAdapter;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IChatMessageClicked;
import com.michael.tycoon_company_manager.interfaces.IChatMessageListener;

import org.json.JSONException;

public class CountryChatRoom extends Fragment implements IChatMessageListener, IChatMessageClicked
{
    ListView country_chat_lv;
    TextView no_messages_label;
    Button new_message_bt;
    ChatRoomItemAdapter adapter;

    boolean isFirstArrival = true;

    /**
     * Index of the first visible row, kept up to date by the scroll listener and restored each
     * time the adapter is rebuilt.
     */
    int current_cursor_selection = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.country_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Found through the activity, so the chat layout must already be attached to it.
        country_chat_lv = (ListView) getActivity().findViewById(R.id.country_chat_lv);
        no_messages_label = (TextView) getActivity().findViewById(R.id.no_messages_label);
        new_message_bt = (Button) getActivity().findViewById(R.id.new_message_bt);

        new_message_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPostMessageDialog();
            }
        });

        //track the first visible item of the list while scrolling
        country_chat_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Save the current position of the first visible item
                current_cursor_selection = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
        });


        setAdapter(false);

        if(CountryChatManager.getInstance().getChatMessages() != null && CountryChatManager.getInstance().getChatMessages().size() > 0)
        {
            // Scrolls after a 100 ms delay rather than right after setAdapter; with 20 cached
            // messages it scrolls to position 19 and records that as the cursor.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    current_cursor_selection = CountryChatManager.getInstance().getChatMessages().size() - 1;
                    country_chat_lv.smoothScrollToPosition(CountryChatManager.getInstance().getChatMessages().size() - 1);
                }
            },100);

        }
    }

    private void setAdapter(boolean scrollToEnd)
    {
        // The empty label follows the manager's cache at the moment the adapter is built.
        if(CountryChatManager.getInstance().getChatMessages() != null && CountryChatManager.getInstance().getChatMessages().size() > 0)
            no_messages_label.setVisibility(View.GONE);
        else
            no_messages_label.setVisibility(View.VISIBLE);

        // The adapter wraps the manager's own list object, not a copy made here.
        this.adapter = new ChatRoomItemAdapter(getActivity(), CountryChatManager.getInstance().getChatMessages() ,this);
        this.country_chat_lv.setAdapter(adapter);

        // True only after the user's own post; polling updates keep the user's scroll position.
        if(scrollToEnd)
        {
            current_cursor_selection = CountryChatManager.getInstance().getChatMessages().size() - 1;
            this.country_chat_lv.setSelection(CountryChatManager.getInstance().getChatMessages().size() - 1);
        }
        else
        {
            country_chat_lv.setSelection(current_cursor_selection);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();



    }

    @Override
    public void onPause()
    {
        super.onPause();


    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Paired with onStop, so polling runs only while the fragment is started.
        CountryChatManager.getInstance().setMessagesListener(this);
        CountryChatManager.getInstance().startMessagesFetch();
        setUI();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        CountryChatManager.getInstance().removeMessagesListener(this);
        CountryChatManager.getInstance().stopFetch();
    }

    private void setUI()
    {

    }

    @Override
    public void onNewMessagesArrive()
    {

    }

    @Override
    public void onNewMessagesArrive(boolean newMessagesArrvied)
    {
        // A batch with no id above the previous maximum leaves the list untouched.
        if(newMessagesArrvied)
            setAdapter(false);
    }

    @Override
    public void onMessageClicked(ChatMessage message)
    {

    }

    private void showPostMessageDialog()
    {
        // The dialog is built on the current activity rather than this fragment's.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_text_and_button);

        final EditText editText = (EditText) dialog.findViewById(R.id.editText);
        final Button post = (Button) dialog.findViewById(R.id.submit);

        TextView to_company = (TextView) dialog.findViewById(R.id.to_company);
        to_company.setVisibility(View.GONE);

        editText.requestFocus();
        // Opens the soft keyboard as soon as the dialog shows.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        post.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empty text is checked first; text over 150 characters is rejected with its
                // length in the toast, e.g. 151 characters shows 151.
                if(editText.getText().toString().isEmpty())
                {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.please_enter_message), 0);
                }
                else if(editText.getText().toString().length() > 150)
                {
                    String msg = MyApplication.getAppContext().getResources().getString(R.string.max_text_size_is_150_currenty_have) + " " + editText.getText().toString().length();
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), msg, 0);
                }
                else
                {
                    String m_date = Utills.getTimeDate(System.currentTimeMillis(), "date_time");
                    ChatMessage message = new ChatMessage(editText.getText().toString(), AppResources.company_id, AppResources.company_name, 2, m_date);
                    postNewMessage(message);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    private void postNewMessage(ChatMessage message)
    {
        try
        {
            // A plain case-sensitive substring check on the text; a match shows a warning toast
            // and nothing is sent.
            if(message.text.contains("fuck") || message.text.toString().contains("bitch") || message.text.toString().contains("shit"))
            {
                AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.using_bad_language), 1);
                return;
            }
            // Passing this fragment routes the server's reply to onMessagesPosted.
            RestHttpClientUsage.postNewCountryChat(message, this);
        }
        catch (JSONException e)
        {
            AppResources.ShowToast(MyApplication.getAppContext(),MyApplication.getAppContext().getResources().getString(R.string.error_posting_please_check_your_internet_connection), 0);
        }
    }

    @Override
    public void onMessagesPosted(int messageId, ChatMessage message)
    {
        // Shown at once; the poll that returns it under this server id replaces the cached copy.
        CountryChatManager.getInstance().addMessage(message, messageId);
        // Rebuilds the list and jumps to the end so the just-posted message is in view.
        setAdapter(true);
        // Records that the player has sent at least one country chat message.
        AppResources.getSharedPrefs().edit().putBoolean("count_chat_mes_sent",true).apply();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // The flag defaults to false, so the help dialog appears once and then never again
            // while the preference is kept.
            if(!AppResources.getSharedPrefs().getBoolean("country_chat_show", false))
            {
                AppResources.getSharedPrefs().edit().putBoolean("country_chat_show",true).apply();
                AppResources.showHelpDailog(MyApplication.getCurrentActivity(),"COUNTRY CHAT ROOM","All country players can gather here and discuss national matters\n\nNotice that cursing, bad language or any other sort of offensive language is totally prohibited. Using such language will expose you to getting banned from the game");
            }
        }
    }


}
