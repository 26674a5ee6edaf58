/*
 * Builds a biga pizza recipe from a form and stores it. The seek bar, the text fields and the
 * settings weight go into PizzaBiga, whose printed stamp is saved with a dated note through
 * DbAdapter. After saving, the screen ends on LastRecipes, either directly or once an interstitial
 * ad has closed. The "count" kept in the shared "preferences" file decides whether the ad is
 * shown, and closing the ad resets it.
 */
package com.selririx.pizzapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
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

/**
 * Screen for the biga recipe. It reads PizzaBiga's inputs, saves the recipe to the database and
 * moves to LastRecipes, sometimes through an interstitial ad first.
 */
public class BigaChose extends AppCompatActivity {
    /**
     * Opened from the "preferences" file at creation and read for "count", "idro" and "peso". The
     * ad listener also writes to it, which is only safe once onCreate has assigned it.
     */
    private SharedPreferences prefs;
    InterstitialAd mInterstitialAd;
    public static final String settings = "preferences";
    DbAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biga_chose);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbAdapter = new DbAdapter(this);

        // The ad is loaded here and shown later only from the save button, so each closing of the
        // ad follows a saved recipe.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // On close this loads the next ad, commits a zero count and goes to LastRecipes. The
        // recipe was already stored before show(), so nothing is saved here.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("count", 0);
                editor.commit();
                startActivity(new Intent(BigaChose.this, LastRecipes.class));
                finish();
            }
        });
        requestNewInterstitial();
        // This must run before the count is read on the next line, and before any ad can close and
        // use prefs.
        prefs = getSharedPreferences(settings, MODE_PRIVATE);
        // Read only once, when the screen is created. A count that changes while the screen is
        // open is not seen by the save button.
        final int count = prefs.getInt("count", 0);

        final TextView num = findViewById(R.id.bigaPersone);
        final SeekBar bigaSeek = findViewById(R.id.bigaSeekbar);
        // The progress (0 to 100, starting at 50) is passed to PizzaBiga as the biga share. The
        // toast shows it as "N %" when the finger lifts.
        bigaSeek.setMax(100);
        bigaSeek.setProgress(50);
        bigaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Toast.makeText(getApplicationContext(), bigaSeek.getProgress() + " %", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        final TextView idroTxt = findViewById(R.id.bigaIdro);
        // Pre-fills the hydration from the settings, or 59 when none is saved. The user can still
        // overwrite it.
        idroTxt.setText(Integer.toString(prefs.getInt("idro", 59)));
        final TextView saleTxt = findViewById(R.id.bigaSale);
        final TextView tempAmbienteTxt = findViewById(R.id.bigaTempAmbiente);
        final TextView tempFarinaTxt = findViewById(R.id.bigaTempFarina);
        final TextView oreTxt = findViewById(R.id.bigaOre);

        FloatingActionButton okBiga = findViewById(R.id.okBiga);
        okBiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in VeraceChose and Teglia, an empty field shows both people messages.
                int n_persone = 0;
                try {
                    n_persone = Integer.parseInt(num.getText().toString());
                } catch (NumberFormatException e) {
                    message(R.string.peopleempty);
                }
                // Stops on both an unparsable field and a typed zero. Negative counts get past
                // this check.
                if (n_persone == 0) {
                    message(R.string.peoplezero);
                    return;
                }
                Double idro = number(idroTxt, R.string.hydroempty);
                if (idro == null) return;
                // Both bounds are inclusive: 50 and 100 pass, while 49.9 and 100.5 show the range
                // message.
                if (idro < 50 || idro > 100) {
                    message(R.string.hydrobetween);
                    return;
                }
                Double sale = number(saleTxt, R.string.saltempty);
                if (sale == null) return;
                // Only an exact zero is refused, so a negative salt passes.
                if (sale == 0) {
                    message(R.string.saltzero);
                    return;
                }
                // The temperatures must parse but have no range check.
                Double tempAmbiente = number(tempAmbienteTxt, R.string.tempempty);
                if (tempAmbiente == null) return;
                Double tempFarina = number(tempFarinaTxt, R.string.tempempty);
                if (tempFarina == null) return;
                // The duration is only printed in the header and is not passed to PizzaBiga.
                int ore;
                try {
                    ore = Integer.parseInt(oreTxt.getText().toString());
                } catch (NumberFormatException e) {
                    message(R.string.durationempty);
                    return;
                }

                // Per-person dough weight from the settings, 250 when unset. It is part of what
                // PizzaBiga receives with the form values.
                int peso = prefs.getInt("peso", 250);
                PizzaBiga ricettaBiga = new PizzaBiga(n_persone, peso, bigaSeek.getProgress(), idro, sale,
                        tempAmbiente, tempFarina);
                ricettaBiga.setLanguage(getString(R.string.farina), getString(R.string.acqua),
                        getString(R.string.yeast), getString(R.string.sale), getString(R.string.fat));
                // The header comes before the stamp, e.g. "People: 2\nTime: 18\n\n" followed by
                // the PIZZA BIGA block. The tests read rows back in exactly this layout.
                String string = getString(R.string.people) + ": " + n_persone + "\n"
                        + getString(R.string.time) + ": " + ore + "\n\n" + ricettaBiga.toStamp();
                // The note column starts with the date and a blank line, e.g. "17-12-2026\n\n".
                // Other screens may append more to a note.
                String current_date_string = new SimpleDateFormat("dd-MM-yyyy")
                        .format(Calendar.getInstance().getTime()) + "\n\n";
                // The database is opened and closed around this one insert. The row has preferita
                // 0, so it is not the saved favourite.
                dbAdapter.open();
                dbAdapter.createRecipe(0, string, current_date_string);
                dbAdapter.close();
                // Shown only when an ad has loaded and count is 8 or more. Otherwise, or while an
                // ad is still loading, the screen goes straight to LastRecipes.
                if (mInterstitialAd.isLoaded() && count > 7) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(BigaChose.this, LastRecipes.class));
                    finish();
                }
            }
        });
    }

    // The field's number, or null after the given message when it holds none.
    private Double number(TextView field, int emptyMessage) {
        try {
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            message(emptyMessage);
            return null;
        }
    }

    private void message(int id) {
        Toast.makeText(getApplicationContext(), getString(id), Toast.LENGTH_SHORT).show();
    }

    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Back leaves for LastRecipes without saving the form.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(BigaChose.this, LastRecipes.class));
        finish();
    }
}
