// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
// serves and whose servers can't be reached here. It serves the defaults the app ships in an XML
// resource (<defaultsMap><entry><key/><value/></entry>...); a fetch brings nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE_VALUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;
    private int defaultsRes;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads the defaults from the app's XML resource xmlResId. An entry with an empty value
     * serves "".
     */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        defaultsRes = xmlResId;
        return readDefaults();
    }

    private Task<Void> readDefaults() {
        Map<String, String> read = new HashMap<>();
        try {
            XmlResourceParser parser = applicationContext().getResources().getXml(defaultsRes);
            try {
                String tag = null, key = null, value = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if ("entry".equals(tag)) {
                            key = null;
                            value = null;
                        }
                    } else if (event == XmlPullParser.END_TAG) {
                        if ("entry".equals(parser.getName()) && key != null) read.put(key, value == null ? "" : value);
                        tag = null;
                    } else if (event == XmlPullParser.TEXT) {
                        if ("key".equals(tag)) key = parser.getText();
                        else if ("value".equals(tag)) value = parser.getText();
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the defaults resource " + defaultsRes, e);
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
            defaultsRes = 0;
        }
        return Tasks.forResult(null);
    }

    /** No server to ask: the fetch succeeds and brings nothing new. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so nothing is activated (false). */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** The value for key, or "" when the defaults hold none. */
    public synchronized String getString(String key) {
        // Set before the app was running (from Application.onCreate): read once it is.
        if (defaultsRes != 0) readDefaults();
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    /** True for 1, true, t, yes, y and on (any case); false otherwise. */
    public boolean getBoolean(String key) {
        return TRUE_VALUE.matcher(getString(key)).matches();
    }

    // The library finds the app through its own start-up; here the running application is asked.
    private static Context applicationContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
