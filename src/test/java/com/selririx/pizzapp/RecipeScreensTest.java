/*
 * Runs each recipe form end to end. Fields are filled, the save button is pressed, and the test
 * checks the stored row text and the LastRecipes row shown next. It covers the Verace, pan, custom
 * and biga screens plus the settings and flours pages. It also checks refusals, the ad path and
 * how saved settings feed later recipes. Expected amounts are fixed strings taken from the
 * defaults each test seeds.
 */
package com.selririx.pizzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class RecipeScreensTest extends AppTest {
    /**
     * Same date pattern as the notes the recipe screens write, so the note column can be compared
     * exactly.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());

    static View firstRow(LastRecipes list) {
        // Position 0 is the newest row, which is the recipe just saved.
        ListView view = list.findViewById(R.id.listView);
        return view.getAdapter().getView(0, null, view);
    }

    static void check(Activity screen, int box) {
        ((CompoundButton) screen.findViewById(box)).setChecked(true);
    }

    /** Saves a Verace recipe for the given people at the default hydration. */
    static VeraceChose saveVerace(String people) {
        VeraceChose verace = start(VeraceChose.class);
        type(verace, R.id.numPers_box, people);
        // Ticking this box keeps the default hydration, so no hydration value is typed.
        check(verace, R.id.idro_check);
        verace.findViewById(R.id.okVerace).performClick();
        return verace;
    }

    @Test
    public void veraceSavesTheRecipeAndListsIt() {
        VeraceChose verace = saveVerace("2");
        List<String[]> rows = stored();
        assertEquals(1, rows.size());
        // Two people at the defaults give 314.46 g of flour. The note holds only the date and a
        // blank line.
        assertTrue(rows.get(0)[1].startsWith("People: 2\nTime: 8\n\nVERACE:\n\nFlour:   314.46 g.\n"));
        assertEquals(TODAY + "\n\n", rows.get(0)[2]);
        View row = firstRow(follow(verace, LastRecipes.class));
        assertEquals("VERACE", text(row, R.id.pizza_typeTV));
        assertEquals("   314.46 g.", text(row, R.id.farinaTV));
        assertTrue(verace.isFinishing());

        verace = start(VeraceChose.class);
        type(verace, R.id.numPers_box, "4");
        // A typed hydration of 76 for four people gives 23.75 g of salt.
        type(verace, R.id.idroText, "76");
        verace.findViewById(R.id.okVerace).performClick();
        assertTrue(stored().get(1)[1].contains("\nSalt:     23.75 g.\n"));
    }

    @Test
    public void veraceRefusesZeroPeopleAndBadHydration() {
        // "0" people is refused with the zero message.
        VeraceChose verace = saveVerace("0");
        assertEquals(verace.getString(R.string.peoplezero), ShadowToast.getTextOfLatestToast());

        verace = start(VeraceChose.class);
        type(verace, R.id.numPers_box, "2");
        // Hydration 100 is refused. The screen restarts itself instead of moving on, and nothing
        // is stored.
        type(verace, R.id.idroText, "100");
        verace.findViewById(R.id.okVerace).performClick();
        assertEquals(verace.getString(R.string.hydrobetween), ShadowToast.getTextOfLatestToast());
        assertEquals(VeraceChose.class.getName(), shadowOf(verace).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, stored().size());
    }

    @Test
    public void veraceGoesThroughTheAdPastSevenCounts() {
        // With a count of 8, saving resets it to 0, still leads to LastRecipes and stores the row
        // only once.
        prefs().edit().putInt("count", 8).commit();
        VeraceChose verace = saveVerace("1");
        assertEquals(0, prefs().getInt("count", -1));
        follow(verace, LastRecipes.class);
        assertEquals(1, stored().size());
    }

    @Test
    public void panSavesTheRecipeWithFat() {
        Teglia pan = start(Teglia.class);
        // Pressing save with the form empty shows the zero-people message and stores nothing.
        pan.findViewById(R.id.okTeglia).performClick();
        assertEquals(pan.getString(R.string.peoplezero), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().size());

        type(pan, R.id.tegliaPersone, "2");
        // With the switch on, the recipe gets a Fat line (5.68 g for two people), and the list
        // shows the fat row.
        check(pan, R.id.tegliaSwitch);
        pan.findViewById(R.id.okTeglia).performClick();
        String recipe = stored().get(0)[1];
        assertTrue(recipe.startsWith("People: 2\nTime: 24\n\nPan pizza\n\nFlour:   315.78 g.\n"));
        assertTrue(recipe.contains("\nFat:  5.68 g.\n"));
        View row = firstRow(follow(pan, LastRecipes.class));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutGrassiInAdapter).getVisibility());
        assertEquals("  5.68 g.", text(row, R.id.grassiTV));

        pan = start(Teglia.class);
        type(pan, R.id.tegliaPersone, "1");
        ((SeekBar) pan.findViewById(R.id.tegliapesoSeekbar)).setProgress(130);
        check(pan, R.id.tegliaSwitch);
        pan.findViewById(R.id.okTeglia).performClick();
        assertTrue(stored().get(1)[1].contains("\nSalt:     2.55 g.\n"));
    }

    static personalizzata_chose fillCustom(String temperature, String hydration) {
        // Three people, salt 55, duration 10, fat 3 and a yeast seek of 49. Only the temperature
        // and hydration vary between callers.
        personalizzata_chose custom = start(personalizzata_chose.class);
        type(custom, R.id.numpersone2, "3");
        type(custom, R.id.temptxt, temperature);
        type(custom, R.id.saletxt, "55");
        type(custom, R.id.idro_txt2, hydration);
        type(custom, R.id.duratatxt, "10");
        type(custom, R.id.grassitxt, "3");
        ((SeekBar) custom.findViewById(R.id.seek)).setProgress(49);
        custom.findViewById(R.id.ok2).performClick();
        return custom;
    }

    @Test
    public void customSavesRecipeNoteAndValues() {
        personalizzata_chose custom = fillCustom("22", "66");
        String[] row = stored().get(0);
        assertTrue(row[1].startsWith("People: 3\nTime: 10\n\nPIZZA:\n\n"));
        assertTrue(row[1].contains("\nSalt:     16.4 g.\n"));
        // The note appends the room temperature and the yeast correction. A seek progress of 49 is
        // recorded as 50 %.
        assertEquals(TODAY + "\n\nRoom temperature: 22 °C\nYeast correction: 50 %\n\n", row[2]);
        assertTrue(follow(custom, LastRecipes.class) != null);

        personalizzata_chose again = start(personalizzata_chose.class);
        // Opening the form again restores every value entered last time, the seek position
        // included.
        assertEquals("22 55 66 10 3", String.join(" ", text(again, R.id.temptxt),
                text(again, R.id.saletxt), text(again, R.id.idro_txt2),
                text(again, R.id.duratatxt), text(again, R.id.grassitxt)));
        assertEquals(49, ((SeekBar) again.findViewById(R.id.seek)).getProgress());
    }

    @Test
    public void customWarnsAndRefuses() {
        fillCustom("40", "65");
        // A temperature of 40 ends the recipe with the warning block. Hydration 49 is refused, so
        // only the first row is stored.
        assertTrue(stored().get(0)[1].endsWith("\n\n" + "ATTENTION:" + "\n- above 35 °C the dough rises very fast"));
        personalizzata_chose refused = fillCustom("22", "49");
        assertEquals(refused.getString(R.string.hydrobetween), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
    }

    @Test
    public void customMenuOpensPageStoreAndSettings() {
        personalizzata_chose custom = start(personalizzata_chose.class);
        // The follow, rate and settings menu items start the page, the store link and Opzioni.
        shadowOf(custom).clickMenuItem(R.id.seguici);
        assertEquals(personalizzata_chose.getOpenFacebookIntent(custom).getData(), shadowOf(custom).getNextStartedActivity().getData());
        shadowOf(custom).clickMenuItem(R.id.vota);
        Intent vote = shadowOf(custom).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vote.getAction());
        assertTrue(vote.getDataString().contains("details?id="));
        shadowOf(custom).clickMenuItem(R.id.opzioni);
        follow(custom, Opzioni.class);
    }

    /** Fills the biga form with salt 2.5, 20 and 15 °C and 18 hours, then saves. */
    static void saveBiga(BigaChose biga, String people, int share, String hydration) {
        type(biga, R.id.bigaPersone, people);
        ((SeekBar) biga.findViewById(R.id.bigaSeekbar)).setProgress(share);
        type(biga, R.id.bigaIdro, hydration);
        type(biga, R.id.bigaSale, "2.5");
        type(biga, R.id.bigaTempAmbiente, "20");
        type(biga, R.id.bigaTempFarina, "15");
        type(biga, R.id.bigaOre, "18");
        biga.findViewById(R.id.okBiga).performClick();
    }

    @Test
    public void bigaFromTheDrawerIsListedWithItsBigaRows() {
        LastRecipes list = start(LastRecipes.class);
        ((NavigationView) list.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_biga, 0);
        BigaChose biga = follow(list, BigaChose.class);
        // An empty people field fails to parse, so nothing is stored.
        biga.findViewById(R.id.okBiga).performClick();
        assertEquals(0, stored().size());

        SeekBar share = biga.findViewById(R.id.bigaSeekbar);
        share.setProgress(40);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called here to
        // get the "40 %" toast.
        shadowOf(share).getOnSeekBarChangeListener().onStopTrackingTouch(share);
        assertEquals("40 %", ShadowToast.getTextOfLatestToast());
        // Two people, a 50 % biga and hydration 60 fill the biga rows: 156.25 g of flour, 1.562 g
        // of yeast, 70.31 g of water and 20.0 °C.
        saveBiga(biga, "2", 50, "60");
        assertTrue(stored().get(0)[1].startsWith("People: 2\nTime: 18\n\nPIZZA BIGA:\n"));
        View row = firstRow(follow(biga, LastRecipes.class));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutBigafarina).getVisibility());
        assertEquals("   156.25 g.", text(row, R.id.farinaBigaTV));
        assertEquals("  1.562 g.", text(row, R.id.lievitoBigaTV));
        assertEquals("    70.31 g.", text(row, R.id.acquaBigaTV));
        assertEquals(" 20.0\u00b0C.", text(row, R.id.acquaBigaTempTV));

        // Hydration 50 sits on the inclusive lower bound and is accepted. One person with a 10 %
        // biga gives 0.03 g of yeast.
        saveBiga(start(BigaChose.class), "1", 10, "50");
        assertTrue(stored().get(1)[1].contains("\nYeast:  0.03 g.\n"));
    }

    @Test
    public void settingsSnapWeightFallBackAndFeedTheRecipes() {
        prefs().edit().putInt("peso", 300).putInt("sale", 60).putInt("idro", 62).putInt("grassi", 2).commit();
        Opzioni settings = start(Opzioni.class);
        SeekBar weight = settings.findViewById(R.id.pesoSeekbar);
        // A stored weight of 300 shows as seek progress 150.
        assertEquals(150, weight.getProgress());
        assertEquals("60 62 2", String.join(" ", text(settings, R.id.saleSetting),
                text(settings, R.id.idroSetting), text(settings, R.id.grassiSetting)));
        weight.setProgress(123);
        // The seek snaps to steps, so 123 becomes 120.
        assertEquals(120, weight.getProgress());
        // Unparsable salt falls back to 55 with a toast. Progress 120 saves as a weight of 270,
        // and hydration and fat keep the values that were shown.
        type(settings, R.id.saleSetting, "abc");
        settings.findViewById(R.id.edit).performClick();
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.defaultSalt)));
        assertEquals("270 55 62 2", prefs().getInt("peso", 0) + " " + prefs().getInt("sale", 0) + " "
                + prefs().getInt("idro", 0) + " " + prefs().getInt("grassi", 0));
        follow(settings, LastRecipes.class);

        saveVerace("1");
        // The next Verace recipe for one person uses these settings, which gives 169.81 g of
        // flour.
        assertTrue(stored().get(0)[1].contains("Flour:   169.81 g."));
    }

    @Test
    public void floursPageOpensWithItsTitleAndLeadsToLastRecipes() {
        farine flours = start(farine.class);
        assertEquals(flours.getString(R.string.title_activity_farine), ((Toolbar) flours.findViewById(R.id.toolbar)).getTitle().toString());
        // Both the button and back lead to LastRecipes. A new screen is started for the second
        // check, since back ends the first one.
        flours.findViewById(R.id.fabFarine).performClick();
        follow(flours, LastRecipes.class);
        flours = start(farine.class);
        flours.onBackPressed();
        follow(flours, LastRecipes.class);
    }
}
