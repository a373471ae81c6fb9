/*
 * Keeps the blocked entries as one comma-separated preference string and shows them as a list.
 * onCreate binds a SimpleAdapter to the shared names list before loadNames fills it. The add menu
 * item opens a text dialog, and its trimmed input reaches updateBlockedUsers, which rewrites the
 * string through As.withEntry, notifies App and reloads the list.
 */
package com.zenravia.aoe.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.models.simple;

import app.adapter.SimpleAdapter;
import app.lottie.wallpaper.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked list: names or packages whose notifications never light, stored in
 * "blockedUsers_string".
 */
public class Bl extends AppCompatActivity {

    /**
     * Raw list of simple rows. The adapter holds this same instance, so it is cleared and refilled
     * in place rather than replaced.
     */
    public List names = new ArrayList<>();
    public SimpleAdapter adapter;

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
        getSupportActionBar().setTitle(R.string.cat_block);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        ((TextView) findViewById(R.id.description)).setText(R.string.cat_block_des);
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleAdapter(this, names);
        recyclerView.setAdapter(adapter);
        // Must follow setAdapter, because loadNames calls adapter.notifyDataSetChanged and the
        // adapter would still be null before it.
        loadNames();
    }

    public final void loadNames() {
        names.clear();
        // The default "dumy09," stands for an empty list. String.split drops trailing empty
        // pieces, so "dumy09,a,b," yields dumy09, a and b; the placeholder is skipped, leaving two
        // rows.
        for (String name : Prefs.getReader(this).getString("blockedUsers_string", "dumy09,").split(",")) {
            if (!name.equals("dumy09")) names.add(new simple(name));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Nli matches every entry inside titles, so an empty name would block everything; a comma
     * would split the name in two.
     */
    public void updateBlockedUsers(String name, boolean add) {
        if (name.isEmpty() || name.contains(",")) return;
        Prefs.PrefsReader prefs = Prefs.getReader(this);
        // The read uses the same key and placeholder default as loadNames, so the first addition
        // starts from "dumy09,".
        prefs.edit().putString("blockedUsers_string", As.withEntry(prefs.getString("blockedUsers_string", "dumy09,"), name, add)).apply();
        // App is signalled after the new string goes to the editor, and the reload then shows the
        // change in the list.
        App.getInstance().notifySubSettingsChanged(203);
        loadNames();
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
                    .setTitle(R.string.add)
                    .setView(input)
                    .setPositiveButton(R.string.add, (dialog, which) -> updateBlockedUsers(input.getText().toString().trim(), true))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
