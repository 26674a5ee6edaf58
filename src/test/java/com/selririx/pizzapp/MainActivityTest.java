/*
 * Tests MainActivity's three-page intro and its one-time import of old recipes. assertPage looks
 * up the page actually shown and checks its title, header background, texts and difficulty rating
 * against resources. The import test seeds old preference keys, starts the screen twice and
 * expects the rows to be copied only once.
 */
package com.selririx.pizzapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainActivityTest extends AppTest {

    private static void assertPage(MainActivity activity, int title, int background, int text,
                                   int duration, float rating) {
        CollapsingToolbarLayout toolbar = activity.findViewById(R.id.toolbar_layout);
        // The collapsing toolbar's title and the app bar's background drawable change with the
        // page.
        assertEquals(activity.getString(title), toolbar.getTitle().toString());
        AppBarLayout appBar = activity.findViewById(R.id.appbar);
        assertEquals(background, shadowOf(appBar.getBackground()).getCreatedFromResId());
        ViewPager pager = activity.findViewById(R.id.container);
        View page = null;
        // The pager keeps neighbouring pages as children too. The one shown is the child whose
        // left edge equals the pager's scroll position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        assertEquals(activity.getString(text), ((TextView) page.findViewById(R.id.section_label)).getText().toString());
        assertEquals(activity.getString(duration), ((TextView) page.findViewById(R.id.section_duration)).getText().toString());
        // A delta of 0 requires exactly the given number of stars.
        assertEquals(rating, ((RatingBar) page.findViewById(R.id.ratingDifficult)).getRating(), 0);
    }

    @Test
    public void opensOnPageOneAndSwipesThroughThreePages() {
        MainActivity activity = start(MainActivity.class);
        // A swipe hint is shown as a toast as soon as the screen opens.
        assertEquals(activity.getString(R.string.swipe), ShadowToast.getTextOfLatestToast());
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        assertPage(activity, R.string.page1, R.drawable.back1, R.string.large_text_verace, R.string.tempiVerace, 3);

        // Passing false jumps without animation. The looper idle then lets the new page lay out
        // before it is measured.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertPage(activity, R.string.page2, R.drawable.back2, R.string.large_text_personalizzata, R.string.tempiPersonale, 5);
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertPage(activity, R.string.page3, R.drawable.back3, R.string.large_text_teglia, R.string.tempiTeglia, 4);
    }

    @Test
    public void firstRunCopiesOldRecipesOnceAndBackOpensLastRecipes() {
        // Differs from PAN only in the people line, so the favourite row can be told apart from
        // the copied PAN.
        String saved = LastRecipesTest.PAN.replace("People: 2", "People: 6");
        // Keys ricetta1, ricetta2 and ricetta4 are seeded. "ab" is not a recipe and must not be
        // stored, and ricetta3 is absent.
        prefs().edit().putString("ricetta1", LastRecipesTest.VERACE).putString("ricetta2", "ab")
                .putString("ricetta4", LastRecipesTest.PAN).putString("saveRicetta", saved).commit();
        start(MainActivity.class);
        // A second start must not copy the rows again, so the store still holds three.
        MainActivity again = start(MainActivity.class);
        List<String[]> rows = stored();
        assertEquals(3, rows.size());
        assertArrayEquals(new String[]{"0", LastRecipesTest.VERACE, ""}, rows.get(0));
        assertArrayEquals(new String[]{"0", LastRecipesTest.PAN, ""}, rows.get(1));
        // The "saveRicetta" value comes last and is the only row stored with preferita 1.
        assertArrayEquals(new String[]{"1", saved, ""}, rows.get(2));
        // This flag records that the import ran, which is what stops the second start from copying
        // again.
        assertEquals(1, prefs().getInt("precedenteVersione", 0));

        // Back leaves for LastRecipes and finishes the intro.
        again.onBackPressed();
        follow(again, LastRecipes.class);
        assertTrue(again.isFinishing());
    }
}
