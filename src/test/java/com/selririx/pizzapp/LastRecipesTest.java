/*
 * Tests LastRecipes, the list of saved recipes, against rows seeded directly into the store. The
 * helpers tap rows, pick context-menu entries, let the drawer finish moving and measure views for
 * the image export. The tests cover how rows are shown, the drawer items, note editing, deletion,
 * PNG export, the rating prompt, the back dialog and the ad counter. Preferences and stored rows
 * carry over between starts within one test.
 */
package com.selririx.pizzapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

public class LastRecipesTest extends AppTest {
    /**
     * Stored text in the layout the recipe screens save: people and time lines, a blank line, a
     * title, then label lines whose values keep their leading spaces.
     */
    static final String VERACE = "People: 3\nTime: 8\n\nVERACE:\n\nFlour:   1.0 g.\nWater:    2.0 g.\nSalt:     3.0 g.\nYeast:  4.0 g.\n\n";
    static final String PAN = "People: 2\nTime: 24\n\nPan pizza\n\nFlour:   5.0 g.\nWater:    6.0 g.\nSalt:     7.0 g.\nYeast:  8.0 g.\nFat:  9.0 g.\n\n";
    /**
     * Besides the main block, it carries a biga block that fills the extra biga row fields.
     */
    static final String BIGA = "People: 2\nTime: 18\n\nPIZZA BIGA:\n\nFlour:   156.25 g.\nWater:    117.18 g.\nSalt:     7.81 g.\n"
            + "Yeast:  0.031 g.\n\nBIGA (50.0% )\n\nFlour:   156.25 g.\nYeast:  1.562 g.\nWater:    70.31 g.\nWater Temp: 20.0\u00b0C.\n\n";

    static ListView list(LastRecipes activity) {
        return activity.findViewById(R.id.listView);
    }

