/*
 * Lets the user edit the dough defaults stored in the shared "preferences" file: ball weight
 * through a seek bar, and salt, hydration and fat through text fields. onCreate loads the stored
 * values, or defaults, into the views, and the seek bar listener snaps weights to 10 g steps. The
 * edit button parses the fields, writes all four keys in one commit and moves to LastRecipes. Back
 * also leads to LastRecipes.
 */
package com.selririx.pizzapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

@SuppressLint("SetTextI18n")

public class Opzioni extends AppCompatActivity {

    private SharedPreferences prefs;
    public static final String settings="preferences";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opzioni);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final FloatingActionButton edit=findViewById(R.id.edit);

        final SeekBar pesoSeek = findViewById(R.id.pesoSeekbar);
        // Progress is the weight minus 150 g, so the range 0 to 350 covers 150 to 500 g. The 150
        // offset is subtracted when loading and added back whenever progress is read.
        pesoSeek.setMax(350);
        pesoSeek.setProgress(10);
        final TextView saleTxt= findViewById(R.id.saleSetting);
        final TextView idroTxt= findViewById(R.id.idroSetting) ;
        final TextView grassiTxt=findViewById(R.id.grassiSetting);



        prefs = getSharedPreferences(settings, MODE_PRIVATE);

        // Defaults apply when a key was never saved: 250 g, salt 55, hydration 59 and fat 0. The
        // edit button falls back to the same three percentages when a field does not parse.
        int pesoPizza = prefs.getInt("peso", 250);

        int salePercentuale = prefs.getInt("sale", 55);

        int idroPercentuale = prefs.getInt("idro", 59);

        int grassiPercentuale = prefs.getInt("grassi", 0);


        saleTxt.setText(Integer.toString(salePercentuale));
        idroTxt.setText(Integer.toString(idroPercentuale));
        grassiTxt.setText(Integer.toString(grassiPercentuale));
        // With the default 250 g this sets progress 100, replacing the initial 10.
        pesoSeek.setProgress(pesoPizza-150);




        // Snaps every change to the nearest multiple of 10: progress 123 gives 120 and 125 gives
        // 130. The setProgress call re-enters this listener with a multiple of 10, where resto is
        // 0 and the value stays put. Because 350 is itself a multiple of 10, rounding up never
        // passes the maximum.
        pesoSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // arrotonda alla decina piu' vicina
                    int resto = progress % 10;

                    if (resto < 5){

                        pesoSeek.setProgress(progress-resto);

                    }
                    else {
                        pesoSeek.setProgress(progress+10-resto);

                    }

            }



            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Turns the snapped progress back into grams for the toast; for example, progress
                // 100 shows 250 g.
                int pesoPizza = pesoSeek.getProgress() + 150;
                Toast.makeText(getApplicationContext(),
                        getString(R.string.pesoStandard)+pesoPizza+" g. ", Toast.LENGTH_SHORT).show();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pesoPizza = pesoSeek.getProgress() + 150;

                int salePercentuale;
                try {
                     // Empty or non-numeric text throws NumberFormatException. The value then
                     // falls back to the default, a toast says so, and saving continues.
                     salePercentuale = Integer.parseInt((saleTxt.getText()).toString());
                }
                catch (Exception e)
                {    salePercentuale=55;
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.defaultSalt), Toast.LENGTH_SHORT).show();}

                int idroPercentuale;

                try {
                    idroPercentuale=Integer.parseInt((idroTxt.getText()).toString());
                }
                catch (Exception e)
                { idroPercentuale=59;
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.defaultHidro), Toast.LENGTH_SHORT).show();}

                int grassiPercentuale;

                try {
                    grassiPercentuale=Integer.parseInt((grassiTxt.getText()).toString());
                }
                catch (Exception e)
                { grassiPercentuale=0;
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.defaultFat), Toast.LENGTH_SHORT).show();}

                // All four values go in one synchronous commit before the activity switches to
                // LastRecipes.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("peso", pesoPizza);
                editor.putInt("sale", salePercentuale);
                editor.putInt("grassi", grassiPercentuale);
                editor.putInt("idro", idroPercentuale);
                editor.commit();



                Toast.makeText(getApplicationContext(),
                        getString(R.string.saved), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(Opzioni.this, LastRecipes.class);
                startActivity(intent);
                finish();

            }

        });


    }



    //cliccando back si entra nella pagina ultime ricette

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Opzioni.this, LastRecipes.class);
        startActivity(intent);
        finish();
    }

}
