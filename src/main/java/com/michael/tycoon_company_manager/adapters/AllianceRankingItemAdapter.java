/*
 * Fills ranking rows from Alliance getters. Two constructor flags choose whether the country flag
 * and the member count appear. Each getView call sets every text and both visibilities, so a
 * recycled row is fully redrawn for its new alliance.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.Alliance;
import com.michael.tycoon_company_manager.classes.Utills;

import java.util.ArrayList;

/**
 * Alliance list rows: rank ("-" for 0, i.e. unranked), "name #id" and score, plus the country flag
 * and the member count when asked for (lists parsed from competition results carry neither).
 */
public class AllianceRankingItemAdapter extends BaseAdapter {

    Context m_context;
    ArrayList<Alliance> alliances;
    /**
     * When false, the flag view is GONE and takes no room in the row; when true, Utills.setFlag
     * fills it from the alliance's country.
     */
    boolean show_flag;
    boolean show_members;

    public AllianceRankingItemAdapter(Context context, ArrayList<Alliance> alliances, boolean show_flag, boolean show_members) {
        this.m_context = context;
        this.alliances = alliances;
        this.show_flag = show_flag;
        this.show_members = show_members;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem and getView still index into the list.
        return alliances == null ? 0 : alliances.size();
    }

    @Override
    public Object getItem(int position) {
        return alliances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.alliance_ranking_item, parent, false);
        }
        // Any rank not above zero, including a negative one, shows as "-". Score and member count
        // are printed as plain numbers with no money formatting.
        Alliance alliance = alliances.get(position);
        ((TextView) convertView.findViewById(R.id.ranking_rank_tv)).setText(alliance.getRank() > 0 ? "" + alliance.getRank() : "-");
        ((TextView) convertView.findViewById(R.id.ranking_name_tv)).setText(alliance.getName() + " #" + alliance.getId());
        ((TextView) convertView.findViewById(R.id.ranking_score_tv)).setText("" + alliance.getScore());

        ImageView flag_iv = (ImageView) convertView.findViewById(R.id.ranking_flag_iv);
        // Both branches set visibility, because a recycled row may come from an adapter state with
        // the other setting.
        if (show_flag) {
            flag_iv.setVisibility(View.VISIBLE);
            Utills.setFlag(flag_iv, alliance.getCountry());
        } else {
            flag_iv.setVisibility(View.GONE);
        }
        TextView members_tv = (TextView) convertView.findViewById(R.id.ranking_members_tv);
        // Same pattern as the flag: the count is written only when shown, and the view is hidden
        // otherwise.
        if (show_members) {
            members_tv.setVisibility(View.VISIBLE);
            members_tv.setText("" + alliance.getMembers_num());
        } else {
            members_tv.setVisibility(View.GONE);
        }
        return convertView;
    }
}
