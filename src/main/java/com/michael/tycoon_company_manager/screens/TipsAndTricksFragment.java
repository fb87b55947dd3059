/*
 * Shows the tips-and-tricks chat room, which holds the type-1 messages from ChatMessagesManager,
 * in a list, and lets the player post to it or privately message the company behind a tapped
 * message. The view references are looked up in onActivityCreated, the list is rebuilt in onResume
 * and on each new-message callback, and the manager's listener registration is held only between
 * onStart and onStop. Posting goes through validation in a dialog, then a word filter, and then
 * RestHttpClientUsage.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.ChatMessagesManager;
import com.michael.tycoon_company_manager.classes.ChatRoomItemAdapter;
import com.michael.tycoon_company_manager.classes.Message;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IChatMessageClicked;
import com.michael.tycoon_company_manager.interfaces.IChatMessageListener;

import org.json.JSONException;

public class TipsAndTricksFragment extends Fragment implements IChatMessageListener, IChatMessageClicked {

    ListView tips_messgesListView;
    Button newMessageTT;
    TextView no_messagesTT;
    /**
     * Replaced with a new instance on every rebuild rather than updated in place.
     */
    ChatRoomItemAdapter adapter;
    /**
     * The hosting activity captured in onActivityCreated, used later as the context for sending
     * personal messages.
     */
    Context m_context;
    private static int listSize;
    private boolean isFirstArrival = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.chat_room_tips_and_tricks, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_context = getActivity();
        // These lookups go through the activity, so the fragment's layout must already be attached
        // to it when this runs.
        tips_messgesListView = (ListView) getActivity().findViewById(R.id.tips_messgesListView);
        newMessageTT = (Button) getActivity().findViewById(R.id.newMessageTT);
        no_messagesTT = (TextView) getActivity().findViewById(R.id.no_messagesTT);

        newMessageTT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPostMessageDialog();

            }
        });


        // chat room type 1 holds the tips and tricks messages
        if (ChatMessagesManager.getInstance().getChatMessagesByType(1).size() > 0) {
            no_messagesTT.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up messages that arrived while the fragment was paused.
        reSetAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        setUI();
        // Registering here and removing in onStop means callbacks reach this fragment only while
        // it is started.
        ChatMessagesManager.getInstance().addMessagesListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatMessagesManager.getInstance().removeMessagesListener(this);
    }

    @Override
    public void onMessagesPosted(int messagePosted, ChatMessage chatMessage) {

    }


    @Override
    public void onNewMessagesArrive(boolean arrive_to) {

    }

    @Override
    public void onNewMessagesArrive() {
        try {
            // Hidden unconditionally, because a new-message callback implies the list is no longer
            // empty.
            no_messagesTT.setVisibility(View.GONE);

            ChatMessagesManager.getInstance().getChatMessagesByType(1).size();

            // start this only if we are on current Activity ChatRoom
            if (MyApplication.getCurrentActivity().getClass().getSimpleName().equals("ChatRoom")) {
                // The list is touched through runOnUiThread so that the adapter swap happens on
                // the main thread.
                MyApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        reSetAdapter();
                    }
                });


            } else {
                Log.e(AppResources.TAG, "onNewMessagesArrive current activity is not ChatRoom!");
            }
        } catch (Exception e) {
            // Any exception thrown here is logged instead of reaching the manager that made the
            // callback.
            Log.e(AppResources.TAG, "onNewMessagesArrive exception " + e.getMessage());
        }
    }


    private void setUI() {


    }


    private void reSetAdapter() {
        // The adapter gets this fragment as its click listener, which is how taps reach
        // onMessageClicked.
        adapter = new ChatRoomItemAdapter(getActivity(), ChatMessagesManager.getInstance().getChatMessagesByType(1), this);
        tips_messgesListView.setAdapter(adapter);
        // Scrolls to the newest entry: with 5 messages, this selects position 4.
        tips_messgesListView.setSelection(ChatMessagesManager.getInstance().getChatMessagesByType(1).size() - 1);

        isFirstArrival = false;
    }


    private void showPostMessageDialog() {

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_text_and_button);

        final EditText editText = (EditText) dialog.findViewById(R.id.editText);
        Button submit = (Button) dialog.findViewById(R.id.submit);

        TextView to_company = (TextView) dialog.findViewById(R.id.to_company);
        // A public post has no recipient, so the recipient label from the shared layout is hidden.
        to_company.setVisibility(View.GONE);


        editText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editText.getText().toString().isEmpty()) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.please_enter_message), Toast.LENGTH_SHORT);
                } else if (editText.getText().toString().length() > 150) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.max_text_size_is_150_currenty_have) + " " + editText.getText().toString().length(), Toast.LENGTH_SHORT);
                } else {
                    // Chat type 1 puts the post in this room, and the sender is the player's own
                    // company from AppResources.
                    ChatMessage chatMessage = new ChatMessage(editText.getText().toString(), AppResources.company_id, AppResources.company_name, 1, Utills.getTimeDate(System.currentTimeMillis(), "date_time"));
                    postNewMessage(chatMessage);
                    // The dialog closes once postNewMessage returns, even when the word filter
                    // rejected the text.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }


    private void postNewMessage(ChatMessage chatMessage) {
        try {
            // contains is case-sensitive, so only exact-case matches of the three listed words
            // block the post.
            if (chatMessage.text.contains("fuck") || chatMessage.text.contains("bitch") || chatMessage.text.contains("shit")) {

                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.using_bad_language), Toast.LENGTH_LONG);

            } else {

                RestHttpClientUsage.postNewChat(chatMessage);
            }
        } catch (JSONException e) {
            // A JSONException from building the request is reported as a connection problem.
            AppResources.ShowToast(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.error_posting_please_check_your_internet_connection), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onMessageClicked(ChatMessage chatMessage) {
        // Reached from ChatRoomItemAdapter when a message row is tapped.
        openSendPersonalMessage(chatMessage);
    }

    private void openSendPersonalMessage(final ChatMessage chatMessage) {

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.setContentView(R.layout.edit_text_and_button);
        dialog.setTitle("Send personal message");

        final EditText editText = (EditText) dialog.findViewById(R.id.editText);
        Button submit = (Button) dialog.findViewById(R.id.submit);
        TextView to_company = (TextView) dialog.findViewById(R.id.to_company);
        editText.requestFocus();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Shows the recipient as "name (id)", taken from the tapped message's sender.
        to_company.setText(chatMessage.sending_company_name + " (" + chatMessage.sending_company_id + ")");

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editText.getText().toString().isEmpty()) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.please_enter_message), Toast.LENGTH_SHORT);
                } else if (editText.getText().toString().length() > 150) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.max_text_size_is_150_currenty_have) + " " + editText.getText().toString().length(), Toast.LENGTH_SHORT);
                } else {
                    // Integer.valueOf runs outside the try, so sending_company_id must parse as an
                    // int. The message goes from the player's company to the tapped message's
                    // sender.
                    Message message = new Message(Integer.valueOf(chatMessage.sending_company_id), AppResources.company_name, String.valueOf(AppResources.company_id), AppResources.company_name,
                            editText.getText().toString(), false, Utills.getTimeDate(System.currentTimeMillis(), "date time"));
                    try {
                        // Send failures are reported to the user, and the dialog stays open.
                        RestHttpClientUsage.sendMessage(m_context, message);
                        // Dismissal comes after sendMessage, so it is skipped when sendMessage
                        // throws.
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e(AppResources.TAG, "sendMessage exception " + e.getMessage());
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_posting_please_check_your_internet_connection), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        dialog.show();

    }


}
