/*
 * Shows the saved recipes from the local database, newest first, and lets the user add or edit a
 * note, save a picture of a recipe, or delete it through a context menu. It also hosts the
 * navigation drawer, a banner ad, an interstitial ad and a prompt asking the user to rate the app.
 * Counters in the "preferences" file persist across launches: "showMsgVote" counts openings until
 * the rate dialog appears, and is pinned to -1 once the user answers it for good. "count" and
 * "count_prec" decide when the interstitial is shown. setRecipeList rebuilds the list from the
 * database after every change, and each row tap stores its position before the context menu opens.
 */
package com.selririx.pizzapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class LastRecipes extends AppCompatActivity {
    /**
     * Database access for recipe rows; open is called before the fetches in setSavedRecipe and
     * setRecipeList and around deleteAll in the drawer reset.
     */
    DbAdapter dbAdapter;
    private NavigationView navigationView;
    private DrawerLayout mDrawerLayout;
    /**
     * Adapter bound to the list view and backed by arrayList; its item positions are what
     * lastItemSelected indexes.
     */
    recipeAdapter arrayAdapter;
    /**
     * Last cursor fetched; both fetch methods close it before returning.
     */
    Cursor cursor;
    /**
     * Backing list for arrayAdapter, filled in reverse cursor order by setRecipeList.
     */
    ArrayList<RecipeElement> arrayList;
    /**
     * Position of the row last tapped or long-pressed; every context menu action reads it to find
     * its recipe, so it must be set before the menu opens.
     */
    int lastItemSelected;
    /**
     * Name of the preferences file shared by the ad counters and the rate prompt.
     */
    public static final String settings = "preferences";
    private SharedPreferences prefs;
    boolean onceAdsView = false;
    /**
     * Interstitial ad, reloaded after every close so that one can be ready for the next
     * callAdInters.
     */
    InterstitialAd mInterstitialAd;
    ImageButton toggle;
    /**
     * Launch counter read from "showMsgVote": positive values count openings, and -1 means never
     * ask again.
     */
    int showMsgVote = 0;


    /**
     * Builds the interstitial, runs the rate-prompt bookkeeping, wires the drawer toggle and the
     * list listeners, loads the banner, then fills the list; the adapter is set on the list before
     * setRecipeList runs because that method clears and notifies it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_recipes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Context context = this;

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // After the ad is dismissed a new one is loaded and "count" goes back to 0, so
                // callAdInters must raise it seven more times before the next show.
                requestNewInterstitial();
                prefs = getSharedPreferences(settings, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                Log.println(Log.ASSERT, "IntersADConto", "IntersADConto counter resetted!");
                editor.putInt("count", 0);
                editor.commit();
            }
        });
        requestNewInterstitial();

        //Apro il file delle preferenze
        prefs = getSharedPreferences(settings, Context.MODE_PRIVATE);
        //Carico dal file delle preferenze, il valore di quando l'utente vuole che gli appaia il votami
        SharedPreferences.Editor editor = prefs.edit();
        // Default 1 means a first launch starts counting; a stored -1 is below 1, so neither
        // branch of the check below touches it.
        showMsgVote = prefs.getInt("showMsgVote", 1);

        //salvo il conteggio precedente e lo aggiorno a quello corrente se non ho fatto show
        editor.putInt("count_prec", (prefs.getInt("count", 0)));
        // Snapshot of "count" at launch; onBackPressed compares it with the live value to tell
        // whether the counter has moved during this session.
        editor.commit();

        //RATE MESSAGE
        final Dialog voteMsg = new Dialog(LastRecipes.this);
        // The rate dialog is built on every launch but shown only when the counter is above 15.
        voteMsg.setContentView(getLayoutInflater().inflate(R.layout.votemsg, null));

        RatingBar ratingBar = voteMsg.findViewById(R.id.voteRating);
        final Button neverButton = voteMsg.findViewById(R.id.neverBtn);
        final Button laterButton = voteMsg.findViewById(R.id.laterBtn);

        // Any rating, whatever the number of stars, thanks the user, stores -1 so the prompt never
        // returns, and opens the store page.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                Toast.makeText(getApplicationContext(), getString(R.string.thankYou), Toast.LENGTH_SHORT).show();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("showMsgVote", -1);
                editor.commit();

                // Store listing address; the drawer's vote entry opens the same one.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.pizzapp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                voteMsg.dismiss();
            }
        });

        //onClickListener di neverBtn e laterBtn
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                // "Never" stores -1, which keeps the launch check below from showing or counting
                // again.
                editor.putInt("showMsgVote", -1);
                editor.commit();
                voteMsg.dismiss();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                // "Later" restarts the count at 1: the next fifteen launches raise it to 16, and
                // the launch after that shows the dialog again.
                editor.putInt("showMsgVote", 1);
                editor.commit();
                voteMsg.dismiss();
            }
        });

        //controllo quante volte è stato aperto PizzApp e se richiesto lo mostro
        if(showMsgVote > 15){
            voteMsg.show();
        }else{
            if(showMsgVote > 0){
                editor.putInt("showMsgVote", showMsgVote+1);
                editor.commit();
            }
        }
        //END RATE MESSAGE

        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toggle = findViewById(R.id.toggle_button);
        toggle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        dbAdapter = new DbAdapter(this);
        final ListView list = findViewById(R.id.listView);
        list.setOnTouchListener(new ListView.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list claims the touch stream from its parent so the parent does not take
                // over its scrolling; returning false lets the list still handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Registering lets long presses, and the openContextMenu call made on a short tap, both
        // show the same note, picture and delete menu.
        registerForContextMenu(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is saved first because onContextItemSelected has no other way to
                // learn which row was chosen.
                lastItemSelected = position;
                openContextMenu(list);
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                lastItemSelected = position;
                // Returning false lets the long press go on to open the registered context menu.
                return false;
            }
        });

        AdView mAdView1 = findViewById(R.id.adView1);
        AdRequest adRequestBanner1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequestBanner1);

        // Starts empty; setRecipeList fills it from the database.
        arrayList = new ArrayList<RecipeElement>();
        arrayAdapter = new recipeAdapter(context, arrayList);
        list.setAdapter(arrayAdapter);
        setRecipeList();
    }

    /**
     * Wires the drawer menu and the floating button each time the activity starts. Most drawer
     * entries open another screen and finish this one; the flour, info, vote and Facebook entries
     * leave it on the back stack.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.action_personalizzata:
                                Intent intentPers = new Intent(LastRecipes.this, personalizzata_chose.class);
                                startActivity(intentPers);
                                finish(); break;
                            case R.id.action_verace:
                                Intent intentVerace = new Intent(LastRecipes.this, VeraceChose.class);
                                startActivity(intentVerace);
                                finish(); break;
                            case R.id.action_biga:
                                Intent intentBiga = new Intent(LastRecipes.this, BigaChose.class);
                                startActivity(intentBiga);
                                finish(); break;
                            case R.id.action_teglia:
                                Intent intentTeglia = new Intent(LastRecipes.this, Teglia.class);
                                startActivity(intentTeglia);
                                finish(); break;
                            case R.id.action_farine:
                                Intent intentFarine = new Intent(LastRecipes.this, farine.class);
                                startActivity(intentFarine);
                                break;
                            case R.id.action_info:
                                Intent intentInfo = new Intent(LastRecipes.this, MainActivity.class);
                                startActivity(intentInfo);
                                break;
                            case R.id.action_settings:
                                Intent intentSettings = new Intent(LastRecipes.this, Opzioni.class);
                                startActivity(intentSettings);
                                finish(); break;
                            case R.id.action_vota:
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.pizzapp");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                break;
                            case R.id.action_fb:
                                Intent intentfb = getOpenFacebookIntent(LastRecipes.this);
                                startActivity(intentfb);
                                break;
                            case R.id.action_reset:
                                // Reset wipes every recipe row, reloads the now empty list and
                                // closes the activity.
                                dbAdapter.open();
                                dbAdapter.deleteAll();
                                dbAdapter.close();
                                setRecipeList();
                                finish();
                                break;

                            default:
                        }

                        // The drawer closes after every choice, including unmatched ids, and
                        // returning true marks the item as handled.
                        mDrawerLayout.closeDrawers();

                        return true;
                    }
                });

        FloatingActionButton addingButton = findViewById(R.id.addRecipe);
        addingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer, where a recipe type can be chosen, and lets callAdInters
                // either count the press or show the interstitial.
                mDrawerLayout.openDrawer(Gravity.LEFT,true);
                callAdInters();

            }
        });

    }

    /**
     * getPackageInfo throws when the Facebook app is not installed, so the catch falls back to the
     * web page; any other exception takes the same fallback.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExamplePage"));
        }
    }

    //function used to manage Google interstitial AD
    private void requestNewInterstitial(){
        // Loads a fresh ad into the shared interstitial; called once at creation and again after
        // each close.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns the last row of fetchRecipesByPreference(1), because each loop pass replaces
     * currentRecipe. If no row comes back, it returns a placeholder with id -1, preference -1, the
     * "no recipe" text and an empty note.
     */
    public RecipeElement setSavedRecipe() {
        int ris = -1;
        String nota = "";
        String rec = getString(R.string.noRecipe);
        RecipeElement currentRecipe = new RecipeElement(ris, ris, rec, nota);
        dbAdapter.open();
        cursor = dbAdapter.fetchRecipesByPreference(1);
        while (cursor.moveToNext()) {
            ris = cursor.getInt(cursor.getColumnIndex("_id"));
            int is_preferita = cursor.getInt(cursor.getColumnIndex("preferita"));
            String ricetta = cursor.getString(cursor.getColumnIndex("ricetta"));
            nota = cursor.getString(cursor.getColumnIndex("note"));
            currentRecipe = new RecipeElement(ris, is_preferita, ricetta, nota);
        }
        cursor.close();
        return currentRecipe;
    }

    /**
     * Rebuilds the list by walking the cursor from its last row back to its first, so rows come
     * out in reverse fetchAllRecipe order: ids 1, 2, 3 fetched in that order show as 3, 2, 1. An
     * empty cursor makes moveToLast false, leaving the list empty, and the adapter is still
     * notified.
     */
    public void setRecipeList(){
        arrayAdapter.clear();
        RecipeElement currentRecipe = null;
        int ris = -1;
        String nota = "";
        dbAdapter.open();
        cursor = dbAdapter.fetchAllRecipe();
        // newest recipes first
        if(cursor.moveToLast()){
            // moveToLast already sits on a row, so it is read before the loop; starting with
            // moveToPrevious would skip it.
            ris = cursor.getInt(cursor.getColumnIndex("_id"));
            int is_preferita = cursor.getInt(cursor.getColumnIndex("preferita"));
            String ricetta = cursor.getString(cursor.getColumnIndex("ricetta"));
            nota = cursor.getString(cursor.getColumnIndex("note"));
            currentRecipe = new RecipeElement(ris, is_preferita, ricetta, nota);
            arrayList.add(currentRecipe);
            while(cursor.moveToPrevious()){
                ris = cursor.getInt(cursor.getColumnIndex("_id"));
                is_preferita = cursor.getInt(cursor.getColumnIndex("preferita"));
                ricetta = cursor.getString(cursor.getColumnIndex("ricetta"));
                nota = cursor.getString(cursor.getColumnIndex("note"));
                currentRecipe = new RecipeElement(ris, is_preferita, ricetta, nota);
                arrayList.add(currentRecipe);
            }
        }
        arrayAdapter.notifyDataSetChanged();
        cursor.close();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Below ECLAIR a first back press is sent to onBackPressed by hand, and the key event
        // still goes on to the default handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Before asking to exit, callAdInters runs only when "count" still equals its launch snapshot.
     * Example: a launch with count 3 saves count_prec 3. If the floating button was pressed once,
     * count is 4 and back skips the ad step; otherwise back calls callAdInters, which raises the
     * count to 4 or shows the ad. "No" only closes the dialog and "Yes" finishes the activity.
     */
    @Override
    public void onBackPressed(){
        int count, count_prec;
        prefs = getSharedPreferences(settings, Context.MODE_PRIVATE);
        count = prefs.getInt("count", 0);
        count_prec = prefs.getInt("count_prec", 0);

        Log.println(Log.ASSERT, "IntersADConto", "putIN(conto) : " + count);
        Log.println(Log.ASSERT, "IntersADConto", "putIN(conto_prec) : " + count_prec);

        if(count_prec == count){
            callAdInters();
        }

        AlertDialog.Builder altBack = new AlertDialog.Builder(this);
        altBack.setTitle(getString(R.string.exit));
        altBack.setMessage(getString(R.string.closeMsg));
        altBack.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        altBack.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        altBack.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 to 4 are what onContextItemSelected switches on; getItem indexes follow the
        // order of the add calls, so each icon lands on the item just added.
        menu.add(0, 1, 0, getResources().getString(R.string.addNote));
        menu.getItem(0).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 2, 0, getResources().getString(R.string.modifyNote));
        menu.getItem(1).setIcon(android.R.drawable.ic_menu_edit);
        menu.add(0, 3, 0, getResources().getString(R.string.saveScreenshot));
        menu.getItem(2).setIcon(android.R.drawable.ic_menu_camera);
        menu.add(0, 4, 0, getResources().getString(R.string.deleteRecipe));
        menu.getItem(3).setIcon(android.R.drawable.ic_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        //Creo il dialog per inserire la nota o per cancellare la ricetta
        final Dialog dialog = new Dialog(LastRecipes.this);
        // A note dialog is built for every selection, but only items 1 and 2 show it.
        dialog.setContentView(R.layout.alert_nota);
        final Button okButton = dialog.findViewById(R.id.okTitle);
        final Button cancelButton = dialog.findViewById(R.id.cancelTitle);
        final EditText notaText = dialog.findViewById(R.id.textNote);

        switch (menuItem.getItemId()) {
            case 4:
                // Deletes by the database id of the recipe at lastItemSelected, not by list
                // position, then rebuilds the list.
                int delID = arrayAdapter.getItem(lastItemSelected).getId();
                dbAdapter.deleteRecipe(delID);
                arrayAdapter.clear();
                setRecipeList();
                break;
            // Add note starts with an empty field; OK writes its text over the stored note and
            // keeps the recipe's saved flag and recipe text.
            case 1:
                //Messaggio di aggiungi nota
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //findbyid dell'elemento selezionato
                        RecipeElement currentRecipe = arrayAdapter.getItem(lastItemSelected);
                        int id_recipe = currentRecipe.getId();
                        String currentRicetta = currentRecipe.getRicetta();
                        String currentNota = currentRecipe.getNota();
                        // If reading the field throws, the old note is kept, so the update writes
                        // back the unchanged note.
                        String nuovaNota = currentNota;
                        try{
                            nuovaNota  = notaText.getText().toString();
                        }catch (Exception eE){
                            Toast.makeText(LastRecipes.this, "Errore!", Toast.LENGTH_SHORT).show();
                        }
                        dbAdapter.updateRecipe(id_recipe, currentRecipe.getSalvato(), currentRicetta, nuovaNota);
                        arrayAdapter.clear();
                        setRecipeList();

                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case 2:
                // Edit note fills the field with the current note. The recipe is read now, before
                // the dialog shows, so OK updates the recipe that was chosen when the menu opened.
                RecipeElement currentRecipe = arrayAdapter.getItem(lastItemSelected);
                final int id_recipe = currentRecipe.getId();
                final String currentRicetta = currentRecipe.getRicetta();
                final String currentNota = currentRecipe.getNota();
                notaText.setText(currentNota);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String nuovaNota = currentNota;
                        try{
                            nuovaNota  = notaText.getText().toString();
                        }catch (Exception eE){
                            Toast.makeText(LastRecipes.this, "Errore!", Toast.LENGTH_SHORT).show();
                        }
                        dbAdapter.updateRecipe(id_recipe, currentRecipe.getSalvato(), currentRicetta, nuovaNota);
                        arrayAdapter.clear();
                        setRecipeList();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case 3:
                //Salvataggio ricetta
                ListView listView = findViewById(R.id.listView);
                BaseAdapter adapter = (BaseAdapter) listView.getAdapter();

                // A null convertView makes the adapter build a new row view, so the row on screen
                // is not changed by the steps below.
                View viewCurrent = adapter.getView(lastItemSelected, null, listView);
                LinearLayout LayoutListItem = viewCurrent.findViewById(R.id.LayoutListItem);
                LinearLayout LayoutLogoImage = viewCurrent.findViewById(R.id.LayoutLogoImage);


                // The logo section is shown only on this copy, so it appears in the saved picture
                // but not in the list.
                LayoutLogoImage.setVisibility(View.VISIBLE);

                LayoutListItem.setOrientation(LinearLayout.VERTICAL);
                LayoutListItem.setGravity(4);

                viewCurrent.setDrawingCacheEnabled(true);
                // UNSPECIFIED specs let the detached view measure to its own preferred size, since
                // it has no parent to size it; layout must follow before it can be drawn.
                viewCurrent.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                viewCurrent.layout(0, 0, viewCurrent.getMeasuredWidth(),
                        viewCurrent.getMeasuredHeight());

                viewCurrent.setDrawingCacheEnabled(true);
                viewCurrent.buildDrawingCache(true);
                // createBitmap copies the drawing cache, so the saved picture does not depend on
                // the view's cache afterwards.
                Bitmap screenshot = Bitmap.createBitmap(viewCurrent.getDrawingCache());
                viewCurrent.setDrawingCacheEnabled(true);

                saveImage(screenshot);

                LayoutListItem.setOrientation(LinearLayout.VERTICAL);
                // Hides the logo again on the detached copy after the capture.
                LayoutLogoImage.setVisibility(View.GONE);

                break;

        }
        // The superclass result is returned for every item, handled or not.
        return super.onContextItemSelected(menuItem);
    }

    /**
     * On Android 10 and later, the PNG goes through MediaStore into Pictures under the app name.
     * IS_PENDING is set while writing and cleared by an update afterwards, so the gallery does not
     * list a half-written file. Older versions write straight to a folder on external storage and
     * then register the file's path with MediaStore.
     */
    private void saveImage(Bitmap screenshot){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = contentValues();
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name));
            contentValues.put(MediaStore.Images.Media.IS_PENDING, true);

            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            // insert can return null; in that case nothing is written and no message appears.
            if (uri != null){
                try{
                    saveImageToStream(screenshot, getContentResolver().openOutputStream(uri));
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                    getContentResolver().update(uri, contentValues, null, null);

                    Toast.makeText(this, R.string.imageSaved, Toast.LENGTH_SHORT).show();
                }catch(FileNotFoundException e){
                    e.printStackTrace();
                }
            }
        }else {

            int grantedPermission1 = PackageManager.PERMISSION_GRANTED;
            int grantedPermission2 = PackageManager.PERMISSION_GRANTED;



            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                grantedPermission1 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                grantedPermission2 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

                // If either storage permission is missing, both are requested and the method
                // returns without saving.
                if (grantedPermission1 != PackageManager.PERMISSION_GRANTED || grantedPermission2 != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    // The answer comes later; the user saves again once it is granted.
                    return;


                }
            }

            // Folder named after the app at the root of external storage, created on first use.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name));
            if (!dir.exists())
                dir.mkdirs();

            // The file name is the current time in milliseconds plus ".png", so saves made at
            // different moments get different names.
            String imgName = System.currentTimeMillis() + ".png";

            File output = new File(dir, imgName);

            try{
                saveImageToStream(screenshot, new FileOutputStream(output));

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, output.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Toast.makeText(this, R.string.imageSaved, Toast.LENGTH_SHORT).show();
            }catch (FileNotFoundException e){
                e.printStackTrace();
                Toast.makeText(this, "Impossibile salvare la ricetta!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Base values for the MediaStore insert. DATE_ADDED is stored in seconds, hence the division
     * by 1000, while DATE_TAKEN is stored in milliseconds.
     */
    private ContentValues contentValues(){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        return values;
    }

    /**
     * Writes the bitmap as PNG and closes the stream. PNG is lossless, so the quality value of 100
     * has no effect. A null stream is skipped, and errors are only printed.
     */
    private void saveImageToStream(Bitmap bitmap, OutputStream outputstream){
        if(outputstream != null){
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
                outputstream.close();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the interstitial only when one is loaded and "count" is at least 7; otherwise it adds
     * one to the count. Example: starting from 0, seven calls raise it to 7 and the eighth shows
     * the ad if one is loaded. While no ad is loaded the count keeps rising, and only onAdClosed
     * resets it.
     */
    private void callAdInters(){
        int count;

        prefs = getSharedPreferences(settings, Context.MODE_PRIVATE);
        count = prefs.getInt("count", 0);

        if (mInterstitialAd.isLoaded() && count >= 7){
            mInterstitialAd.show();
        }else{
            Log.println(Log.ASSERT, "IntersADConto", "putIN(conto) : " + count);
            prefs = getSharedPreferences(settings, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            count++;
            editor.putInt("count", count);
            editor.commit();
        }

    }

}
