/*
 * Shows one of four dialog-style screens in the shared ads_dialog layout. onCreate chooses by
 * intent extras, in order: accessibility explanation, rating prompt, notification access request,
 * and otherwise the data access declaration. Each show method fills the same title, content and
 * ok/not_now views and wires their clicks. The accessibility and notification screens send the
 * user to system settings, while the data access OK and the rating screen's Not now open SaCat.
 * The rating screen adds its views at runtime, keeps the chosen stars in a field, saves them on OK
 * and may open the app's store page.
 */
package com.zenravia.aoe.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zenravia.aoe.R;

import app.lottie.wallpaper.Prefs;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.stream.Collectors;

public class Gdpr extends AppCompatActivity {
    /**
     * Stars as a whole number, or -1 until the bar is touched; on OK both -1 and 5 lead to the
     * store.
     */
    public int rating;
    /**
     * Reset when the rating screen is built and set on each change of the bar.
     */
    public boolean ratingChanged;
    /**
     * Filled on OK from the per-day preference, which reads true when the key is absent.
     */
    public boolean ratedToday;
    /**
     * Set when the data access screen hands over to SaCat.
     */
    public boolean navigatedToSaCat;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_dialog);
        RelativeLayout container = findViewById(R.id.container);
        // Pads the root by system bar and cutout insets.
        ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyInsetPadding(v, insets));
        // Only the first matching extra counts, so an intent carrying several gets the
        // accessibility screen. The msg, content and compoundButton extras are null when absent.
        if (getIntent().hasExtra("accessibility")) {
            showAccessibilityDialog(getIntent().getStringExtra("msg"),
                    getIntent().getStringExtra("content"), getIntent().getStringExtra("compoundButton"));
        } else if (getIntent().hasExtra("rate")) {
            showRateDialog();
        } else if (getIntent().hasExtra("notification")) {
            showNotificationAccessDialog();
        } else {
            showDataAccessDialog();
        }
    }

    /**
     * Applies the combined system bar and cutout insets as padding and returns CONSUMED so
     * children are not padded again.
     */
    private static WindowInsetsCompat applyInsetPadding(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Tries routes in turn. With a launch intent for the Play Store package, it targets that app's
     * URL handler with a market URI; without one, it uses a plain VIEW of the market URI. Only if
     * starting that throws does it open the https store page, and a failure there is ignored.
     * Nothing happens once the activity is destroyed.
     */
    public final void openStoreForApp(String packageName) {
        if (!isDestroyed()) {
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (intent != null) {
                    intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    // Opens the store in its own task, kept out of recents and history.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                }
                startActivity(intent);
            } catch (Exception e1) {
                try {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(webIntent);
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * contentMessage is appended after the fixed explanation. With a null buttonName the ticker
     * shows only the shortened path.
     */
    public void showAccessibilityDialog(String titleMessage, String contentMessage, String buttonName) {
        TextView message = findViewById(R.id.flatDialogContent2);
        TextView content = findViewById(R.id.flatDialogContent);
        message.setText(getString(R.string.accessibilityserviceapi));
        // The fixed explanation and the caller's text are separated by a blank line; a null
        // contentMessage is shown as the word null.
        content.setText(getString(R.string.acccess_feature_used) + "\n\n" + contentMessage);
        TextView ticker = findViewById(R.id.bootcamp);
        try {
            String grantPath = getString(R.string.notifications_ticker_grant);
            // The grant path is split on -> and its last step dropped, so A->B->C gives A -> B, to
            // which the button name is added as a new last step. A path with no -> leaves an empty
            // parent.
            String[] steps = grantPath.split("->");
            String parentPath = Arrays.stream(steps)
                    .limit(steps.length - 1)
                    .collect(Collectors.joining(" -> "));
            // The ticker is made visible only after the path is built, so an exception leaves it
            // as the layout set it.
            ticker.setVisibility(View.VISIBLE);
            if (buttonName != null) {
                ticker.setText(parentPath + " -> " + buttonName + " \n " + getString(R.string.accessishortcut));
            } else {
                ticker.setText(parentPath);
            }
        } catch (Exception e) {
        }
        Button cancel = findViewById(R.id.not_now);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Agree opens accessibility settings in a new task with no history; the dialog closes
        // whether or not a settings screen was found.
        Button agree = findViewById(R.id.ok);
        agree.setText(getString(R.string.agree));
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                finish();
            }
        });
    }

    /**
     * Builds the declaration as HTML from string resources: a green bold heading for collection,
     * sharing and storage with the data types, then one for access with its description and the
     * data types again.
     */
    public void showDataAccessDialog() {
        TextView message = findViewById(R.id.flatDialogContent2);
        TextView content = findViewById(R.id.flatDialogContent);
        Button agree = findViewById(R.id.ok);
        Button cancel = findViewById(R.id.not_now);
        message.setText(getString(R.string.data_access_declaration_head));
        String declaration = "<br><b style=\"color:green;\">" + getString(R.string.data_collect)
                + ", " + getString(R.string.data_share) + ", "
                + getString(R.string.data_store) + ":</b><br><p>"
                + getString(R.string.datatypes)
                + "</p><br><b style=\"color:green;\">" + getString(R.string.data_access)
                + ":</b><br><p>" + getString(R.string.data_access_des) + "</p><p>"
                + getString(R.string.datatypes) + "</p><br>";
        // Every period, including any inside the resource strings, gets a line break after it.
        declaration = declaration.replace(".", ".<br>");
        content.setText(Html.fromHtml(declaration, Html.FROM_HTML_MODE_COMPACT));

        // Only OK is offered, so the declaration is left by acknowledging it or by going back.
        cancel.setVisibility(View.GONE);
        agree.setText(getString(R.string.ok));
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The seen flag is saved before SaCat opens and this screen finishes.
                Prefs.getReader(getApplicationContext()).edit().putBoolean("dataaccess_seen", true).apply();

                Intent intent = new Intent(Gdpr.this, SaCat.class);
                startActivity(intent);
                navigatedToSaCat = true;
                finish();
            }
        });
    }

    /**
     * Asks for notification listener access with Enable and Cancel buttons.
     */
    public void showNotificationAccessDialog() {
        TextView message = findViewById(R.id.flatDialogContent2);
        TextView content = findViewById(R.id.flatDialogContent);
        Button cancel = findViewById(R.id.not_now);
        Button agree = findViewById(R.id.ok);
        cancel.setVisibility(View.VISIBLE);
        message.setText(getString(R.string.admin_noty));
        content.setText(getString(R.string.give_admin_noty));
        agree.setText(getString(R.string.enable));
        cancel.setText(getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no notification listener settings screen exists, the dialog stays open,
                // unlike the accessibility screen, which closes either way.
                try {
                    final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Appends a rating bar, a label and a hidden review field to innerlayout under the fixed
     * texts, then wires OK and Not now.
     */
    public void showRateDialog() {
        TextView messageTextView = findViewById(R.id.flatDialogContent2);
        TextView contentTextView = findViewById(R.id.flatDialogContent);
        Button cancel = findViewById(R.id.not_now);
        messageTextView.setText(getString(R.string.donaterate));
        contentTextView.setText(getString(R.string.encourageme));
        cancel.setVisibility(View.VISIBLE);
        LinearLayout innerLayout = findViewById(R.id.innerlayout);
        int mainMarginPx = getResources().getDimensionPixelOffset(R.dimen.main_margin);
        Button ok = findViewById(R.id.ok);

        // Themed through a wrapper context; with five stars and a step of one, each rating is a
        // whole number from 0 to 5.
        RatingBar ratingBar = new RatingBar(new ContextThemeWrapper(this, R.style.RatingBar));
        ratingBar.setPadding(0, mainMarginPx, 0, mainMarginPx);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.addView(ratingBar);

        final TextView ratingTextView = new TextView(this);
        ratingTextView.setLines(1);
        ratingTextView.setTextSize(16);
        ratingTextView.setCompoundDrawablePadding(15);
        ratingTextView.setPadding(0, 10, 0, 10);

        ratingTextView.setTextColor(ContextCompat.getColor(this, R.color.yellowDark));
        ratingTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.addView(ratingTextView);

        // Starts hidden and is revealed only for low ratings.
        final EditText reviewEditText = new EditText(this);
        reviewEditText.setLines(2);
        reviewEditText.setPadding(mainMarginPx, mainMarginPx, mainMarginPx, mainMarginPx);
        reviewEditText.setHint("Review (optional)");
        reviewEditText.setHintTextColor(ContextCompat.getColor(this, R.color.secondary_text));
        reviewEditText.setBackgroundResource(R.drawable.border_one_card_disabled_ripple_secondary);
        reviewEditText.setVisibility(View.GONE);
        innerLayout.addView(reviewEditText);

        // Reset each time the screen is built, so OK sends -1 if the bar is never touched.
        ratingChanged = false;
        rating = -1;
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float stars, boolean fromUser) {
                // With whole-star steps the cast equals the rounded value. The label shows the
                // float, so three stars reads "3.0 of 5 Stars".
                rating = (int) stars;
                ratingTextView.setText(stars + " of 5 Stars");
                int ratingValue = Math.round(stars);
                // 0 to 3 stars reveal the review field and 4 or 5 hide it; each level sets its own
                // icon above the label.
                if (ratingValue <= 2) {
                    reviewEditText.setVisibility(View.VISIBLE);
                    ratingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.emoji_2639, 0, 0);
                } else if (ratingValue == 3) {
                    reviewEditText.setVisibility(View.VISIBLE);
                    ratingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.emoji_f61e, 0, 0);
                } else if (ratingValue == 4) {
                    reviewEditText.setVisibility(View.GONE);
                    ratingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.emoji_f60a, 0, 0);
                } else if (ratingValue == 5) {
                    reviewEditText.setVisibility(View.GONE);
                    ratingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.emoji_f60d, 0, 0);
                }
                ratingChanged = true;
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Context context = getApplicationContext();
                final Prefs.PrefsReader prefs = Prefs.getReader(context);
                // Stars and the rated flag are saved on every press, and OK does not close the
                // dialog.
                prefs.edit().putInt("user_rated_stars", rating).apply();
                prefs.edit().putBoolean("user_rated", true).apply();
                // The per-day key appends today's date as dd-MM-yyyy in the device locale.
                // ratedToday takes its stored value, or true when absent, before the key is set to
                // true.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String today = dateFormat.format(new Date());
                ratedToday = prefs.getBoolean("user_rated_today" + today, true);
                prefs.edit().putBoolean("user_rated_today" + today, true).apply();
                // Only an untouched bar (-1) or five stars open the store page; 0 to 4 stars are
                // only recorded.
                if (rating == -1 || rating >= 5) {
                    openStoreForApp("com.zenravia.aoe");
                }
            }
        });
        // Not now opens SaCat flagged with rateDialogDisplayed and closes the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Gdpr.this, SaCat.class);
                intent.putExtra("rateDialogDisplayed", true);
                startActivity(intent);
                finish();
            }
        });
    }
}
