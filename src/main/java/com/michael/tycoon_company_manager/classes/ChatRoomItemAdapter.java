/*
 * Maps a list of chat messages onto recycled list rows, one message per row by position. The
 * adapter keeps a reference to the caller's list rather than a copy, so rows reflect whatever that
 * list holds when the view redraws.
 */
package com.michael.tycoon_company_manager.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.interfaces.IChatMessageClicked;

import java.util.ArrayList;

/**
 * Chat room rows: "name (id)", the text and the date. Tapping a row hands its message to the
 * listener.
 */
public class ChatRoomItemAdapter extends BaseAdapter {

    Context m_context;
    ArrayList<ChatMessage> messages;
    IChatMessageClicked listener;

    public ChatRoomItemAdapter(Context context, ArrayList<ChatMessage> messages, IChatMessageClicked listener) {
        this.m_context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts and click handler until all of them are set again
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.chat_room_item, parent, false);
        }
        // Captured as final so the click handler keeps this row's message even after the view is
        // reused.
        final ChatMessage message = messages.get(position);
        ((TextView) convertView.findViewById(R.id.chat_item_name_tv)).setText(message.sending_company_name + " (" + message.sending_company_id + ")");
        ((TextView) convertView.findViewById(R.id.chat_item_text_tv)).setText(message.text);
        ((TextView) convertView.findViewById(R.id.chat_item_date_tv)).setText(message.date_time);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    listener.onMessageClicked(message);
                }
            }
        });
        return convertView;
    }
}
