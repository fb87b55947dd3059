/*
 * Callback handing over the chat message that was clicked.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.ChatMessage;

public interface IChatMessageClicked {

    void onMessageClicked(ChatMessage message);
}
