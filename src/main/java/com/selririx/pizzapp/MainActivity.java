/*
 * Hosts a three-page swipeable view of pizza recipe pages and sends the back button to the
 * recent-recipes screen. On creation it first copies recipes kept under older preference keys into
 * the database through backupRicette and addDB. A flag in the shared "preferences" file guards
 * that copy so it runs once. SectionsPagerAdapter builds one PlaceholderFragment per page with a
 * 1-based section number, and a page-change listener swaps the collapsing toolbar's title and the
 * app bar background to match the page. Pressing back starts LastRecipes and finishes this
 * activity.
 */
package com.selririx.pizzapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

@SuppressLint("SetTextI18n")

@SuppressWarnings("FieldCanBeLocal")
public class MainActivity extends AppCompatActivity {

    /**
     * Handle to the "preferences" file, the same file name Opzioni writes its dough settings to.
     * It is assigned in onCreate before backupRicette reads it, so backupRicette must not run
     * earlier.
     */
    public SharedPreferences prefs;
    public final String settings="preferences";
    int showMsgVote=0;


    private SectionsPagerAdapter mSectionsPagerAdapter;


    private ViewPager mViewPager;


    /**
     * Created in onCreate; addDB opens and closes it around each single insert, so it is not held
     * open between calls.
     */
    DbAdapter dbAdapter;

    Cursor cursor;

    @SuppressWarnings("FieldCanBeLocal")


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        dbAdapter= new DbAdapter(this);

