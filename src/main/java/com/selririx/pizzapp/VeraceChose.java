/*
 * Collects inputs for a recipe built by Verace, stores the resulting text with today's date, and
 * moves on to LastRecipes, first showing an interstitial ad when one is loaded and the stored
 * counter is above 7. Per-pizza weight comes from preferences, rounding from a switch, yeast rate
 * from a checkbox, and hydration is 59 unless its default box is unchecked and a value is typed.
 * Invalid hydration restarts the screen, while an invalid people count only shows toasts. The
 * database helpers, ad reload and back handling do the same as in Teglia.
 */
package com.selririx.pizzapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class VeraceChose extends AppCompatActivity {
    private SharedPreferences prefs;
    InterstitialAd mInterstitialAd;
    public static final String settings = "preferences";
    Cursor cursor;
    DbAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verace_chose);
        // Supporto toolbar
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        dbAdapter = new DbAdapter(this);

        final CheckBox tempcheck = findViewById(R.id.temp_check);
        final CheckBox idrodefault = findViewById(R.id.idro_check);
        final TextView num = findViewById(R.id.numPers_box);
        final TextView idro = findViewById(R.id.idroText);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener()
        {

            public void onAdLoaded()
            {
            }

            // Once the user dismisses an ad, resets the counter, loads the next ad and opens
            // LastRecipes; prefs is read here only after onCreate has assigned it.
            public void onAdClosed()
            {
                requestNewInterstitial();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("count", 0);
                editor.commit();
                Intent intent = new Intent(VeraceChose.this, LastRecipes.class);
                startActivity(intent);
                finish();
            }
        });
        // RETRIEVE SHARED PREFERENCES USED FOR ADMOB COUNTER
        prefs = getSharedPreferences(settings, MODE_PRIVATE);
        // Captured once, so later changes to the stored counter do not affect this screen's ad
        // decision.
        final int count = prefs.getInt("count", 0);
        // END ADMOB

        // Controllo se la casella di default idratazione e´ stata selezionata
        idrodefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checked hides the typed hydration with INVISIBLE, which keeps its layout space; the
            // click handler then ignores that field and uses 59.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // If checked --> non visualizzo idratazione
                if (b)
                    idro.setVisibility(View.INVISIBLE);
                if (!b)
                    idro.setVisibility(View.VISIBLE);
            }
        });

        final FloatingActionButton okVerace = findViewById(R.id.okVerace);
        okVerace.setOnClickListener(new View.OnClickListener() {

            // Fields of this listener, rewritten on every click before use.
            double TempLievito;
            int arrotondamento;

            public void onClick(View v)
            {
                // Checked switch gives whole grams and unchecked gives 2 places; the temp box
                // gives 2.5 g yeast per 1000 g of water when checked, 3 otherwise.
                Switch risoluzione = findViewById(R.id.risoluzione_switch);

                // Recupero peso della pizza
                prefs = getSharedPreferences(settings, MODE_PRIVATE);
                // Per-pizza weight in grams from preferences, 250 when the key is absent.
                int peso = prefs.getInt("peso", 250);

                // Recupero risoluzione
                if (risoluzione.isChecked())
                    arrotondamento = 0;
                else
                    arrotondamento = 2;

                // Recupero temp di lievitazione
                if (tempcheck.isChecked())
                    TempLievito = 2.5;
                else
                    TempLievito = 3;

                // Se l'idratazione non e´ quella di default
                double idratazione = 59;
                // The checks below reject only exactly 0 and values of 100 or more; e.g. 65
                // becomes a water ratio of 0.65 inside Verace.
                if (!idrodefault.isChecked()) {
                    try {
                        idratazione = Double.parseDouble(idro.getText().toString());
                        if (idratazione == 0) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.hydrozero), Toast.LENGTH_LONG).show();
                            // finish followed by startActivity(getIntent()) reopens this screen
                            // with its fields reset, and return skips the rest of the click.
                            finish();
                            startActivity(getIntent());
                            return;
                        }
                        if (idratazione >= 100) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.hydrobetween), Toast.LENGTH_LONG).show();
                            finish();
                            startActivity(getIntent());
                            return;
                        }
                    } catch (NumberFormatException e) {
                        // Blank or non-numeric hydration takes the same restart path.
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.hydroempty), Toast.LENGTH_LONG).show();
                        finish();
                        startActivity(getIntent());
                        return;
                    }
                }
                //  Recupero numero di persone
                int n_persone = 0;
                // A failed parse leaves 0, so the zero check below also fires and nothing is
                // saved; unlike hydration, no restart happens.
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
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.peoplezero), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Avvio generatore ricetta
                    Verace ricettaVerace = new Verace(n_persone, peso, idratazione, TempLievito);
                    // Setto le lingue della ricetta
                    ricettaVerace.setLanguage(getString(R.string.farina),
                            getString(R.string.acqua), getString(R.string.yeast),
                            getString(R.string.sale));
                    // Setto le stringhe di testo finale
                    String string = getString(R.string.people) +
                            ": " + n_persone + "\n" + getString(R.string.time) + ": 8\n\n" + ricettaVerace.toStamp(arrotondamento);
                    // string now holds the people line, a fixed time of 8 and the Verace text;
                    // e.g. 3 people, 250 g, 59 and 3 at 2 places give flour 471.69, water 278.3,
                    // salt 15.3, yeast 0.834.
                    SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
                    Calendar dateObj = Calendar.getInstance();
                    String current_date_string = curFormater.format(dateObj.getTime());
                    current_date_string = current_date_string + "\n\n";
                    // Saved before the ad decision, so showing an ad never stops the recipe from
                    // being stored.
                    addDB(0, string, current_date_string);
                    // Shows the ad only when it is loaded and the counter is above 7; navigation
                    // then waits for onAdClosed.
                    if (mInterstitialAd.isLoaded() && count > 7) {
                        mInterstitialAd.show();
                        Log.println(Log.ASSERT, "IntersADConto", "mInterstitialAd showed!");
                    } else {
                        Intent intent = new Intent(VeraceChose.this, LastRecipes.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });
    }
    /**
     * Opens, inserts and closes the adapter on every call.
     */
    public void addDB(int check, String ricetta, String note) {
        dbAdapter.open();
        dbAdapter.createRecipe(check, ricetta, note);
        dbAdapter.close();
    }

    /**
     * Native app intent when com.facebook.katana is installed, web address on any exception.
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

    /**
     * Starts an asynchronous load with a default request; isLoaded stays false until it completes.
     */
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns the _id of the last row fetchRecipesByPreference(1) yields, or -1 when the cursor is
     * empty.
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
     * Negative ids do nothing; otherwise the row's recipe and note are copied, the row is deleted
     * and the copy is inserted with check 0, and the id must match an existing row.
     */
    public void clearLastSaved(int id) {
        if (id >= 0) {
            dbAdapter.open();
            cursor = dbAdapter.fetchRecipeById(id);

            cursor.moveToNext();
            String ricetta = cursor.getString(cursor.getColumnIndex("ricetta"));
            String note = cursor.getString(cursor.getColumnIndex("note"));
            dbAdapter.deleteRecipe(id);
            addDB(0, ricetta, note);
            cursor.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before ECLAIR, Back is forwarded to onBackPressed by hand on its first press; super
        // still receives the event.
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
        // Back opens LastRecipes and finishes this screen instead of returning to the previous
        // one.
        Intent intent = new Intent(VeraceChose.this, LastRecipes.class);
        startActivity(intent);
        finish();
    }
}
