/*
 * Collects a per-pan weight from a seek bar, a time of 24 or 48 from a switch and a people count
 * from a text field, then builds a recipe text through PizzaTeglia and stores it in the database
 * with today's date as its note. After saving it opens LastRecipes, first showing an interstitial
 * ad when one is loaded and the stored counter is above 7. The ad's close handler resets that
 * counter, loads the next ad and does the same navigation. The database helpers wrap each
 * DbAdapter call in open and close, and Back always leads to LastRecipes.
 */
package com.selririx.pizzapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Teglia extends AppCompatActivity {
    private SharedPreferences prefs;
    /**
     * Interstitial ad reused across shows: it is loaded in onCreate and loaded again each time one
     * is closed.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Name of the private preferences file that holds the ad counter and the recipe slots written
     * by addLastRicette.
     */
    public static final String settings = "preferences";
    Cursor cursor;
    DbAdapter dbAdapter;

    /**
     * Returns a view intent for the page in the native app when package com.facebook.katana is
     * installed; getPackageInfo throws when it is not, and any exception falls back to the web
     * address.
     */
    public static Intent getOpenFacebookIntent(Context context) {

        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")); //Trys to make intent with FB's URI
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage")); //catches and opens a url to the desired page
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teglia);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.page3));
        dbAdapter = new DbAdapter(this);
        // AdMob funct.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Runs only after a shown ad is dismissed; prefs is assigned further down but is read here
        // only then, after onCreate has finished, and the navigation matches the no-ad branch so
        // the user reaches LastRecipes either way.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("count", 0); // New value bound to key
                editor.commit();      // Saves click preferences
                Intent intent = new Intent(Teglia.this, LastRecipes.class);
                startActivity(intent);
                finish();
            }

        });
        requestNewInterstitial();
        // RETRIEVE SHARED PREFERENCES USED FOR ADMOB COUNTER
        prefs = getSharedPreferences(settings, MODE_PRIVATE);
        // Read once and captured by the click handler, so the ad decision uses the counter as it
        // was when the screen was created.
        final int count = prefs.getInt("count", 0);
        // END ADMOB

        // Progress + 50 is the weight in grams
        final SeekBar pesoSeek = findViewById(R.id.tegliapesoSeekbar);
        // Progress 0 to 450 maps to 50 to 500 g through the +50 offset; the start value 250 gives
        // 300 g.
        pesoSeek.setMax(450);
        pesoSeek.setProgress(250);

        pesoSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Shows the weight once dragging stops, e.g. progress 250 shows "300 g. ".
                int newValue = pesoSeek.getProgress();
                Toast.makeText(getApplicationContext(),(newValue + 50) + " g. ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                seekBar.setProgress(progress);

            }
        });

        final TextView num = findViewById(R.id.tegliaPersone);
        final FloatingActionButton okTeglia = findViewById(R.id.okTeglia);
        okTeglia.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                Switch oreSwitch = findViewById(R.id.tegliaSwitch);

                // Recupero peso della teglia
                int peso = pesoSeek.getProgress() + 50;

                // Recupero ore di lievitazione
                int ore;
                // Checked gives 24 and unchecked 48; the value goes to PizzaTeglia and is printed
                // under the time label.
                if (oreSwitch.isChecked())
                    ore = 24;
                    else ore = 48;

                //  Recupero numero di persone
                int n_persone = 0;
                // Blank, non-numeric or out-of-int-range text shows a toast and leaves n_persone
                // at 0, so the zero check below also shows its toast and nothing is saved.
                try {
                    n_persone = Integer.parseInt(num.getText().toString());
                }
                catch (NumberFormatException e){
                    Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.peopleempty), Toast.LENGTH_SHORT).show();
                }
                // Se numero persone e' = 0...schermata riprovo
                if (n_persone == 0)  {
                    // Only zero is refused here; any other parsed value goes on to the generator.
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.peoplezero), Toast.LENGTH_SHORT).show();

                } else {

                    // Avvio generatore ricetta
                    PizzaTeglia ricettaTeglia = new PizzaTeglia(n_persone, peso, ore);

                    // Setto le lingue della ricetta
                    ricettaTeglia.setLanguage(getString(R.string.farina),
                            getString(R.string.acqua), getString(R.string.yeast),
                            getString(R.string.sale), getString(R.string.fat), getString(R.string.page3));
                    // Stored text is the people line, the time line, a blank line, then the recipe
                    // from toStamp, e.g. 2 people at 24 give "label: 2", "label: 24" and the
                    // ingredients.
                    String string = getString(R.string.people) +
                            ": " + n_persone + "\n" + getString(R.string.time) + ": " + ore + "\n\n" + ricettaTeglia.toStamp();
                    // Today's date as day-month-year plus two newlines becomes the note column of
                    // the new row.
                    SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
                    Calendar dateObj = Calendar.getInstance();
                    String current_date_string = curFormater.format(dateObj.getTime());
                    current_date_string = current_date_string + "\n\n";
                    // The insert happens before the ad decision, so the recipe is stored whether
                    // or not an ad is shown.
                    addDB(0, string, current_date_string);
                    // Shows the ad only when it is loaded and the counter is above 7; in that case
                    // navigation waits for onAdClosed, otherwise LastRecipes opens at once.
                    if (mInterstitialAd.isLoaded() && count > 7) {
                        mInterstitialAd.show();
                    } else {
                        // Passaggio ad altra finestra
                        Intent intent = new Intent(Teglia.this, LastRecipes.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });
    }

    /**
     * Keeps the four newest texts in preferences: the new one goes into ricetta1 and slots 1 to 3
     * shift to 2 to 4, overwriting the old ricetta4; slots never written read as the noRecipe
     * string.
     */
    public void addLastRicette(String out) {
        prefs = getSharedPreferences(settings, MODE_PRIVATE);
        String ricetta1 = prefs.getString("ricetta1", getString(R.string.noRecipe));
        String ricetta2 = prefs.getString("ricetta2", getString(R.string.noRecipe));
        String ricetta3 = prefs.getString("ricetta3", getString(R.string.noRecipe));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ricetta1", out);
        editor.putString("ricetta2", ricetta1);
        editor.putString("ricetta3", ricetta2);
        editor.putString("ricetta4", ricetta3);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Builds a default request and starts an asynchronous load; isLoaded stays false until it
     * completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Opens, inserts and closes the adapter on every call, so callers need no open connection.
     */
    public void addDB(int check, String ricetta, String note) {
        dbAdapter.open();
        dbAdapter.createRecipe(check, ricetta, note);
        dbAdapter.close();
    }

    /**
     * Walks the whole cursor keeping each _id, so it returns the id of the last row
     * fetchRecipesByPreference(1) yields, or -1 when there are none.
     */
    public int idLastSaved() {
        int lastSaved = -1;
        dbAdapter.open();
        cursor = dbAdapter.fetchRecipesByPreference(1);
        while (cursor.moveToNext()) {
            lastSaved = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        dbAdapter.close();
        return lastSaved;
    }

    /**
     * Negative ids are ignored, so the -1 from idLastSaved does nothing; otherwise the row's
     * recipe and note are copied, the row is deleted and the copy is inserted with check 0.
     */
    public void clearLastSaved(int id) {
        if (id >= 0) {
            dbAdapter.open();
            cursor = dbAdapter.fetchRecipeById(id);

            // Moves to the first result; the column reads need a row, so id must match an existing
            // recipe.
            cursor.moveToNext();
            String ricetta = cursor.getString(cursor.getColumnIndex("ricetta"));
            String note = cursor.getString(cursor.getColumnIndex("note"));
            dbAdapter.deleteRecipe(id);
            // addDB opens and closes the adapter itself, closing the connection opened above as
            // well.
            addDB(0, ricetta, note);
            cursor.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before ECLAIR the framework does not call onBackPressed for Back, so the first press (no
        // repeat) is forwarded by hand; the event still goes on to super.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back leaves for LastRecipes and finishes this screen instead of returning to the one
        // below it in the stack.
        Intent intent = new Intent(Teglia.this, LastRecipes.class);
        startActivity(intent);
        finish();
    }
}
