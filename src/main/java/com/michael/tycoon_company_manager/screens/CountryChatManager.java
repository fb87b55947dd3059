/*
 * A process-wide singleton that polls the server for country chat messages and caches them in one
 * shared list. startMessagesFetch sends a request at once on its first call and then repeats it
 * through a handler every fetchInterval milliseconds. Responses arrive in messagesReceived, which
 * merges them by id, advances max_message_id, and tells the single registered listener, but only
 * while fetching is active. Messages the user posts enter the cache through addMessage under their
 * server id.
 */
package com.michael.tycoon_company_manager.screens;

import android.os.Handler;
import android.util.Log;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.interfaces.IChatMessageListener;

import java.util.ArrayList;

public class CountryChatManager implements IChatMessageListener
{
    /**
     * Created lazily without synchronization, so getInstance is meant to be called from one
     * thread.
     */
    private static CountryChatManager instance;
    /**
     * Holds at most one listener; setMessagesListener overwrites any earlier one.
     */
    private IChatMessageListener listener;

    /**
     * Never reset, so only the very first start sends an immediate request; later starts wait one
     * interval.
     */
    private boolean fetchStarted = false;
    private boolean shouldFetch = false;
    /**
     * The highest message id seen, sent with every fetch request.
     */
    private int max_message_id = 0;

    /**
     * Defaults to 60000 ms (60 s) unless the remote config value parses.
     */
    private long fetchInterval = 60000;
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            fetchMessages();
            fetchMessagesHandler.postDelayed(this, fetchInterval);
        }
    };

    //The cached messages along all users and companies using the app
    private ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the singleton, where fetches and reposts
     * then run.
     */
    Handler fetchMessagesHandler = new Handler();


    private CountryChatManager()
    {
        try
        {
            // The remote value is in seconds, e.g. "30" gives 30000 ms; a missing or non-numeric
            // value keeps the default and logs an error.
            fetchInterval = Integer.parseInt(RemoteConfigManager.getInstance().getString("country_chat_interval")) * 1000;
        }
        catch (Exception e)
        {
            Log.e(AppResources.TAG, "Error setting fetch interval");
        }


    }

    private void notifyListeners(boolean newMessagesArrvied)
    {
        if(listener != null)
        {
            this.listener.onNewMessagesArrive(newMessagesArrvied);
        }
    }

    public void setMessagesListener(IChatMessageListener listener)
    {
        this.listener = listener;
    }

    public static CountryChatManager getInstance()
    {
        if (instance == null)
            instance = new CountryChatManager();

        return instance;
    }


    public ArrayList<ChatMessage> getChatMessages()
    {
        return this.messages;
    }


    /**
     * Start the timer that constantly asks for new messages
     */
    public void startMessagesFetch()
    {
        if(!fetchStarted)
            fetchMessages();

        fetchMessagesHandler.postDelayed(timerRunnable, fetchInterval);
        fetchStarted = true;
        shouldFetch = true;
    }

    private void fetchMessages()
    {
        try
        {
            RestHttpClientUsage.fetcCountryChatMessages(max_message_id);
        }
        catch (Exception e)
        {
            Log.d(AppResources.TAG,"exception fetching chat messeges: " + e.getMessage());
        }
    }


    /**
     * Cancel the messages fetch completely
     */
    public void stopFetch()
    {
        Log.d(AppResources.TAG,"stopFetch");
        // Clearing the flag also stops notifications for responses that arrive after the stop.
        shouldFetch = false;
        fetchMessagesHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onNewMessagesArrive()
    {

    }

    @Override
    public void onNewMessagesArrive(boolean newMessagesArrvied)
    {

    }

    @Override
    public void onMessagesPosted(int messageId, ChatMessage message)
    {

    }

    public void removeMessagesListener(IChatMessageListener country_chat_room)
    {

    }

    //Main entry for messages
    public void messagesReceived(ArrayList<ChatMessage> messages)
    {
        boolean newFound = false;
        // For a null or empty batch nothing is cached and newFound stays false, but an active
        // listener is still told.
        if(messages != null && messages.size() > 0)
        {
            //get the id of the last message
            int current_max_id = messages.get(messages.size()-1).id;
            if(current_max_id > this.max_message_id)
            {
                this.max_message_id = current_max_id;
                newFound = true;
            }

            for (ChatMessage m : messages)
            {
                // A message posted here is cached already under its id; the fetched copy takes
                // its place, so the list stays in id order.
                for (int i = this.messages.size() - 1; i >= 0; i--)
                {
                    if (this.messages.get(i).id == m.id)
                        this.messages.remove(i);
                }
                this.messages.add(m);
            }
        }

        if(shouldFetch)
            notifyListeners(newFound);
    }

    public void addMessage(ChatMessage message, int message_id)
    {
        // A null message is ignored rather than cached.
        if(this.messages != null && message != null)
        {
            // The server id lets the fetch that returns this message replace this copy.
            message.id = message_id;
            this.messages.add(message);
        }
    }
}
