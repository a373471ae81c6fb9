package com.zenravia.aoe.ui;

import androidx.appcompat.app.AppCompatActivity;

public class Bu extends AppCompatActivity {

    /** Called by AppListAdapter's rows in customUsers mode; Bu's screen comes with its own issue. */
    public void updateCustomUsers(String name, boolean add) {
    }

    /** Called by AppListAdapter's rows in customUsers mode; Bu's screen comes with its own issue. */
    public void showColorPicker(String name, int color, int position) {
    }
}
