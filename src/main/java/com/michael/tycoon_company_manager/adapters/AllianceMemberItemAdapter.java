/*
 * Turns a list of AllianceMember records into rows. It reads the player's company id and alliance
 * from AppResources to decide whether a row gets a remove button. A removal is sent to the server
 * through RestHttpClientUsage.throwFromAlliance with the row's position and the
 * IAllianceMemberrmoved listener, which the adapter only passes along. A null member list shows as
 * an empty list.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AllianceMember;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IAllianceMemberrmoved;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Alliance member rows: flag, "name #id" and world rank. The alliance's creator gets a remove
 * button on every other member's row.
 */
public class AllianceMemberItemAdapter extends BaseAdapter {

    Context m_context;
    ArrayList<AllianceMember> members;
    /**
     * Handed to each removal request; no code here calls it directly.
     */
    IAllianceMemberrmoved listener;

    public AllianceMemberItemAdapter(Context context, ArrayList<AllianceMember> members, IAllianceMemberrmoved listener) {
        this.m_context = context;
        this.members = members;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem and getView still index into the list.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.alliance_member_item, parent, false);
        }
        // member and position are final so that the click listener below captures the row it was
        // bound for.
        final AllianceMember member = members.get(position);
        Utills.setFlag((ImageView) convertView.findViewById(R.id.member_flag_iv), member.country);
        ((TextView) convertView.findViewById(R.id.member_name_tv)).setText(member.company_name + " #" + member.company_id);
        ((TextView) convertView.findViewById(R.id.member_rank_tv)).setText("" + member.world_rank);

        Button remove_bt = (Button) convertView.findViewById(R.id.member_remove_bt);
        // All three conditions must hold: the player has an alliance, the player is its creator,
        // and the row is not the player's own company. A creator therefore never gets a button on
        // their own row.
        if (AppResources.my_alliance != null && AppResources.my_alliance.getCreator_id() == AppResources.company_id
                && member.company_id != AppResources.company_id) {
            remove_bt.setVisibility(View.VISIBLE);
            remove_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The server's answer removes the row at this position and calls the
                        // listener.
                        RestHttpClientUsage.throwFromAlliance(member.company_id, member.company_name, position, listener);
                    } catch (JSONException e) {
                        // A JSON failure while building the request is only printed to the log;
                        // the player sees no message.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Hidden explicitly because a recycled row may have shown the button for an earlier
            // member.
            remove_bt.setVisibility(View.GONE);
        }
        return convertView;
    }
}
