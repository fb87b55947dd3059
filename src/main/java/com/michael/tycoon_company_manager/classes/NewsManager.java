package com.michael.tycoon_company_manager.classes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The company's own log of events (e.g. attacks on the company), kept in the "news" preference.
 */
public class NewsManager {

    private static final String NEWS_KEY = "news";
    private static NewsManager instance;
    private ArrayList<NewsItem> news;

    private NewsManager() {
        String news_json = AppResources.getSharedPrefs().getString(NEWS_KEY, "");
        if (!news_json.isEmpty()) {
            news = new Gson().fromJson(news_json, new TypeToken<ArrayList<NewsItem>>() {}.getType());
        }
        if (news == null) {
            news = new ArrayList<>();
        }
    }

    public static NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    /** Inserts the item at index (0 puts it first); write() stores the log. */
    public void addNews(NewsItem newsItem, int index) {
        news.add(index, newsItem);
    }

    public ArrayList<NewsItem> getNews() {
        return news;
    }

    public void write() {
        AppResources.getSharedPrefs().edit().putString(NEWS_KEY, new Gson().toJson(news)).apply();
    }
}
