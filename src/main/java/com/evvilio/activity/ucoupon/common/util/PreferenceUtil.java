package com.evvilio.activity.ucoupon.common.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;

/**
 * Shared Preferences util class
 */
public class PreferenceUtil {
    /**
     * Every overload without a file name reads and writes this one private file, so all such
     * callers share a single key space.
     */
    private static final String SHARED_FILE_NAME = "lemon_shared_file";

    /**
     * Static-only class; the constructor throws, so even a reflective instantiation fails.
     */
    private PreferenceUtil() {
        throw new AssertionError();
    }

    /**
     * Write String data into shared Preferences
     *
     * @param context Context
     * @param key     key
     * @param value   value
     * @return ture - if success
     */
    public static boolean putString(Context context, String key,
                                    String value) {
        return putString(context, SHARED_FILE_NAME, key, value);
    }

    /**
     * Writes String data into shared preferences file
     *
     * @param context Context
     * @param name    file name
     * @param key     key
     * @param value   value
     * @return ture - if success
     */
    public static boolean putString(Context context, String name,
                                    String key, String value) {
        // Each call opens its own editor and commits once, so writing several keys costs one disk
        // write per key.
        Editor edit = context.getSharedPreferences(name,
                Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        // commit() blocks the calling thread until the write finishes and returns its outcome.
        // Switching to apply() would lose the boolean result.
        return edit.commit();
    }

    /**
     * get SharedPreferences String data
     *
     * @param context Context
     * @param key     key
     * @return String data
     */
    public static String getString(Context context, String key) {
        // A missing key reads as "", so callers cannot tell an absent key from a stored empty
        // string.
        return getString(context, key, "");
    }

    /**
     * Gets the String data in SharedPreferences
     *
     * @param context      Context
     * @param key          key
     * @param defaultValue default value
     * @return the read String data If there is no such key exist and R.string
     * returns defValue
     */
    public static String getString(Context context, String key,
                                   String defaultValue) {
        return getString(context, SHARED_FILE_NAME, key, defaultValue);
    }

    /**
     * Gets the String data in SharedPreferences
     *
     * @param context      Context
     * @param fileName     file's name
     * @param key          key
     * @param defaultValue default value
     * @return the read String data If there is no such key exist and
     * R.string returns defValue
     */
    public static String getString(Context context,
                                   String fileName, String key, String defaultValue) {
        // Only this getter tolerates a null context. It then returns "" rather than defaultValue;
        // every other method here dereferences context directly.
        if (context == null) return "";
        // SharedPreferences getters throw ClassCastException when the key holds a value of another
        // type, e.g. an int written with putInt and read here.
        return context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * put int data into SharedPreferences
     *
     * @param context Context
     * @param key     key
     * @param value   data value
     * @return ture - if success
     */
    public static boolean putInt(Context context, String key, int value) {
        return putInt(context, SHARED_FILE_NAME, key, value);
    }

    /**
     * Write int data into shared preferences file
     *
     * @param context  Context
     * @param fileName file name
     * @param key      key
     * @param value    value
     * @return If the write is successful, it returns true. Otherwise, it returns false
     */
    public static boolean putInt(Context context,
                                 String fileName, String key, int value) {
        Editor edit = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    /**
     * Gets the int data in SharedPreferences
     *
     * @param context      Context
     * @param key          key
     * @return the read int data If there is no such key exist and R.string
     * returns default
     */
    public static int getInt(Context context, String key) {
        // -1 marks "missing", so a stored -1 reads the same as an absent key.
        return getInt(context, key, -1);
    }

    /**
     * Gets the int data in SharedPreferences
     *
     * @param context      Context
     * @param key          key
     * @param defaultValue default
     * @return If there is no such key exist and R.string returns defValue
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(context, SHARED_FILE_NAME, key, defaultValue);
    }


    /**
     * Gets the int data in SharedPreferences
     *
     * @param context      Context
     * @param fileName     file's name
     * @param key          key
     * @param defaultValue default value
     * @return the read int data If there is no such key exist and
     * R.string returns defValue
     */
    public static int getInt(Context context, String fileName,
                             String key, int defaultValue) {
        // The type must match the one used to write the key; a key written with putLong cannot be
        // read with getInt.
        return context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * put long data into SharedPreferences
     *
     * @param context Context
     * @param key     key
     * @param value   value
     * @return ture - if success
     */
    public static boolean putLong(Context context, String key, long value) {
        return putLong(context, SHARED_FILE_NAME, key, value);
    }

    /**
     * Write long data into shared preferences file
     *
     * @param context  Context
     * @param fileName file name
     * @param key      key
     * @param value    value
     * @return If the write is successful, it returns true. Otherwise, it returns false
     */
    public static boolean putLong(Context context, String fileName,
                                  String key, long value) {
        Editor edit = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    /**
     * Gets the long data in SharedPreferences
     *
     * @param context      Context
     * @param key          key
     * @return the read long data If there is no such key exist and R.string
     * returns default
     */
    public static long getLong(Context context, String key) {
        // -1L marks "missing", so a stored -1 reads the same as an absent key.
        return getLong(context, key, -1L);
    }

    /**
     * Gets the long data in SharedPreferences
     *
     * @param context      Context
     * @param key          key
     * @param defaultValue default
     * @return If there is no such key exist and R.string returns defValue
     */
    public static long getLong(Context context, String key,
                               long defaultValue) {
        return getLong(context, SHARED_FILE_NAME, key, defaultValue);
    }

    /**
     * Gets the long data in SharedPreferences
     *
     * @param context      Context
     * @param fileName     file's name
     * @param key          key
     * @param defaultValue default value
     * @return the read long data If there is no such key exist and
     * R.string returns defValue
     */
    public static long getLong(Context context, String fileName, String key,
                               long defaultValue) {
        return context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * put float data into  SharedPreferences
     *
     * @param context Context
     * @param key     key
     * @param value   value
     * @return  ture - if success
     */
    public static boolean putFloat(Context context, String key, float value) {
        return putFloat(context, SHARED_FILE_NAME, key, value);
    }

    /**
     * Write float data into shared preferences file
     *
     * @param context  Context
     * @param fileName file's name
     * @param key      key
     * @param value    value
     * @return If the write is successful, it returns true. Otherwise, it returns false
     */
    public static boolean putFloat(Context context, String fileName,
                                   String key, float value) {
        Editor edit = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    /**
     * Gets the float data in SharedPreferences
     *
     * @param context      Context
     * @param key          key
     * @return the read float data If there is no such key exist and  R.string returns default
     */
    public static float getFloat(Context context, String key) {
        // -1f marks "missing", so a stored -1.0 reads the same as an absent key.
        return getFloat(context, key, -1f);
    }

    /**
     * Gets the float data in SharedPreferences
     *
     * @param context      Context
     * @param key          key
     * @param defaultValue default
     * @return If there is no such key exist and R.string returns defValue
     */
    public static float getFloat(Context context, String key,
                                 float defaultValue) {
        return getFloat(context, SHARED_FILE_NAME, key, defaultValue);
    }

    /**
     * Gets the float data in SharedPreferences
     *
     * @param context      Context
     * @param fileName     file's name
     * @param key          key
     * @param defaultValue default value
     * @return the read float data If there is no such key exist and R
     * .string returns defValue
     */
    public static float getFloat(Context context, String fileName,
                                 String key, float defaultValue) {
        return context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    /**
     * put boolean data into SharedPreferences
     * @param context Context
     * @param key     key
     * @param value   value
     * @return ture - if success
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(context, SHARED_FILE_NAME, key, value);
    }

    /**
     * Write  Boolean data into shared preferences file
     *
     * @param context  Context
     * @param fileName file's name
     * @param key      key
     * @param value    value
     * @return If the write is successful, it returns true. Otherwise, it returns false
     */
    public static boolean putBoolean(Context context, String fileName,
                                     String key, boolean value) {
        Editor edit = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    /**
     * Gets the boolean data in SharedPreferences
     * @param context      context
     * @param key          key
     * @return the read boolean data If there is no such key exist and R
     * .string returns default
     */
    public static boolean getBoolean(Context context, String key) {
        // The default is false, so a stored false and an absent key read the same.
        return getBoolean(context, key, false);
    }

    /**
     * Gets the boolean data in SharedPreferences
     *
     * @param context      Context
     * @param key          key
     * @param defaultValue default
     * @return If there is no such key exist and R.string returns defValue
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        return getBoolean(context, SHARED_FILE_NAME, key, defaultValue);
    }

    /**
     * Gets the boolean data in SharedPreferences
     *
     * @param context      Context
     * @param fileName     file's name
     * @param key          key
     * @param defaultValue default value
     * @return the read boolean data If there is no such key exist and
     * R.string returns defValue
     */
    public static boolean getBoolean(Context context, String fileName,
                                     String key, boolean defaultValue) {
        return context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Delete SharedPreferences
     *
     * @param context Context
     * @param key     key
     * @return  ture - if success
     */
    public static boolean removeKey(Context context, String key) {
        return removeKey(context, SHARED_FILE_NAME, key);
    }

    /**
     * Delete SharedPreferences
     *
     * @param context Context
     * @param key     key
     * @param fileName file's name
     * @return  ture - if success
     */
    public static boolean removeKey(Context context, String fileName,
                                    String key) {
        Editor edit = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        // Removing a key that is not present is not an error; the commit still runs.
        edit.remove(key);
        return edit.commit();
    }
}
