/*
 * Shows a fixed layout under a titled toolbar; both the floating button and the Back key open
 * LastRecipes and finish this screen, so it is never left on the back stack.
 */
package com.selririx.pizzapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class farine extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farine);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.title_activity_farine));


        final FloatingActionButton fabFarine = findViewById(R.id.fabFarine);
        fabFarine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passaggio ad altra finestra
                Intent intent = new Intent(farine.this, LastRecipes.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before ECLAIR the framework does not call onBackPressed, so the first Back press (no
        // repeat) is forwarded by hand; super still receives the event.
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
        // Because of finish, Back never returns to the screen that opened this one.
        Intent intent = new Intent(farine.this, LastRecipes.class);
        startActivity(intent);
        finish();

    }
}
