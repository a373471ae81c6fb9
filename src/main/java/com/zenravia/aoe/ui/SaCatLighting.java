/*
 * Shows the edge lighting settings menu as a list of rows, each opening another screen. onCreate
 * registers this activity as the click listener for the rows and fills every description with its
 * full summary. onResume then reloads four saved flags from the default shared preferences and
 * rewrites the matching four descriptions, marking any unsaved category in yellow. onClick maps
 * six row ids to a category string sent to Sa as the "cat" extra, and launches Bl, Ac, Bu or Ma
 * directly for the other rows.
 */
package com.zenravia.aoe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenravia.aoe.R;

import app.lottie.wallpaper.Prefs;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SaCatLighting extends AppCompatActivity implements View.OnClickListener {

    //preferences
    public Prefs.PrefsReader preferences;
    /**
     * Read from the Prefs key p_new in loadPreferences; false when the key is absent.
     */
    public boolean newFeatureFlag;

    /**
     * Per-category saved flags. They stay false until loadPreferences runs, and become true when a
     * key is missing from the preferences.
     */
    public boolean notiSaved;
    public boolean eventsSaved;
    public boolean lightingSaved;
    public boolean widgetsSaved;

    /**
     * Description views for the four categories whose text depends on the saved flags. They are
     * assigned in onCreate, so updateDescriptions needs onCreate to have run first.
     */
    public TextView notiDescription;
    public TextView eventsDescription;
    public TextView lightingDescription;
    public TextView widgetsDescription;

    public boolean initialized;

    /**
     * Each of the four rows follows the same rule. An unsaved category shows the not_saved text on
     * one line in yellowDark. A saved category restores its summary on two lines in
     * secondary_text. Example: notiSaved false gives one yellow line; true gives the repeater,
     * delay, mixer, ringtones list.
     */
    private void updateDescriptions() {

        if(!notiSaved) {
            notiDescription.setLines(1);
            notiDescription.setText(getString(R.string.not_saved));
            notiDescription.setTextColor(getColor(R.color.yellowDark));
        } else {
            notiDescription.setLines(2);
            notiDescription.setText(getString(R.string.repeater)+", "+getString(R.string.delay)+", "+getString(R.string.mixer)+", "+getString(R.string.ringtones));
            notiDescription.setTextColor(getColor(R.color.secondary_text));
        }

        if(!eventsSaved) {
            eventsDescription.setLines(1);
            eventsDescription.setText(getString(R.string.not_saved));
            eventsDescription.setTextColor(getColor(R.color.yellowDark));
        } else {
            eventsDescription.setLines(2);
            eventsDescription.setText(getString(R.string.charge_lighting)+", "+
                    getString(R.string.calls_lighting)+", "+
                    getString(R.string.music_lighting)+", "+
                    getString(R.string.wallpaper_lighting)+", "+
                    getString(R.string.headset_lighting)+", "+
                    getString(R.string.other_lighting_options));
            eventsDescription.setTextColor(getColor(R.color.secondary_text));
        }

        if(!lightingSaved) {
            lightingDescription.setLines(1);
            lightingDescription.setText(getString(R.string.not_saved));
            lightingDescription.setTextColor(getColor(R.color.yellowDark));
        } else {
            lightingDescription.setLines(2);
            lightingDescription.setText(getString(R.string.cat_lighting_des));
            lightingDescription.setTextColor(getColor(R.color.secondary_text));
        }

        if(!widgetsSaved) {
            widgetsDescription.setLines(1);
            widgetsDescription.setText(getString(R.string.not_saved));
            widgetsDescription.setTextColor(getColor(R.color.yellowDark));
        } else {
            widgetsDescription.setLines(2);
            widgetsDescription.setText(getString(R.string.cat_widgets_des));
            widgetsDescription.setTextColor(getColor(R.color.secondary_text));
        }
    }

    /**
     * Up navigation closes this screen rather than resolving a parent activity; returning true
     * marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void loadPreferences() {
        preferences = Prefs.getReader(getApplicationContext());
        // The default of true treats a category with no stored key as saved.
        // SharedPreferences.getBoolean throws ClassCastException when a key holds a non-boolean
        // value. The catch then leaves that flag and every later one at their previous values,
        // which are false on the first resume.
        try {
            notiSaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_noti", true);
            eventsSaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_events", true);
            lightingSaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_lighting", true);
            widgetsSaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_widgets", true);
        } catch (Exception e) {
        }
        // Read outside the try block, from the Prefs reader rather than from the default shared
        // preferences.
        newFeatureFlag = preferences.getBoolean("p_new",false);
    }

    /**
     * Pads the view by the combined inset sizes and returns WindowInsetsCompat.CONSUMED as the result.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Combines system bar and display cutout insets, so each side gets the larger of the two;
        // e.g. a 24 px status bar and an 80 px top cutout give 80 px of top padding.
        androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        // Returning CONSUMED stops the insets from reaching child views, so the padding is applied
        // only once, on this container.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }
    @Override
    public void onAttachedToWindow() { }
    @Override
    public void onClick(View v) {
        // Six row ids set a category. The ids are distinct, so at most one matches, and "none"
        // means the click opens no Sa screen.
        String category = "none";

        if(v.getId() == R.id.cat_noti_r) category = "cat_noti";
        if(v.getId() == R.id.cat_events_r) category = "cat_events";
        if(v.getId() == R.id.cat_main_r) category = "cat_main";
        if(v.getId() == R.id.cat_app_r) category = "cat_app";
        if(v.getId() == R.id.cat_lighting_r) category = "cat_lighting";
        if(v.getId() == R.id.cat_widgets_r) category = "cat_widgets";

        // These rows start their own screens without a category extra.
        if(v.getId() == R.id.cat_block_r) startActivity(new Intent(this, Bl.class));
        if(v.getId() == R.id.cat_appslist_r) startActivity(new Intent(this, Ac.class));
        if(v.getId() == R.id.cat_contactlist_r) startActivity(new Intent(this, Bu.class));
        if(v.getId() == R.id.cat_preview_r) {
            // The preview opens in a new task, is left out of recents and is not kept in history
            // once the user leaves it; it also carries preview and pkg extras.
            Intent previewIntent = new Intent(this, Ma.class);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            previewIntent.putExtra("preview","");
            previewIntent.putExtra("pkg","null");
            startActivity(previewIntent);
        }

        // Only a matched category starts Sa, carrying the category string under the cat extra;
        // e.g. a tap on cat_lighting_r sends "cat_lighting".
        if(!category.equals("none")) {
            Intent intent = new Intent(this,Sa.class);
            intent.putExtra("cat",category);
            startActivity(intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialized = false;
        setContentView(R.layout.sa_cat_lighting);
        LinearLayout mainContainer = findViewById(R.id.container);

        // Insets are applied to the root container, which pads the whole layout clear of system
        // bars and cutouts.
        ViewCompat.setOnApplyWindowInsetsListener(mainContainer, (view, windowInsets) -> applyWindowInsets(view, windowInsets));
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        String title = getString(R.string.cat_lighting);
        String description = getString(R.string.run);
        String sub = getString(R.string.app_restrice);

        String repeater = getString(R.string.repeater);
        String delay = getString(R.string.delay);
        String mixer = getString(R.string.mixer);

        String widgets = getString(R.string.cat_widgets);
        String appsList = getString(R.string.cat_appslist);
        String contacts = getString(R.string.customize_contacts);

        String block = getString(R.string.cat_block);

        // Guarded because getSupportActionBar can return null. When the action bar exists, it
        // shows the edge_lighting title and a custom back arrow handled by onSupportNavigateUp.
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(getString(R.string.edge_lighting));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }

        LinearLayout expandedLayout = findViewById(R.id.expanded_layout);

        TextView catLighting = findViewById(R.id.cat_lighting);
        TextView catBlock = findViewById(R.id.cat_block);
        TextView catWidgets= findViewById(R.id.cat_widgets);
        TextView catAppslist = findViewById(R.id.cat_appslist);
        TextView catContactlist = findViewById(R.id.cat_contactlist);
        // The widgets label joins the clock and widgets strings with an ampersand.
        catWidgets.setText(getString(R.string.enable_clock)+" & "+getString(R.string.cat_widgets));

        notiDescription = findViewById(R.id.cat_noti_des);
        eventsDescription = findViewById(R.id.cat_events_des);
        lightingDescription = findViewById(R.id.cat_lighting_des);
        TextView blockDescription = findViewById(R.id.cat_block_des);
        widgetsDescription= findViewById(R.id.cat_widgets_des);
        TextView appslistDescription = findViewById(R.id.cat_appslist_des);
        TextView contactlistDescription = findViewById(R.id.cat_contactlist_des);

        TextView catEvents = findViewById(R.id.cat_events);

        RelativeLayout notiRow = findViewById(R.id.cat_noti_r);
        RelativeLayout eventsRow = findViewById(R.id.cat_events_r);
        RelativeLayout lightingRow = findViewById(R.id.cat_lighting_r);
        RelativeLayout appsListRow = findViewById(R.id.cat_appslist_r);
        RelativeLayout contactListRow = findViewById(R.id.cat_contactlist_r);
        RelativeLayout blockRow = findViewById(R.id.cat_block_r);
        RelativeLayout widgetsRow = findViewById(R.id.cat_widgets_r);

        RelativeLayout previewRow = findViewById(R.id.cat_preview_r);

        // These are the saved-state summaries. onResume runs after onCreate and may replace the
        // four tracked ones with the not_saved text.
        notiDescription.setText(repeater+", "+delay+", "+mixer+", "+getString(R.string.ringtones));

        catEvents.setText(getString(R.string.cat_events)+", & AOD ");
        eventsDescription.setText(getString(R.string.charge_lighting)+", "+
                getString(R.string.calls_lighting)+", "+
                getString(R.string.music_lighting)+", "+
                getString(R.string.wallpaper_lighting)+", "+
                getString(R.string.headset_lighting)+", "+
                getString(R.string.other_lighting_options));

        lightingDescription.setText(getString(R.string.cat_lighting_des));
        widgetsDescription.setText(getString(R.string.cat_widgets_des));
        // The block, apps list and contacts descriptions have no saved flag, so they keep this
        // text.
        blockDescription.setText(getString(R.string.cat_block_des));
        appslistDescription.setText(getString(R.string.cat_appslist_des));
        contactlistDescription.setText(getString(R.string.cat_contactlist_des));

        //setup click listeners
        notiRow.setOnClickListener(this);
        eventsRow.setOnClickListener(this);
        lightingRow.setOnClickListener(this);
        blockRow.setOnClickListener(this);
        widgetsRow.setOnClickListener(this);

        appsListRow.setOnClickListener(this);
        contactListRow.setOnClickListener(this);

        previewRow.setOnClickListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * setIntent makes later getIntent calls return the newest intent rather than the one that
     * created the activity.
     */
    @Override
    public void onNewIntent(Intent intent) { super.onNewIntent(intent); setIntent(intent); }
    @Override
    public void onPause() { super.onPause(); }
    @Override
    public void onPostResume() { super.onPostResume();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading and then refreshing on every resume picks up any flag written while another
        // screen was on top.
        loadPreferences();
        updateDescriptions();
    }

    @Override
    public void onStop() { super.onStop(); }

}
