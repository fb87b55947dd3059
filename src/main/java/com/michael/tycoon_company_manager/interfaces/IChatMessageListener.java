/*
 * Chat callbacks: two arrival notices, one taking a flag, and a posted ChatMessage with its id.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.ChatMessage;

public interface IChatMessageListener {

    void onNewMessagesArrive();

    void onNewMessagesArrive(boolean newMessagesArrived);

    void onMessagesPosted(int messageId, ChatMessage message);
}
