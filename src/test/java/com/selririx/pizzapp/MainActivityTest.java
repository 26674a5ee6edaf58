package com.selririx.pizzapp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnPageOneWithThreePages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CollapsingToolbarLayout title = activity.findViewById(R.id.toolbar_layout);
        assertEquals(activity.getString(R.string.page1), title.getTitle().toString());
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        TextView label = pager.getChildAt(0).findViewById(R.id.section_label);
        assertEquals(activity.getString(R.string.large_text_verace), label.getText().toString());
    }
}
