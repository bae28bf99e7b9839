package com.talbevio.feedpresso;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SupportedLocale;

import com.talbevio.Utils;
import com.talbevio.nitronation.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The news stories of the feed server (the news_api_url setting) in the phone's language. One
 * library serves the whole app; it reloads the stories in the background once they are stale.
 */
public class NewsLibrary {

    private static final String TAG = "feedpresso";
    private static final long FEED_LOAD_TIMER = 1000 * 60 * 60 * 3;

    private static NewsLibrary instance;

    private final Context context;
    private List<NewsItem> newses = Collections.emptyList();
    private long loadedAt;
    private AsyncTask<String, Void, List<NewsItem>> loadTask;

    /** The library, or null before one was made. */
    public static NewsLibrary getInstance(Context context) {
        return instance;
    }

    public NewsLibrary(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    /** The stories last loaded, in the feed's order; empty before the first load. */
    public List<NewsItem> getNewses() {
        return newses;
    }

    /**
     * Starts a reload in the background when the stories are older than three hours (or were
     * never loaded) and no load is under way. A failed load keeps the old stories and is tried
     * again on the next call.
     */
    public void updateNewses() {
        if (loadTask != null || (loadedAt > 0 && System.currentTimeMillis() - loadedAt < FEED_LOAD_TIMER)) {
            return;
        }
        String lang = SupportedLocale.getSupLocaleAfterUpdateConfig(context, null).getLanguage();
        loadTask = new AsyncTask<String, Void, List<NewsItem>>() {
            @Override
            protected List<NewsItem> doInBackground(String... urls) {
                try {
                    return load(urls[0]);
                } catch (Exception e) {
                    Log.e(TAG, "news request failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<NewsItem> loaded) {
                loadTask = null;
                if (loaded != null) {
                    newses = loaded;
                    loadedAt = System.currentTimeMillis();
                }
            }
        };
        try {
            loadTask.execute(context.getString(R.string.news_api_url) + "?lang=" + URLEncoder.encode(lang, "UTF-8"));
        } catch (Exception e) {
            loadTask = null;
        }
    }

    private static List<NewsItem> load(String url) throws Exception {
        JSONArray stories = new JSONObject(Utils.httpGet(url)).getJSONArray("stories");
        List<NewsItem> items = new ArrayList<>();
        for (int i = 0; i < stories.length(); i++) {
            JSONObject story = stories.getJSONObject(i);
            items.add(new NewsItem(story.getString("id"), story.getString("title"), story.getString("link"),
                    story.optString("image"), story.optString("logo")));
        }
        return items;
    }
}
