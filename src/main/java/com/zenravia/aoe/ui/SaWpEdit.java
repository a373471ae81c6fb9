package com.zenravia.aoe.ui;

import androidx.appcompat.app.AppCompatActivity;

public class SaWpEdit extends AppCompatActivity {
}
