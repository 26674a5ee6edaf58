/*
 * Collects custom dough settings (people, temperature, salt, hydration, rise time, fat and a yeast
 * correction slider), checks them, and saves the result as a recipe row before moving to
 * LastRecipes. Starting values come from the "preferences" SharedPreferences file, and accepted
 * values are written back, so each visit reopens with the last accepted settings. The OK handler
 * checks fields in a fixed order and stops at the first error. It then builds a Pizza whose
 * printed text, plus any warnings, becomes the stored recipe, and either shows an interstitial ad
 * or opens LastRecipes directly; when the ad is shown, its close callback does the navigation
 * instead.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class personalizzata_chose extends AppCompatActivity {
    /**
     * Shared by onCreate, the ad close callback, the OK handler and addLastRicette; it is fetched
     * again from the same preferences file in several places, so every reference reads the same
     * stored values.
     */
    private SharedPreferences prefs;
    public static final String settings = "preferences";
    /**
     * Loaded once in onCreate and again in onAdClosed, so a new ad is pending after each one is
     * dismissed.
     */
    InterstitialAd mInterstitialAd;
    /**
     * addDB, idLastSaved and clearLastSaved each open the adapter and close it again around their
     * own operation.
     */
    DbAdapter dbAdapter;
    /**
     * Shared by idLastSaved and clearLastSaved, which each close it when done with it.
     */
    Cursor cursor;

    //Gli elementi "nota" e "ricetta" sono salvati nel database
    //I campi "ricette" (ricetta1, ricetta2, ricetta3, ricetta4) sono salvati nelle shared preference

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalizzata_chose);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        dbAdapter = new DbAdapter(this);

        //***********INTERSTITIALE************
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Once the OK handler has shown an ad, this callback is the only path to LastRecipes, so
        // it resets the open counter, starts LastRecipes and finishes this activity itself.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

                //**************SETTA NUMERO VUOTO DI APERTURE ******************************************************
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // With count back at 0, the next ad is offered only after the stored counter again
                // exceeds 7.
                prefsEditor.putInt("count", 0);
                prefsEditor.commit();
                Intent ricette_recenti = new Intent (personalizzata_chose.this, LastRecipes.class);
                startActivity(ricette_recenti);
                personalizzata_chose.this.finish();
            }
        });
        // The first ad starts loading at once so it may be ready when OK is pressed; prefs is
        // assigned below, before any ad can be shown and closed.
        requestNewInterstitial();
        //*********FINE INTERSTITIALE********

        prefs = getSharedPreferences(settings, MODE_PRIVATE);
        //Apro le preferenze per procurarmi alcuni parametri alla pizza
        int count = prefs.getInt("count", 0);
        // Defaults on first use are salt 55, hydration 59, fat 0, temperature 20 and duration 8.
        // count is read only here, so the ad decision in the OK handler uses the value from when
        // the activity opened.
        int sale_set = prefs.getInt("sale", 55);
        int idro_set = prefs.getInt("idro", 59);
        int grassi_set = prefs.getInt("grassi", 0);
        // Kept as seek bar progress; the default 99 puts the bar at its end.
        final int correctionYeastSetting = prefs.getInt("correctionYeastSetting", 99);
        final int temp = prefs.getInt("advancedTemperature", 20);
        final int durata = prefs.getInt("advancedDurata", 8);

        // These fields start with the stored values; the OK handler reads them back as text and
        // parses and checks each one.
        final TextView num = findViewById(R.id.numpersone2);
        final TextView saletxt = findViewById(R.id.saletxt);
        saletxt.setText(Integer.toString(sale_set));
        final TextView idrotxt = findViewById(R.id.idro_txt2);
        idrotxt.setText(Integer.toString(idro_set));
        final TextView duratatxt = findViewById(R.id.duratatxt);
        duratatxt.setText(Integer.toString(durata));
        final TextView grassitxt = findViewById(R.id.grassitxt);
        grassitxt.setText(Integer.toString(grassi_set));
        final TextView temptxt = findViewById(R.id.temptxt);
        temptxt.setText(Integer.toString(temp));

        //SeekBar per settaggio fattore correttivo
        final AppCompatSeekBar costant = findViewById(R.id.seek);
        // With a maximum of 99 the progress spans 0 to 99, which the OK handler maps to a
        // coefficient of 0.01 to 1.00 by adding 1 and dividing by 100.
        costant.setMax(99);
        Log.println(Log.ASSERT, "correctionYeastSetting", "correctionYeastSetting: " + correctionYeastSetting);
        costant.setProgress(correctionYeastSetting);
        costant.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Shown as a 1-based position; as a double it prints with a decimal, so progress
                // 49 appears as 50.0 in the toast.
                double posizione = costant.getProgress() +1;

                // Restores the toolbar background that onProgressChanged switched to the accent
                // colour while the bar was being dragged.
                personalizzata_chose.this.findViewById(R.id.toolbar2).setBackgroundResource(R.drawable.back2);

                Toast.makeText(getApplicationContext(), getString(R.string.chose) +
                                posizione + getString(R.string.lievitoFormulaStandard),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                seekBar.setProgress(progress);

                // Keeps the toolbar in the accent colour for as long as the bar is moving.
                personalizzata_chose.this.findViewById(R.id.toolbar2).setBackgroundResource(R.color.colorAccent);
            }
        });

        //Pulsante OK per continuare
        FloatingActionButton bottone = findViewById(R.id.ok2);
        bottone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check below runs only while stop is still 0, so the user sees just the
                // first failing field's toast and nothing is saved.
                int stop = 0; //Valore di controllo di completamento impostazioni
                int warnings = 0; //Numero di attenzioni
                // Warnings are appended to this text, which starts with the attention heading and
                // is added to the recipe only when warnings is non-zero.
                String attention = getString(R.string.attention);

                //Fattore per farina correttiva ai tipi di lievito consigliati dalla formula standard
                double correctionCoefficient = (double) (costant.getProgress()+1)/100;
                // The coefficient just computed runs from 0.01 at progress 0 to 1.0 at progress
                // 99; the cast applies to progress+1 before the division, so no integer division
                // truncates it to 0.
                prefs = getSharedPreferences(settings, MODE_PRIVATE);

                // Pizza weight is not edited on this screen; it comes from preferences and
                // defaults to 250.
                int peso= prefs.getInt("peso", 250);

                // These defaults matter only when a parse fails, and then stop is -1 and the
                // values are never used.
                int people = -1, salt = 0, idro = 0, durata = 0, grassi = 0;

                try {
                    people = Integer.parseInt(num.getText().toString());
                    // Empty or non-numeric text throws NumberFormatException and gets the
                    // empty-field toast, while zero gets its own message.
                    if ( people == 0){
                        Toast.makeText(getApplicationContext(), getString(R.string.attentionzero),
                                Toast.LENGTH_SHORT).show();
                        stop = -1;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.attentionempty),
                            Toast.LENGTH_SHORT).show();
                    stop = -1;
                }

                // Temperature below 14 stops and above 35 only adds a warning; for example, 40
                // passes with the hot-temperature note and 12 is rejected.
                int temperatura = -1;
                if (stop == 0) {
                    try {
                        temperatura = Integer.parseInt(temptxt.getText().toString());
                        if (temperatura > 35) {
                            attention += getString(R.string.hottemp);
                            warnings++;
                        }
                        if (temperatura < 14) {
                            Toast.makeText(getApplicationContext(), getString(R.string.minTemp),
                                    Toast.LENGTH_SHORT).show();
                            stop = -1;
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.tempempty),
                                Toast.LENGTH_SHORT).show();
                        stop = -1;
                    }
                }
                if (stop == 0){
                    try {
                        salt = Integer.parseInt(saletxt.getText().toString());
                        // Salt above 65 warns and exactly 0 stops; for example, 70 passes with a
                        // warning.
                        if (salt > 65) {
                            attention += getString(R.string.toosalt);
                            warnings++;
                        }
                        if (salt == 0){
                            Toast.makeText(getApplicationContext(), getString(R.string.saltzero),
                                    Toast.LENGTH_SHORT).show();
                            stop = -1;
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.saltempty),
                                Toast.LENGTH_SHORT).show();
                        stop = -1;
                    }
                }
                if (stop == 0){
                    try {
                        idro = Integer.parseInt(idrotxt.getText().toString());
                        // Hydration must lie from 50 to 100 inclusive; 49 and 101 both stop with
                        // the same message.
                        if (idro < 50 || idro>100) {
                            Toast.makeText(getApplicationContext(), getString(R.string.hydrobetween),
                                    Toast.LENGTH_SHORT).show();
                            stop = -1;
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.hydroempty),
                                Toast.LENGTH_SHORT).show();
                        stop = -1;
                    }
                }

                if (stop == 0){
                    try {
                        durata = Integer.parseInt(duratatxt.getText().toString());
                        // Durations over 36 pass with a strong-flour warning and durations under 3
                        // stop, so 2 is rejected and 3 accepted.
                        if (durata > 36) {
                            attention += getString(R.string.usafarinaforte);
                            warnings++;
                        }
                        if (durata < 3){
                            Toast.makeText(getApplicationContext(), getString(R.string.durationzero),
                                    Toast.LENGTH_SHORT).show();
                            stop = -1;
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.durationempty),
                                Toast.LENGTH_SHORT).show();
                        stop = -1;
                    }
                }
                // Without braces this if covers only the try below; fat can warn above 6 but stops
                // only when the text does not parse.
                if (stop == 0) //Ha passato la prova sulla durata, controllo sui grassi
                    try {
                        grassi = Integer.parseInt(grassitxt.getText().toString());
                        if (grassi > 6){
                            attention += getString(R.string.toofat);
                            warnings++;
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.fatzero),
                                Toast.LENGTH_SHORT).show();
                        stop = -1;
                    }
                //STAMPA DELLA PIZZA
                if (stop == 0){ //Ci sono tutti i parametri per passare all'apertura di LastRecipes
                    // Every check passed, so each value here is the parsed one rather than a -1 or
                    // 0 default.
                    Pizza pizzaInLab = new Pizza(people, peso, salt, grassi,
                            idro, durata, temperatura, correctionCoefficient);
                    pizzaInLab.setLanguage(getString(R.string.farina),getString(R.string.acqua),
                            getString(R.string.yeast), getString(R.string.sale),
                            getString(R.string.fat));
                    String generale = pizzaInLab.toStamp();
                    if (warnings != 0) {
                        generale += attention;
                    }
                    // The stored text begins with people, time and a blank line, followed by the
                    // Pizza.toStamp output. recipeAdapter splits this text on newlines and reads
                    // fields by index, so this order must stay in step with it.
                    String pparti = getString(R.string.people) + ": " + people + "\n";
                    pparti += getString(R.string.time) + ": " + durata + "\n\n";
                    pparti += generale;
                    // The note holds the date, a blank line, the temperature and the coefficient
                    // as a rounded percent. For example, progress 28 gives 0.29, and 0.29*100 is
                    // 28.999999999999996 in double arithmetic, which Math.round turns into 29.
                    String pambiente =getString(R.string.tempAmbiente) + " " +
                            temperatura +" \u00b0C" +"\n";
                    pambiente += getString(R.string.fattoreCorrettivo) + " " +
                            Math.round(correctionCoefficient*100) +" %" +"\n\n";
                    //Salvo prima di passare a LastRecipes!
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    // Formats as day-month-year using the default locale and time zone.
                    String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

                    // Stored with preference 0, unlike the preference-1 rows that idLastSaved
                    // looks up.
                    addDB(0, pparti, currentDateandTime + "\n\n" + pambiente);

                    // Writing the accepted values back makes them the defaults read at the top of
                    // onCreate next time.
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    // Saved as the seek bar's progress, which the bar reads back on the next visit.
                    prefsEditor.putInt("correctionYeastSetting", costant.getProgress());
                    prefsEditor.putInt("sale", salt);
                    prefsEditor.putInt("idro", idro);
                    prefsEditor.putInt("grassi", grassi);
                    prefsEditor.putInt("advancedTemperature", temperatura);
                    prefsEditor.putInt("advancedDurata", durata);
                    // commit writes synchronously, so the values are stored before the activity
                    // can finish below.
                    prefsEditor.commit();

                    // The ad is shown only when it has loaded and the counter read in onCreate
                    // exceeds 7; otherwise navigation happens right here and onAdClosed plays no
                    // part.
                    if (mInterstitialAd.isLoaded() && count > 7) {
                        mInterstitialAd.show();
                    } else {
                        Intent lastrecipes = new Intent(personalizzata_chose.this, LastRecipes.class);
                        startActivity(lastrecipes); //Apre rusultati
                        finish();
                    }

                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){

            // Each case starts an activity and breaks out to the superclass call, whose result is
            // returned for every item, handled or not.
            case R.id.seguici:
                Intent intent = getOpenFacebookIntent(this);
                startActivity(intent);
                break;

            case R.id.vota:
                // Opens the app's store page in whatever handles ACTION_VIEW for this URI.
                Uri myUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.pizzapp");
                Intent myIntent = new Intent(Intent.ACTION_VIEW, myUri);
                startActivity(myIntent);
                break;
            case R.id.opzioni:
                startActivity(new Intent(this, Opzioni.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePizzaPage"));
        }
    }

    /**
     * Shifts four recipe slots down by one: text goes into ricetta1, old 1 moves to 2, 2 to 3 and
     * 3 to 4, and the old ricetta4 is dropped. Slots never written read as the noRecipe string, so
     * a first call stores text followed by three noRecipe entries.
     */
    public void addLastRicette(String text) {
        prefs = getSharedPreferences(settings, MODE_PRIVATE);
        String ricetta1 = prefs.getString("ricetta1", getString(R.string.noRecipe));
        String ricetta2 = prefs.getString("ricetta2", getString(R.string.noRecipe));
        String ricetta3 = prefs.getString("ricetta3", getString(R.string.noRecipe));

        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("ricetta1", text );
        prefsEditor.putString("ricetta2", ricetta1 );
        prefsEditor.putString("ricetta3", ricetta2 );
        prefsEditor.putString("ricetta4", ricetta3 );

        prefsEditor.commit();
    }

    /**
     * Starts a load with a new request; isLoaded in the OK handler reports whether it has
     * finished.
     */
    private void requestNewInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Opens the database, inserts one row and closes it again, so callers cannot rely on the
     * adapter staying open afterwards.
     */
    public void addDB(int preferences, String ricetta, String nota){
        dbAdapter.open();
        dbAdapter.createRecipe(preferences, ricetta, nota);
        dbAdapter.close();
    }

    //Prendo gli id delle ultime ricette del db salvate + recenti
    public int idLastSaved(){
        // Stays -1 when no row has preference 1; otherwise the loop leaves the _id of the last row
        // the cursor returns, so the result follows the query's ordering.
        int trovato = -1;
        dbAdapter.open();
        cursor= dbAdapter.fetchRecipesByPreference(1);

        while(cursor.moveToNext()) {
            trovato = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        dbAdapter.close();
        return trovato;
    }

    //Svuoto staccando i riferimenti a nota e ricetta per preferites =0
    //Conserva e reinserisce ricetta e nota
    //Se controllo = -1, non ha trovato id
    public void clearLastSaved(int controllo){
        // A negative id means idLastSaved found nothing, so nothing is touched.
        if (controllo>=0){
            dbAdapter.open();
            cursor = dbAdapter.fetchRecipeById(controllo); //Cerco di nuovo ricetta e nota salvati con id
            //***********************
            cursor.moveToNext();
            // Recipe and note are read before the row is deleted, since the replacement row needs
            // them.
            String ricetta = cursor.getString(cursor.getColumnIndex("ricetta"));
            String nota = cursor.getString(cursor.getColumnIndex("note"));
            dbAdapter.deleteRecipe(controllo); //Elimino la vecchia ricetta
            // The re-inserted row has preference 0, so it no longer matches the preference-1 query
            // in idLastSaved.
            addDB(0, ricetta, nota); //Aggiungo riconferma di nota, ricetta con pref 0
            //**********************
            cursor.close();
        }

    }

    //Gestione pulsanti fisici
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From ECLAIR on, the framework itself calls onBackPressed for the back key, so this
        // branch covers only older releases; the event still goes on to super afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed(){
        // Back always leads to LastRecipes and ends this activity, instead of returning to
        // whatever was below it in the task.
        startActivity(new Intent(personalizzata_chose.this, LastRecipes.class));
        finish();
    }
}
