/*
 * A CoordinatorLayout behavior for a bottom navigation bar that slides the bar off screen while a
 * done button inside a settings scroll view is visible, and slides it back once that button is
 * scrolled out of view. The scroll listener is wired up inside layoutDependsOn, which the
 * coordinator calls for each sibling, so the lookups repeat and the listener is replaced on every
 * call. The bar treats only FrameLayout siblings as dependencies.
 */
package com.zenravia.aoe.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenravia.aoe.R;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    public ScrollView scrollView;
    public Button button;

    @SuppressWarnings("unused")
    public BottomNavigationBehavior() {
    }

    @SuppressWarnings("unused")
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, final BottomNavigationView child, View dependency) {
        scrollView = parent.findViewById(R.id.setting_layout);
        // The scroll view must exist under the coordinator with this id, since the result is
        // dereferenced right away.
        button = scrollView.findViewById(R.id.done);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(android.view.View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Rect scrollBounds = new Rect();
                v.getHitRect(scrollBounds);
                // Any visible part of the done button hides the bar so it does not cover the
                // button; otherwise the bar is brought back.
                if ((button.getLocalVisibleRect(scrollBounds))) {
                    animateOut(child);

                } else
                    animateIn(child);
            }
        });

        return dependency instanceof FrameLayout;
    }

    @Override
    public boolean onStartNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull final BottomNavigationView child,
            @NonNull View directTargetChild,
            @NonNull View target,
            int axes) {
        // Only purely vertical nested scrolls are accepted; a value combining both axes fails the
        // equality.
        return axes == android.view.View.SCROLL_AXIS_VERTICAL;
    }

    public final void animateOut(BottomNavigationView navigationView) {
        // Moving down by its own height puts the bar just below its resting place, and
        // translationY 0 in animateIn restores it.
        navigationView.animate().translationY(navigationView.getHeight());
    }

    public final void animateIn(BottomNavigationView navigationView) {
        navigationView.animate().translationY(0);
    }
}
