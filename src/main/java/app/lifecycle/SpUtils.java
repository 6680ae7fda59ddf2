package app.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.image.CommonUtils;

/**
 * A util that used for reading from and writing to a preference file.
 */
@SuppressLint("ApplySharedPref")
@SuppressWarnings("unused")
public final class SpUtils {
	/**
	 * Holds one instance per file name. The mode given on the first call for a name is kept, and
	 * modes passed later for that name are ignored.
	 */
	public static final Map<String, SpUtils> INSTANCES = new HashMap<>();
	public final SharedPreferences prefs;

	public SpUtils(final String spName, final int mode) {
		prefs = CommonUtils.getApplication().getSharedPreferences(spName, mode);
	}

	public static SpUtils getInstance(String spName,
									   final int mode) {
		// Null, empty and blank names all map to "spUtils", so getDefault() and get("  ") share
		// one file.
		if (isSpace(spName)) spName = "spUtils";
		SpUtils spUtils = INSTANCES.get(spName);
		if (spUtils == null) {
			synchronized (SpUtils.class) {
				// Checked again under the lock so that concurrent first calls create only one
				// instance per name.
				spUtils = INSTANCES.get(spName);
				if (spUtils == null) {
					spUtils = new SpUtils(spName, mode);
					INSTANCES.put(spName, spUtils);
				}
			}
		}
		return spUtils;
	}

	/**
	 * Returns an instance of {@link SpUtils} of default preference file.
	 */
	public static SpUtils getDefault() {
		return getInstance("", Context.MODE_PRIVATE);
	}

	/**
	 * Returns an instance of {@link SpUtils} of input preference file.
	 *
	 * @param spName The name of sp.
	 */
	public static SpUtils get(final String spName) {
		return getInstance(spName, Context.MODE_PRIVATE);
	}

	/**
	 * Returns true if input sp name is null or contains only blank characters.
	 */
	private static boolean isSpace(final String s) {
		if (s == null) return true;
		// An empty string counts as blank: the loop never runs and true is returned.
		for (int i = 0, len = s.length(); i < len; ++i) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns saved boolean by input key.
	 *
	 * @param key The key of sp.
	 * @return defaultValue If the key doesn't exist.
	 */
	public boolean getBoolean(final String key, final boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * Saves the input boolean and specified key to preferences.
	 *
	 * @param sync If false, just use {@link SharedPreferences#apply()}
	 *             instead of {@link SharedPreferences#commit()}.
	 */
	public void putBoolean(final String key, final boolean value, boolean sync) {
		// commit() writes to disk before returning. apply() updates memory at once and writes in
		// the background.
		if (sync) {
			prefs.edit().putBoolean(key, value).commit();
		} else {
			prefs.edit().putBoolean(key, value).apply();
		}
	}

	/**
	 * Returns saved string of the key of sp.
	 *
	 * @param key The key of sp.
	 * @return The string of key if it exists, otherwise return "".
	 */
	public String getString(final String key) {
		// A missing key gives "" rather than null.
		return getString(key, "");
	}

	/**
	 * Returns saved string by input key.
	 *
	 * @param key          The key of sp.
	 * @param defaultValue The defaultValue when the key doesn't exist.
	 * @return  the value for the key
	 */
	public String getString(final String key, final String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	/**
	 * Saves string by input key.
	 *
	 * @param key   The key of sp.
	 * @param value The value of key.
	 */
	public void putString(final String key, final String value) {
	 	// Always asynchronous, unlike putBoolean and putInt.
	 	prefs.edit().putString(key, value).apply();
	}

	/**
	 * Returns saved int by input key.
	 *
	 * @param key          The key of sp.
	 * @param defaultValue The defaultValue when the key doesn't exist.
	 * @return the value of key
	 */
	public int getInt(final String key, final int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	/**
	 * Saves int by input key.
	 *
	 * @param key   The key of sp.
	 * @param value The value of key.
	 * @param sync If false, just use {@link SharedPreferences#apply()}
	 *             instead of {@link SharedPreferences#commit()}.
	 */
	public void putInt(final String key, final int value, final boolean sync) {
		if (sync) {
			prefs.edit().putInt(key, value).commit();
		} else {
			prefs.edit().putInt(key, value).apply();
		}
	}

	/**
	 * Returns saved float by input key.
	 *
	 * @param key          The key of sp.
	 * @param defaultValue The defaultValue when the key doesn't exist.
	 * @return the value of key
	 */
	public float getFloat(final String key, final float defaultValue) {
		return prefs.getFloat(key, defaultValue);
	}

	/**
	 * Marks the key by storing true under it (e.g. that the user has chosen a resolution).
	 */
	public void markKey(final String key) {
		prefs.edit().putBoolean(key, true).apply();
	}

	/**
	 * Removes saved item by input key.
	 *
	 * @param key The key of sp.
	 */
	public void remove(final String key) {
		// Always asynchronous.
		prefs.edit().remove(key).apply();
	}
}
