/*
 * Keeps a process-wide list of read item ids, persisted in shared preferences under "ReadId" as a
 * JSON array string that defaults to "[]". getInstance creates the single instance lazily and
 * loads the array once; addRead appends new ids and rewrites the whole array, and isRead checks
 * membership in memory.
 */
package tv.fenmevik.kanchangzhou.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;

public class ReadIdConfig {

    private static ReadIdConfig mInstance;

    private Context mContext;
    private JSONArray mJSONArray;

    private ReadIdConfig(Context context) {
        mContext = context;
        this.initData();
    }

    public static ReadIdConfig getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the long-lived instance does not hold on to an
            // Activity.
            mInstance = new ReadIdConfig(context.getApplicationContext());
        }
        return mInstance;
    }

    public void addRead(String id) {
        if (mJSONArray == null) {
            this.initData();
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Empty and duplicate ids are dropped, so each id is stored at most once.
        if (this.mJSONArray.contains(id)) {
            return;
        }
        this.mJSONArray.add(id);
        this.saveRead();
    }

    private void initData() {
        String result = (String) SharedPreferencesUtils.get(this.mContext, "ReadId", "[]");
        this.mJSONArray = SafeJsonUtil.parseJSONArray(result);
    }

    private void saveRead() {
        SharedPreferencesUtils.put(this.mContext, "ReadId", this.mJSONArray.toJSONString());
    }

    public boolean isRead(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return this.mJSONArray.contains(id);
    }
}