    static View row(LastRecipes activity, int position) {
        // Builds a fresh row view from the adapter instead of using the on-screen child, so it
        // shows the data as changed by the latest action.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    /** Taps the row and picks the context menu's item (1 to 4). */
    static void choose(LastRecipes activity, int position, int item) {
        list(activity).performItemClick(null, position, position);
        // Idling after the tap lets the menu dialog appear. Idling after the pick lets its handler
        // run before the caller asserts.
        ShadowLooper.idleMainLooper();
        // Menu items are counted from 1 by callers, so item 3 becomes list index 2.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item - 1, item - 1);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the drawer's slide to its end, as its frames would. */
    static void settle(DrawerLayout drawer) {
        // Two rounds of a one-second idle followed by computeScroll give the drawer's slide enough
        // frames to reach either end.
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void listsStoredRecipesNewestFirstWithFatAndNotes() {
        store(0, PAN, "my note");
        store(0, VERACE, "");
        LastRecipes activity = start(LastRecipes.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Needs the one-second idle above before the list lays out both children.
        assertEquals(2, list(activity).getChildCount());

        // The list shows the newest row first, so position 0 holds VERACE although it was stored
        // second. Each field shows the text after its label's colon, spaces included, e.g. "Flour:
        // 1.0 g." gives "   1.0 g.".
        View verace = row(activity, 0);
        assertArrayEquals(new String[]{" 3", " 8", "VERACE", "   1.0 g.", "    2.0 g.", "     3.0 g.", "  4.0 g."},
                new String[]{text(verace, R.id.peopleNumTV), text(verace, R.id.timeTV), text(verace, R.id.pizza_typeTV),
                        text(verace, R.id.farinaTV), text(verace, R.id.acquaTV), text(verace, R.id.saleTV), text(verace, R.id.lievitoTV)});
        // VERACE has no Fat line, an empty note and no biga block, so all three of these parts are
        // hidden.
        assertEquals(View.GONE, verace.findViewById(R.id.layoutGrassiInAdapter).getVisibility());
        assertEquals(View.GONE, verace.findViewById(R.id.textViewListNota).getVisibility());
        assertEquals(View.GONE, verace.findViewById(R.id.layoutBigafarina).getVisibility());

        View pan = row(activity, 1);
        assertEquals("Pan pizza", text(pan, R.id.pizza_typeTV));
        assertEquals(View.VISIBLE, pan.findViewById(R.id.layoutGrassiInAdapter).getVisibility());
        assertEquals("  9.0 g.", text(pan, R.id.grassiTV));
        assertEquals("NOTE:\nmy note", text(pan, R.id.textViewListNota));
        // An empty note keeps the light-blue background, while a written note gets the yellow one.
        assertEquals(activity.getColor(R.color.celestepostit), ((ColorDrawable) verace.findViewById(R.id.textViewListNota).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.giallopostit), ((ColorDrawable) pan.findViewById(R.id.textViewListNota).getBackground()).getColor());
    }

    @Test
    public void drawerOpensAndEachItemDoesItsJob() {
        store(0, VERACE, "");
        LastRecipes activity = start(LastRecipes.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Both the toggle button and the add button open the drawer from the start edge.
        activity.findViewById(R.id.toggle_button).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawers();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.addRecipe).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.action_personalizzata, R.id.action_verace, R.id.action_biga, R.id.action_teglia,
                R.id.action_farine, R.id.action_info, R.id.action_settings};
        Class<?>[] screens = {personalizzata_chose.class, VeraceChose.class, BigaChose.class, Teglia.class,
                farine.class, MainActivity.class, Opzioni.class};
        // Items and screens line up by index: each drawer item must start the screen at the same
        // position.
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        nav.getMenu().performIdentifierAction(R.id.action_vota, 0);
        Intent vote = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vote.getAction());
        assertTrue(vote.getDataString().contains("details?id="));
        nav.getMenu().performIdentifierAction(R.id.action_fb, 0);
        assertEquals(LastRecipes.getOpenFacebookIntent(activity).getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Reset empties both the adapter and the store, then finishes the screen.
        nav.getMenu().performIdentifierAction(R.id.action_reset, 0);
        assertEquals(0, list(activity).getCount());
        assertEquals(0, stored().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notesAreAddedAndChangedFromTheRowMenu() {
        // Stored as the favourite, so the asserts also check that editing the note keeps preferita
        // at "1".
        store(1, VERACE, "");
        LastRecipes activity = start(LastRecipes.class);
        choose(activity, 0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textNote)).setText("first");
        dialog.findViewById(R.id.okTitle).performClick();
        assertArrayEquals(new String[]{"1", VERACE, "first"}, stored().get(0));
        assertEquals("NOTE:\nfirst", text(row(activity, 0), R.id.textViewListNota));

        // Item 2 opens the dialog already filled with the current note. Item 1 is for writing a
        // new one.
        choose(activity, 0, 2);
        dialog = ShadowDialog.getLatestDialog();
        EditText note = dialog.findViewById(R.id.textNote);
        assertEquals("first", note.getText().toString());
        note.setText("second");
        dialog.findViewById(R.id.okTitle).performClick();
        assertArrayEquals(new String[]{"1", VERACE, "second"}, stored().get(0));
        assertEquals("NOTE:\nsecond", text(row(activity, 0), R.id.textViewListNota));
    }

    @Test
    public void deleteRemovesTheRowFromStoreAndList() {
        store(0, PAN, "");
        store(0, VERACE, "");
        LastRecipes activity = start(LastRecipes.class);
        // In newest-first order position 1 is PAN, the older row, so VERACE is what remains.
        choose(activity, 1, 4);
        assertEquals(1, stored().size());
        assertEquals(VERACE, stored().get(0)[1]);
        assertEquals(1, list(activity).getCount());
    }

    /** Width and height that the view's visible texts take when every line is drawn whole. */
    static int[] whole(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            float widest = 0;
            // The -1 limit keeps trailing empty strings, so "a\n\n" counts three lines, matching
            // the blank lines a TextView draws.
            String[] lines = text.getText().toString().split("\n", -1);
            for (String line : lines) widest = Math.max(widest, text.getPaint().measureText(line));
            return new int[]{(int) widest + text.getCompoundPaddingLeft() + text.getCompoundPaddingRight(),
                    lines.length * text.getLineHeight() + text.getCompoundPaddingTop() + text.getCompoundPaddingBottom()};
        }
        // Any view that is not a TextView is cast to LinearLayout, so the measured tree must hold
        // only these two kinds.
        LinearLayout layout = (LinearLayout) view;
        boolean across = layout.getOrientation() == LinearLayout.HORIZONTAL;
        int[] size = {layout.getPaddingLeft() + layout.getPaddingRight(), layout.getPaddingTop() + layout.getPaddingBottom()};
        int[] inner = {0, 0};
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.GONE) continue;
            int[] child = whole(layout.getChildAt(i));
            // Horizontal layouts add up child widths and take the tallest child; vertical ones do
            // the reverse. For example, children of 100x20 and 80x30 stacked vertically give
            // 100x50, plus padding.
            inner[0] = across ? inner[0] + child[0] : Math.max(inner[0], child[0]);
            inner[1] = across ? Math.max(inner[1], child[1]) : inner[1] + child[1];
        }
        return new int[]{size[0] + inner[0], size[1] + inner[1]};
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveAsImageWritesPngThroughMediaStore() {
        store(0, BIGA, "17-12-2026\n\n");
        LastRecipes activity = start(LastRecipes.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Whatever is written to this images URI lands in png, so the test can decode the exported
        // picture.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), png);
        choose(activity, 0, 3);
        byte[] bytes = png.toByteArray();
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View row = row(activity, 0);
        // The row is measured with the logo strip shown, so the exported image must have room for
        // it as well.
        row.findViewById(R.id.LayoutLogoImage).setVisibility(View.VISIBLE);
        int[] needed = whole(row);
        assertTrue(image.getWidth() + " < " + needed[0], image.getWidth() >= needed[0]);
        assertTrue(image.getHeight() + " < " + needed[1], image.getHeight() >= needed[1]);
        assertEquals(activity.getString(R.string.imageSaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingPromptShowsOnTheSixteenthOpening() {
        // Openings 1 to 15 show no dialog. The count is kept in prefs between starts within the
        // test.
        for (int i = 1; i < 16; i++) {
            start(LastRecipes.class);
            assertNull(ShadowDialog.getLatestDialog());
        }
        LastRecipes activity = start(LastRecipes.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(R.id.voteRating)).setRating(4);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("details?id="));
        assertEquals(-1, prefs().getInt("showMsgVote", 0));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void ratingPromptNeverAndLater() {
        // Seeding 16 makes the very next opening show the prompt without fifteen earlier starts.
        prefs().edit().putInt("showMsgVote", 16).commit();
        start(LastRecipes.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.laterBtn).performClick();
        // "Later" sets the counter back to 1, while "never" stores -1 and the prompt does not
        // appear again.
        assertEquals(1, prefs().getInt("showMsgVote", 0));

        prefs().edit().putInt("showMsgVote", 16).commit();
        start(LastRecipes.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.neverBtn).performClick();
        assertEquals(-1, prefs().getInt("showMsgVote", 0));
        // Clears the last dialog shown, so the null check sees only what the new start does.
        ShadowDialog.reset();
        start(LastRecipes.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeClosing() {
        LastRecipes activity = start(LastRecipes.class);
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the screen open, while the positive one finishes it.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialShowsFromTheSeventhCountAndResetsIt() {
        // Trace: adding moves 5 to 6, back leaves it at 6, adding moves it to 7, and the next add
        // takes the ad path, which leaves 0.
        prefs().edit().putInt("count", 5).commit();
        LastRecipes activity = start(LastRecipes.class);
        activity.findViewById(R.id.addRecipe).performClick();
        assertEquals(6, prefs().getInt("count", 0));
        activity.onBackPressed();
        assertEquals(6, prefs().getInt("count", 0));
        activity.findViewById(R.id.addRecipe).performClick();
        assertEquals(7, prefs().getInt("count", 0));
        activity.findViewById(R.id.addRecipe).performClick();
        assertEquals(0, prefs().getInt("count", -1));

        // On a screen started afresh, back moves the count from 0 to 1.
        LastRecipes again = start(LastRecipes.class);
        again.onBackPressed();
        assertEquals(1, prefs().getInt("count", 0));
    }
}
