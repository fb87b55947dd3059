package com.michael.tycoon_company_manager.classes;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.interfaces.IChatMessageListener;

import java.util.ArrayList;

/**
 * Process-wide cache of the world chat (all chat types), polled from the server while a screen
 * that shows it is started. Listeners hear onNewMessagesArrive() when newer messages arrive.
 */
public class ChatMessagesManager {

    private static ChatMessagesManager instance;

    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    private final ArrayList<IChatMessageListener> listeners = new ArrayList<>();
    private int max_message_id = 0;
    /**
     * Defaults to 60 s; the remote config value is in seconds.
     */
    private long fetchInterval = 60000;
    private final Handler fetchMessagesHandler = new Handler(Looper.getMainLooper());

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            fetchMessages();
            fetchMessagesHandler.postDelayed(this, fetchInterval);
        }
    };

    private ChatMessagesManager() {
        try {
            fetchInterval = Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.CHAT_FETCH_INTERVAL_SECONDS)) * 1000L;
        } catch (Exception e) {
            Log.e(AppResources.TAG, "Error setting chat fetch interval");
        }
    }

    public static ChatMessagesManager getInstance() {
        if (instance == null) {
            instance = new ChatMessagesManager();
        }
        return instance;
    }

    /**
     * Fetches at once and then every interval. A second start replaces the running loop rather
     * than adding another.
     */
    public void startMessagesFetch() {
        fetchMessagesHandler.removeCallbacks(timerRunnable);
        fetchMessagesHandler.post(timerRunnable);
    }

    /**
     * Stops polling once no listener is left, so one screen stopping (e.g. the map, after the chat
     * room it opened has started) does not stop the other's chat.
     */
    public void stopFetch() {
        if (listeners.isEmpty()) {
            fetchMessagesHandler.removeCallbacks(timerRunnable);
        }
    }

    private void fetchMessages() {
        try {
            // Asks only for messages after the highest id held; 0 fetches from the start.
            RestHttpClientUsage.getChatMessages(max_message_id);
        } catch (Exception e) {
            Log.d(AppResources.TAG, "exception fetching chat messages: " + e.getMessage());
        }
    }

    public void addMessagesListener(IChatMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessagesListener(IChatMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keeps the messages newer than those held and tells the listeners when there were any.
     */
    public void messagesReceived(ArrayList<ChatMessage> received) {
        boolean newFound = false;
        if (received != null) {
            for (ChatMessage message : received) {
                if (message.id > max_message_id) {
                    messages.add(message);
                    max_message_id = message.id;
                    newFound = true;
                }
            }
        }
        if (newFound) {
            for (IChatMessageListener listener : new ArrayList<>(listeners)) {
                listener.onNewMessagesArrive();
            }
        }
    }

    /**
     * A new list of the held messages of one chat type (0, 1 tips or 2 misc), oldest first.
     */
    public ArrayList<ChatMessage> getChatMessagesByType(int chat_type) {
        ArrayList<ChatMessage> result = new ArrayList<>();
        for (ChatMessage message : messages) {
            if (message.chat_type == chat_type) {
                result.add(message);
            }
        }
        return result;
    }
}
