/*
 * Wraps one private SharedPreferences file named "prefs" as a process-wide singleton. It offers
 * typed load and save calls for strings, ints and longs, plus a key check and key removal.
 */
package xyz.garbebex.skinpacksmcpe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import xyz.garbebex.skinpacksmcpe.SApp;

public class Prefs
{
    private static final Prefs instance;

    /**
     * Created when the class first loads, so SApp.getContext() must already return a context by
     * then.
     */
    static
    {
        instance = new Prefs();
    }

    private SharedPreferences sharedPreferences;

    public static Prefs getInstance()
    {
        return instance;
    }

    private Prefs()
    {
        sharedPreferences = SApp.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public String loadString(String name)
    {
        // A missing key reads as an empty string.
        return sharedPreferences.getString(name, "");
    }

    public void saveString(String name, String value)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        // commit writes synchronously, so the value is stored by the time the call returns; the
        // other save methods and removeKey do the same.
        editor.commit();
    }

    public int loadInt(String name)
    {
        // Returns 0 both for a stored 0 and for a missing key. Use isKeyExist to tell the two
        // apart.
        return sharedPreferences.getInt(name, 0);
    }

    public void saveInt(String name, int value)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public long loadLong(String name)
    {
        return sharedPreferences.getLong(name, 0);
    }

    public void saveLong(String name, long value)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public boolean isKeyExist(String key)
    {
        return sharedPreferences.contains(key);
    }

    public void removeKey(String key)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
