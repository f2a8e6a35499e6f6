/*
 * Wraps a private SharedPreferences file named by the constructor's name argument. Reads go
 * straight to that file, while writes are buffered in a lazily created editor that commit flushes.
 * Without a context, both the preferences and the editor stay null, so reads return an empty
 * string and writes are dropped.
 */
package com.alibaba.analytics.core.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.analytics.crypto.t;
import com.alibaba.analytics.crypto.v;

/**
 * Key/value storage backed by SharedPreferences.
 */
public class e_2 {
    public String at = "";
    public SharedPreferences a = null;
    public SharedPreferences.Editor a_5 = null;
    public Context mContext = null;

    public e_2(Context context, final String namespace,
            final String name, final boolean isUnitTestMode,
            final boolean proPriv) {
        at = name;
        mContext = context;
        if (mContext != null) {
            a = mContext.getSharedPreferences(at,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Lazily creates the editor.
     */
    private void A() {
        if (a_5 == null) {
            if (a != null) {
                a_5 = a.edit();
            }
        }
    }

    /**
     * Writes pending changes; without this call they are not stored.
     *
     * @return always true
     */
    public boolean commit() {
        // The editor is kept after flushing, so later puts reuse it. Below Gingerbread the
        // blocking commit runs, and its result is ignored.
        if (a_5 != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                t.apply(a_5);
            } else {
                a_5.commit();
            }
        }

        // Fetches the preferences again by name after writing, but only when a context and
        // preferences already exist.
        if (a != null && mContext != null) {
            a = mContext.getSharedPreferences(at,
                    Context.MODE_PRIVATE);
        }

        return true;
    }

    /**
     * get String, if no pref with key, will return "" string
     *
     * @param key
     * @return string with this key
     */
    public String getString(String key) {
        if (this.a != null) {
            String res = this.a.getString(key, "");
            // A missing key and a value that v.isEmpty rejects both end in the same empty-string
            // result.
            if (!v.isEmpty(res)) {
                return res;
            }
        }

        return "";
    }

    /**
     * set key / value into storage
     */
    public void putString(String key, String value) {
        // The value is only buffered here and reaches storage once commit is called.
        A();

        if (this.a_5 != null) {
            this.a_5.putString(key, value);
        }
    }
}
