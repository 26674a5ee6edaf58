/*
 * Gives the tests a common base that runs under Robolectric and shares helpers. The helpers reach
 * the same preferences file and SQLite store the app uses, start screens, and follow the intents
 * one screen sends to the next. Subclasses chain these helpers: seed prefs or rows, start a
 * screen, act, then assert on stored rows or on the screen that was followed.
 */
package com.selririx.pizzapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the tests: the app's preference file, its recipe store and its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Same file name as BigaChose.settings, so values seeded here are what the screens read.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /** Every stored row as {preferita, ricetta, note}, in insertion order. */
    static List<String[]> stored() {
        // Each call opens its own adapter, so it sees rows that screens wrote through theirs. All
        // columns are read as strings, so preferita comes back as "0" or "1".
        DbAdapter store = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor cursor = store.fetchAllRecipe();
        List<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(new String[]{cursor.getString(cursor.getColumnIndex("preferita")),
                    cursor.getString(cursor.getColumnIndex("ricetta")), cursor.getString(cursor.getColumnIndex("note"))});
        }
        cursor.close();
        store.close();
        return rows;
    }

    static void store(int preferita, String ricetta, String note) {
        DbAdapter store = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        store.createRecipe(preferita, ricetta, note);
        store.close();
    }

    /**
     * setup() drives create, start and resume, so everything each screen's onCreate does has
     * already run.
     */
    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the activity that {@code from} started last, as Android would, asserting its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the intent off the shadow's queue, so calling it twice follows two different
        // starts. If nothing was started, the null intent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int id) {
        // Searches the whole window, including the toolbar, rather than only the content view.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
