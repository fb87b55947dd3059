// Stand-in for Unity Ads' MetaData (com.unity3d.ads:unity-ads), which no registry serves here: the
// mediation privacy call. It keeps the values set; with no Unity Ads SDK to read them, commit only
// logs them.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        Log.d("UnityAds", "metadata " + values);
    }
}
