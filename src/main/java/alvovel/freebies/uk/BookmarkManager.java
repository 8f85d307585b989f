/*
 * Keeps the bookmark list as a single Gson JSON string in private SharedPreferences. addBookmark
 * loads the whole list with loadBookmarks, changes it, and writes it all back with saveBookmarks.
 */
package alvovel.freebies.uk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookmarkManager {

    private static final String PREF_NAME = "StarFreebiesPrefs";
    private static final String KEY_BOOKMARKS = "UserBookmarks";

    // --- 1. Save the list (Overwrites existing) ---
    public static void saveBookmarks(Context context, List<Bookmark> bookmarks) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        // The whole list becomes one string, so every save rewrites all bookmarks.
        String json = gson.toJson(bookmarks);

        editor.putString(KEY_BOOKMARKS, json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after this sees the new list.
        editor.apply();
    }

    // --- 2. Retrieve the list ---
    public static List<Bookmark> loadBookmarks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_BOOKMARKS, null);

        if (json == null) {
            return new ArrayList<>(); // Return empty list if nothing saved yet
        }

        Gson gson = new Gson();
        // The TypeToken keeps the element type so Gson builds Bookmark objects and returns an
        // ArrayList, which addBookmark relies on to insert into.
        Type type = new TypeToken<ArrayList<Bookmark>>(){}.getType();
        return gson.fromJson(json, type);
    }

    // --- 3. Add a single item ---
    public static void addBookmark(Context context, Bookmark newItem) {
        List<Bookmark> currentList = loadBookmarks(context);

        // Avoid duplicates (matches by URL)
        for (Bookmark b : currentList) {
            if (b.url.equals(newItem.url)) {
                return; // Already exists
            }
        }

        // Inserting at index 0 keeps the newest bookmark first.
        currentList.add(0, newItem); // Add to top
        saveBookmarks(context, currentList);
    }
}