        prefs = getSharedPreferences(settings, MODE_PRIVATE);
        // A missing flag reads as 0, which triggers the one-time copy; backupRicette then writes
        // 1, so later launches skip it.
        int recupero = prefs.getInt("precedenteVersione", 0);
        if (recupero==0){
            backupRicette();
        }
        prefs = getSharedPreferences(settings, MODE_PRIVATE);
        // Defaults to 13 when the key has never been stored.
        showMsgVote = prefs.getInt("showMsgVote", 13);
        CollapsingToolbarLayout collapsingToolbarLayout=findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(getString(R.string.page1));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Toast.makeText(this, getString(R.string.swipe),Toast.LENGTH_SHORT).show();

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);

        mViewPager.setAdapter(mSectionsPagerAdapter);

        //aggiorna titolo e sfondo in base alla pagina selezionata
        mViewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int position) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The selected index chooses the header title string and background
                        // drawable for pages 0 to 2.
                        int index = mViewPager.getCurrentItem();
                        // If a header view is not found, the resulting NullPointerException is
                        // caught and the header keeps its previous title and background.
                        try {
                            switch (index) {
                                case 0:
                                    AppBarLayout appBarLayout0=findViewById(R.id.appbar);

                                    CollapsingToolbarLayout collapsingToolbarLayout0=findViewById(R.id.toolbar_layout);
                                    collapsingToolbarLayout0.setTitle(getString(R.string.page1));

                                    appBarLayout0.setBackgroundResource(R.drawable.back1);


                                    break;
                                case 1:
                                    AppBarLayout appBarLayout1=findViewById(R.id.appbar);
                                    CollapsingToolbarLayout collapsingToolbarLayout=findViewById(R.id.toolbar_layout);
                                    collapsingToolbarLayout.setTitle(getString(R.string.page2));

                                     appBarLayout1.setBackgroundResource(R.drawable.back2);
                                    break;
                                case 2:
                                    AppBarLayout appBarLayout2=findViewById(R.id.appbar);
                                    CollapsingToolbarLayout collapsingToolbarLayout2=findViewById(R.id.toolbar_layout);
                                    collapsingToolbarLayout2.setTitle(getString(R.string.page3));

                                    appBarLayout2.setBackgroundResource(R.drawable.back3);
                                    break;
                                // Any other index only resets the title to the app name and leaves
                                // the background unchanged.
                                default:
                                    CollapsingToolbarLayout collapsingToolbarLayout4=findViewById(R.id.toolbar_layout);
                                    collapsingToolbarLayout4.setTitle(getString(R.string.app_name));
                                    break;
                            }
                        } catch (NullPointerException e) {
                        }
                    }
                });



    }



    /**
     * Inserts one recipe row, passing salvato and nota straight to createRecipe. The adapter is
     * opened and closed within the call, so each insert stands alone.
     */
    public void addDB(int salvato,String ricetta, String nota){
        dbAdapter.open();
        dbAdapter.createRecipe(salvato, ricetta, nota);
        dbAdapter.close();
    }


    /**
     * Copies up to five recipes stored as preference strings into the database. The keys ricetta1
     * to ricetta4 go in with salvato 0 and saveRicetta with salvato 1, all with an empty note.
     */
    public void backupRicette(){
        String ricetta1=prefs.getString("ricetta1","");
        // Missing keys read as an empty string and are skipped; any value of two characters or
        // fewer is skipped as well.
        if (ricetta1.length() >2) {
            addDB(0,ricetta1,"");
        }

        String ricetta2=prefs.getString("ricetta2","");
        if (ricetta2.length() >2) {
            addDB(0,ricetta2,"");
        }

        String ricetta3=prefs.getString("ricetta3","");
        if (ricetta3.length() >2) {
            addDB(0,ricetta3,"");
        }

        String ricetta4=prefs.getString("ricetta4","");
        if (ricetta4.length() >2) {
            addDB(0,ricetta4,"");
        }

        String ricettaSalvata=prefs.getString("saveRicetta","");
        if (ricettaSalvata.length() >2) {
            addDB(1,ricettaSalvata,"");
        }
        // Setting the flag to 1 marks the copy as done, and commit writes it synchronously before
        // onCreate continues. If the process stops between an insert and this commit, the next
        // launch copies the rows again.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("precedenteVersione", 1);
        editor.commit();

    }



    /**
     * Builds a view intent for a social page. If the package manager finds the named app package,
     * the intent uses that app's URI scheme; if the lookup throws, as it does when the package is
     * absent, it falls back to a web URL.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/PAGE_ID"));
        }
        catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/pizzapage"));
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    @SuppressWarnings("deprecation")

    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";



        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // onCreateView reads the section number back from these arguments, which the framework
            // keeps when it recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            // getArguments is non-null only when the fragment was made through newInstance; built
            // any other way, this line throws NullPointerException.
            int id = getArguments().getInt(ARG_SECTION_NUMBER);
            switch (id) {
                // Section 1 returns the layout as inflated, showing whatever text and rating the
                // layout itself defines.
                case 1:
                    break;
                case 2:
                    // Sections 2 and 3 inflate a fresh copy and return it, so the rootView
                    // inflated above is discarded for them.
                    View rootView2 = inflater.inflate(R.layout.fragment_main, container, false);
                    TextView textView2 = rootView2.findViewById(R.id.section_label);
                    textView2.setText(getText(R.string.large_text_personalizzata));
                    TextView time2 = rootView2.findViewById(R.id.section_duration);
                    time2.setText(getText(R.string.tempiPersonale));
                    RatingBar ratingBar2 = rootView2.findViewById(R.id.ratingDifficult);
                    // Difficulty is shown as 5 for this section and as 4 for section 3.
                    ratingBar2.setRating(5);
                    return rootView2;
                case 3:
                    View rootView3 = inflater.inflate(R.layout.fragment_main, container, false);
                    TextView textView3 = rootView3.findViewById(R.id.section_label);
                    textView3.setText(getText(R.string.large_text_teglia));
                    TextView time3 = rootView3.findViewById(R.id.section_duration);
                    time3.setText(getText(R.string.tempiTeglia));
                    RatingBar ratingBar3 = rootView3.findViewById(R.id.ratingDifficult);
                    ratingBar3.setRating(4);
                    return rootView3;
                default:
                    // Numbers outside 1 to 3 retitle the host activity and write a fixed label
                    // into the first inflated view.
                    getActivity().setTitle("PAGINA 4");
                    TextView textView4 = rootView.findViewById(R.id.section_label);
                    textView4.setText("QUESTA E' LA QUARTA   PAGINA");
                    break;
            }

            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */

    @SuppressWarnings("deprecation")
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions are 0-based and section numbers 1-based, so position 1 yields section 2.
         * FragmentPagerAdapter keeps created fragments in the manager and calls getItem only for a
         * page that has none yet.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        /**
         * Titles follow the same page order as the listener in onCreate; positions outside 0 to 2
         * get null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.page1);
                case 1:
                    return getString(R.string.page2);
                case 2:
                    return getString(R.string.page3);
            }
            return null;
        }
    }

    //cliccando back si entra nella pagina ultime ricette

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on platform levels before ECLAIR does a first, non-repeated back key press call
        // onBackPressed here; later levels reach onBackPressed through the framework. The event is
        // passed on to super in every case.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back opens LastRecipes and finishes this activity, which removes it from the back stack.
        Intent intent = new Intent(MainActivity.this, LastRecipes.class);
        startActivity(intent);
        finish();
    }

}
