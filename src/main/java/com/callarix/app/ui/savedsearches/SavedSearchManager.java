/*
 * Persists up to ten saved searches in private shared preferences as one Base64 string of a
 * Java-serialized ArrayList, plus a separate count used for titles. getSavedSearches decodes a
 * fresh list and keeps it in a field. remove edits that same field list, so it must follow a
 * getSavedSearches call, and it acts on the instance callers received.
 */
package com.callarix.app.ui.savedsearches;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.FlightSearchParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SavedSearchManager {
    private static final int NUMBER_SAVED_SEARCHES = 10;
    private static final String SAVED_SEARCHES_PREFS = "saved_searches_prefs";
    private static final String SAVED_SEARCHES_COUNT = "saved_searches_count";
    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private ArrayList<SavedSearch> searchArrayList;

    public SavedSearchManager(Context aContext) {
        mContext = aContext;
        mSharedPrefs = aContext.getSharedPreferences(SAVED_SEARCHES_PREFS, Context.MODE_PRIVATE);
    }

    public void saveSearch(FlightSearchParameters searchParameters, FlightSearch flightSearch) {
        SavedSearch savedSearch = new SavedSearch(mContext, searchParameters, flightSearch);

        ArrayList<SavedSearch> currentList = getSavedSearches();

        // An equal entry is dropped before the new one is inserted at the front, so re-saving a
        // search moves it to the top instead of duplicating it.
        for (SavedSearch search : currentList) {
            if (search.equals(savedSearch)) {
                currentList.remove(savedSearch);
                break;
            }
        }


        currentList.add(0, savedSearch);
        // At most one item is added per call, so removing index 10 trims an eleven-item list back
        // to ten by discarding the oldest entry.
        if (currentList.size() > NUMBER_SAVED_SEARCHES) {
            currentList.remove(NUMBER_SAVED_SEARCHES);
        }

        saveList(currentList);
    }

    private void saveList(ArrayList<SavedSearch> currentList) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(currentList);
            so.flush();
            String serializedList = new String(Base64.encode(bo.toByteArray(), 0));
            mSharedPrefs.edit().putString(SAVED_SEARCHES_PREFS, serializedList).commit();
            // The count is written alongside the list so that getNumberSavedSearches can answer
            // without deserializing.
            mSharedPrefs.edit().putInt(SAVED_SEARCHES_COUNT, currentList.size()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<SavedSearch> getSavedSearches() {
        searchArrayList = new ArrayList<>();
        String serializedList = mSharedPrefs.getString(SAVED_SEARCHES_PREFS, "");

        try {
            // When nothing is stored, the empty string decodes to no bytes and the stream
            // constructor throws; the exception is caught, and the empty list is returned.
            byte b[] = Base64.decode(serializedList.getBytes(), 0);
            ByteArrayInputStream bi = new ByteArrayInputStream(b);
            ObjectInputStream si = new ObjectInputStream(bi);
            searchArrayList = (ArrayList<SavedSearch>) si.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchArrayList;
    }

    public int getNumberSavedSearches() {
        return mSharedPrefs.getInt(SAVED_SEARCHES_COUNT, 0);
    }

    public void remove(SavedSearch savedSearch) {
        searchArrayList.remove(savedSearch);
        saveList(searchArrayList);
    }
}
