/*
 * Wraps the default SharedPreferences of a Context so callers can save and read int, String and
 * float values by key. initSharedPreference must run first, because every save and get uses sp and
 * editor directly and both start null.
 */
package metier;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {
    private Context ctx;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    public PrefManager(Context ctx) {
        this.ctx = ctx;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public SharedPreferences getSp() {
        return sp;
    }

    public void setSp(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * Takes the default preferences file and one Editor that is reused by every later save.
     */
    public void initSharedPreference() {
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = sp.edit();
    }

    /**
     * commit writes synchronously before returning; a null value fails when it is unboxed for
     * putInt, and saveFloat behaves the same way.
     */
    public void saveIntegerSharedPreference(String key, Integer value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveStringSharedPreference(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key gives "" here, 0 from getIntSharedPreference and 0f from getFloat, so a stored
     * zero or empty value looks the same as an absent key.
     */
    public String getStringSharedPreference(String key) {
        return sp.getString(key, "");
    }

    public Integer getIntSharedPreference(String key) {
        return sp.getInt(key, 0);
    }

    public void saveFloat(String key, Float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public Float getFloat(String key) {
        return sp.getFloat(key, 0f);
    }
}
