/*
 * Adapts a list of messages to recycled rows, filling three text views per row from the message at
 * that position.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.Message;

import java.util.ArrayList;

/**
 * Message rows (private messages and the alliance wall): the sender as "name #id", the text and
 * the date. A null list shows no rows.
 */
public class CommunicationItemAdapter extends BaseAdapter {

    Context m_context;
    ArrayList<Message> messages;

    public CommunicationItemAdapter(Context context, ArrayList<Message> messages) {
        this.m_context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // Null gives an empty list view; getItem and getView assume a non-null list once rows
        // exist.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no recycled row is given; all three texts are overwritten every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.communication_item, parent, false);
        }
        // The sender line joins name and id, e.g. name "Nova" and id 42 shows "Nova #42".
        Message message = messages.get(position);
        ((TextView) convertView.findViewById(R.id.comm_item_from_tv)).setText(message.Sending_company_name + " #" + message.Sending_company_id);
        ((TextView) convertView.findViewById(R.id.comm_item_text_tv)).setText(message.message_text);
        ((TextView) convertView.findViewById(R.id.comm_item_date_tv)).setText(message.date_time);
        return convertView;
    }
}
