/*
 * Manages the custom contacts, held as one comma-separated preference string, and lets a row take
 * a colour. onCreate attaches an AppListAdapter in its custom-users mode over the shared users
 * list, and loadUsers then fills it. The add item's dialog feeds trimmed text to
 * updateCustomUsers, which rewrites the string via As.withEntry, notifies App with code 204 and
 * reloads. showColorPicker opens a picker whose choice comes back through onColorSelected, which
 * stores the colour only when "p_new" is set.
 */
package com.zenravia.aoe.ui;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.models.app;

import app.adapter.AppListAdapter;
import app.lottie.wallpaper.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom contacts, stored in "customUsers_string": apps set to light only for custom contacts
 * light when a notification names one of them. Rows are AppListAdapter's customUsers mode.
 */
public class Bu extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    /**
     * Holds app rows. The adapter keeps this same list, so loadUsers clears and refills it in
     * place.
     */
    public List users = new ArrayList<>();
    public AppListAdapter adapter;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.customize_contacts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        ((TextView) findViewById(R.id.description)).setText(R.string.cat_contactlist_des);
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter(this, users, true, null);
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter because loadUsers notifies the adapter.
        loadUsers();
    }

    public final void loadUsers() {
        users.clear();
        // With no stored value, the default "dumy09," parses to just the placeholder, which is
        // skipped, so the list starts empty. Trailing empty pieces are dropped by split.
        for (String name : Prefs.getReader(this).getString("customUsers_string", "dumy09,").split(",")) {
            // Each contact name is passed as both of the first two arguments.
            if (!name.equals("dumy09")) users.add(new app(name, name, true));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Nli looks for each contact inside titles, so an empty name would match every notification; a
     * comma would split the name in two.
     */
    public void updateCustomUsers(String name, boolean add) {
        if (name.isEmpty() || name.contains(",")) return;
        Prefs.PrefsReader prefs = Prefs.getReader(this);
        // The read and the write use the same key and placeholder default, so the first addition
        // starts from "dumy09,".
        prefs.edit().putString("customUsers_string", As.withEntry(prefs.getString("customUsers_string", "dumy09,"), name, add)).apply();
        App.getInstance().notifySubSettingsChanged(204);
        loadUsers();
    }

    /**
     * The key and row position travel with the dialog and come back as key and id in
     * onColorSelected. The last argument is the inverse of the stored "p_new" flag.
     */
    public void showColorPicker(String key, int color, int position) {
        boolean premium = Prefs.getReader(this).getBoolean("p_new", false);
        ColorPickerDialogFragment picker = ColorPickerDialogFragment.newInstance(key, position, getString(R.string.choose_color),
                getString(R.string.choose), getString(R.string.cancel), color, false, !premium);
        picker.setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogCustom);
        if (!isFinishing()) picker.show(getFragmentManager(), "0");
    }

    /**
     * A colour is premium, as in the app list: without it the purchase screen opens instead.
     */
    @Override
    public void onColorSelected(String key, int id, int color) {
        if (!Prefs.getReader(this).getBoolean("p_new", false)) {
            startActivity(new Intent(this, SaPur.class));
            return;
        }
        // The colour is stored under the picker's key with "1" appended, so key "k" stores to
        // "k1". The row at position id is then redrawn to show it.
        Prefs.getReader(this).edit().putInt(key + "1", color).apply();
        adapter.notifyItemChanged(id);
    }

    /**
     * Required by the listener; dismissing the picker changes nothing.
     */
    @Override
    public void onDialogDismissed(int id) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.block_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            EditText input = new EditText(this);
            new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setTitle(R.string.add_contact)
                    .setView(input)
                    .setPositiveButton(R.string.add, (dialog, which) -> updateCustomUsers(input.getText().toString().trim(), true))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
