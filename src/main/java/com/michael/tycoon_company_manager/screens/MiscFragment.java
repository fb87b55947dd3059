/*
 * Shows the misc chat room, the type 2 messages held by the ChatMessagesManager singleton, as a
 * list, and lets the user post to the room or send a personal message to a message's sender.
 * onActivityCreated binds the views and wires the new-message button. onStart registers the
 * fragment with the manager and onStop unregisters it, so arrivals only reach it while it is
 * started. onResume and each arrival rebuild the adapter from the manager's current list. Tapping
 * an item comes back through the adapter as onMessageClicked and opens a dialog addressed to that
 * message's sending company.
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

import androidx.annotation.Nullable;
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

/**
 * The fragment serves as both the manager's arrival listener and the click callback handed to each
 * adapter it builds as this.
 */
public class MiscFragment extends Fragment implements IChatMessageListener,IChatMessageClicked {

    ListView misc_messgesListView;
    private static int listSize;
    private boolean isFirstArrival = true;

    Button newMessageMI;
    TextView no_messagesMI;
    Context m_context;

    ChatRoomItemAdapter adapter;

    public MiscFragment() {
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_room_misc, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        m_context = getActivity();
        // Lookups go through the host activity rather than the fragment's own view. They succeed
        // because the layout inflated in onCreateView is already attached to the activity's view
        // tree when onActivityCreated runs.
        misc_messgesListView = getActivity().findViewById(R.id.misc_messgesListView);
        newMessageMI = getActivity().findViewById(R.id.newMessageMI);
        no_messagesMI = getActivity().findViewById(R.id.no_messagesMI);
        newMessageMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostMessageDialog();
            }
        });
        // chat type 2 holds the misc room messages
        if(ChatMessagesManager.getInstance().getChatMessagesByType(2).size()>0)
            no_messagesMI.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on resume picks up messages that arrived while the fragment was stopped,
        // because the listener is removed in onStop.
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

        // Registration here pairs with the removal in onStop.
        ChatMessagesManager.getInstance().addMessagesListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatMessagesManager.getInstance().removeMessagesListener(this);
    }

    /**
     * The refresh is posted to the UI thread of MyApplication's current activity, and only when
     * that activity's simple class name is exactly "ChatRoom"; otherwise it just logs. Any
     * exception, including a NullPointerException when getCurrentActivity returns null, is logged
     * rather than thrown back to the manager.
     */
    @Override
    public void onNewMessagesArrive() {
        try {

            no_messagesMI.setVisibility(View.GONE);

            int size = ChatMessagesManager.getInstance().getChatMessagesByType(2).size();


            if (MyApplication.getCurrentActivity().getClass().getSimpleName().equals("ChatRoom")) {

                MyApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reSetAdapter();
                    }
                });
            } else
                Log.e(AppResources.TAG, "onNewMessagesArrive current activity is not ChatRoom!");
        } catch (Exception e) {
            Log.e(AppResources.TAG, "onNewMessagesArrive exception " + e.getMessage());
        }
    }





    /**
     * A fresh adapter is built over the manager's current type 2 list on every call. setSelection
     * then scrolls to the last entry: with 3 messages it selects position 2, and with an empty
     * list the argument is -1.
     */
    private void reSetAdapter() {
        adapter = new ChatRoomItemAdapter(getActivity(), ChatMessagesManager.getInstance().getChatMessagesByType(2),this);
        misc_messgesListView.setAdapter(adapter);

        misc_messgesListView.setSelection(ChatMessagesManager.getInstance().getChatMessagesByType(2).size()-1);
        isFirstArrival = false;
    }
    private void setUI() {
    }


    private void showPostMessageDialog() {
        // The dialog is attached to MyApplication's current activity, not to getActivity().
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_text_and_button);
        final EditText editText = dialog.findViewById(R.id.editText);
        Button submit = dialog.findViewById(R.id.submit);
        TextView to_company = dialog.findViewById(R.id.to_company);
        // The recipient label is hidden because a room post has no single recipient.
        to_company.setVisibility(View.GONE);
        editText.requestFocus();
        // Together with requestFocus, this opens the soft keyboard as soon as the dialog shows.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is checked in order. Empty text shows a toast, and text over 150
                // characters shows a toast with the current length appended, for example " 163".
                // In both cases the dialog stays open.
                if (editText.getText().toString().isEmpty())
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.please_enter_message), Toast.LENGTH_SHORT);
                else if (editText.getText().toString().length() > 150)
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.max_text_size_is_150_currenty_have) + " " + editText.getText().toString().length(), Toast.LENGTH_SHORT);
                else {
                    // Type 2 matches the filter the list uses, so an accepted post belongs to this
                    // room. The message carries the user's own company id and name.
                    ChatMessage m = new ChatMessage(editText.getText().toString(), AppResources.company_id, AppResources.company_name, 2, Utills.getTimeDate(System.currentTimeMillis(), "date_time"));
                    postNewMessage(m);
                    // Dismissal follows postNewMessage whatever its outcome, so the dialog also
                    // closes when the text is blocked or posting throws.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }


    /**
     * Text containing any of the three listed words as a substring only produces a warning toast
     * and is never sent. Other text goes to RestHttpClientUsage.postNewChat, and a JSONException
     * from it becomes a connection-error toast shown through the application context.
     */
    private void postNewMessage(ChatMessage m) {
        try {
            if (m.text.contains("fuck") || m.text.contains("bitch") || m.text.contains("shit")) {
                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.using_bad_language), Toast.LENGTH_LONG);
            }
            else {
                RestHttpClientUsage.postNewChat(m);
            }
        } catch (JSONException e) {
            AppResources.ShowToast(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.error_posting_please_check_your_internet_connection), Toast.LENGTH_SHORT);
        }
    }

    /**
     * This IChatMessageListener callback and the one below do nothing here; refreshing happens in
     * the no-argument onNewMessagesArrive.
     */
    @Override
    public void onMessagesPosted(int successCode, ChatMessage lastMessage) {
    }

    @Override
    public void onNewMessagesArrive(boolean isNewMessage) {
    }


    @Override
    public void onMessageClicked(ChatMessage item) {
        openSendPersonalMessage(item);
    }


    /**
     * Opens a dialog for a private message to the company that sent the tapped room message. The
     * same edit_text_and_button layout is used, but the recipient label is shown instead of
     * hidden.
     */
    private void openSendPersonalMessage(final ChatMessage personToSendTo){
        final Dialog searchDialog = new Dialog(MyApplication.getCurrentActivity());
        searchDialog.setContentView(R.layout.edit_text_and_button);
        // Unlike the post dialog, no FEATURE_NO_TITLE is requested, so this title is displayed.
        searchDialog.setTitle("Send personal message");
        final EditText editText = searchDialog.findViewById(R.id.editText);
        Button submit = searchDialog.findViewById(R.id.submit);
        TextView to_company = searchDialog.findViewById(R.id.to_company);
        editText.requestFocus();
        searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The label shows the recipient as "name (id)".
        to_company.setText(personToSendTo.sending_company_name + " (" + personToSendTo.sending_company_id + ")");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation matches the room-post dialog: text must be non-empty and at most 150
                // characters.
                if (editText.getText().toString().isEmpty())
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.please_enter_message), Toast.LENGTH_SHORT);
                else if (editText.getText().toString().length() > 150)
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.max_text_size_is_150_currenty_have) + " " + editText.getText().toString().length(), Toast.LENGTH_SHORT);
                else {
                    // The recipient id is converted from the tapped message's sending_company_id
                    // with Integer.valueOf. The sender fields come from AppResources.
                    Message message = new Message(Integer.valueOf(personToSendTo.sending_company_id), AppResources.company_name, String.valueOf(AppResources.company_id), AppResources.company_name, editText.getText().toString(), false, Utills.getTimeDate(System.currentTimeMillis(), "date time"));
                    try {
                        // The dialog is dismissed only if sendMessage returns normally. On any
                        // exception it stays open with the typed text so the user can retry.
                        RestHttpClientUsage.sendMessage(m_context, message);
                        searchDialog.dismiss();
                    } catch (Exception e) {
                        Log.e(AppResources.TAG, "sendMessage exception " + e.getMessage());
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_posting_please_check_your_internet_connection), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        searchDialog.show();
    }

}
