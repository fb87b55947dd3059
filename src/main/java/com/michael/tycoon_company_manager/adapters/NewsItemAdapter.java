/*
 * Binds a list of NewsItem objects to list rows. getCount sizes the list, and getView fills one
 * news_item_row per position with six text fields and the read state. getItem and getItemId return
 * the item and its position.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.NewsItem;

import java.util.ArrayList;

/**
 * Rows of the updates screen: each news item with its type, remark, result, effect and date, and
 * a "new" mark while it is unread. A null list shows no rows.
 */
public class NewsItemAdapter extends BaseAdapter {

    Context m_context;
    ArrayList<NewsItem> news;

    public NewsItemAdapter(Context context, ArrayList<NewsItem> news) {
        this.m_context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news == null ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id shifts when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no view to recycle; in both cases every field
        // below is overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.news_item_row, parent, false);
        }
        NewsItem item = news.get(position);

        ((TextView) convertView.findViewById(R.id.news_type)).setText(item.type);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.news_remark)).setText(item.remark);
        ((TextView) convertView.findViewById(R.id.news_result)).setText(item.result);
        ((TextView) convertView.findViewById(R.id.news_effect)).setText(item.effect);
        ((TextView) convertView.findViewById(R.id.news_date)).setText(item.date);
        // This is set in both directions because a recycled row may still show the mark of an
        // unread item it displayed before.
        convertView.findViewById(R.id.news_new).setVisibility(item.isRead ? View.GONE : View.VISIBLE);

        return convertView;
    }
}
