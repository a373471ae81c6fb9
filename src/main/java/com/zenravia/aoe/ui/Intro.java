package com.zenravia.aoe.ui;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zenravia.aoe.ui.v.Gv;

public class Intro extends AppCompatActivity {

    public Gv particles;

    /**
     * Scatters glowing glitter over the page, afresh on each call (EmojiAdapter calls it when an
     * emoji is picked). The overlay takes no touches.
     */
    public void startParticles() {
        if (particles == null) {
            particles = new Gv(this, Color.WHITE, true);
            addContentView(particles, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        particles.invalidate();
    }
}
