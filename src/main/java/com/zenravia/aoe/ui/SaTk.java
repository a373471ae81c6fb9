/*
 * Runs the settings screen for the notification ticker: an on/off switch, permission checkboxes
 * for the accessibility service and for posting notifications, four lighting-mode chips, five
 * color chips and a list of live previews of six ticker styles. Each choice is written to the
 * shared preference store and followed by App.notifySettingsChanged(0), so whatever reads those
 * keys can react. onCreate only finds and wires views. onResume then loads the preferences into
 * fields and calls refreshState, which pushes the fields into the widgets and rebuilds the
 * previews. While widgets are set from code, the uiReady flag is cleared so that onCheckedChanged
 * ignores those changes and reacts only to the user. Paid lighting modes open a purchase dialog
 * instead of being saved unless premium is unlocked, and the accessibility checkbox leads to an
 * explanation dialog and to the system accessibility settings.
 */
package com.zenravia.aoe.ui;

import androidx.core.app.NotificationCompat;

import android.app.DialogFragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.lottie.wallpaper.Prefs;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.android.material.chip.Chip;
import com.zenravia.aoe.ui.v.Tv;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * The activity is its own click, checked-change and color-picker listener, so each callback tells
 * widgets apart by comparing the source view against the fields below or by reading its tag.
 */
public class SaTk
extends AppCompatActivity
implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener,
ColorPickerDialogFragment.ColorPickerDialogListener {
    public SwitchCompat enableSwitch;
    public LinearLayout styleList;
    /**
     * Holds a Surface rotation constant: ROTATION_90 or ROTATION_270 in landscape, otherwise
     * ROTATION_0. Any non-zero value doubles the preview row height in rebuildPreviews.
     */
    public int orientation;
    public int tickerStyle;
    /**
     * Lighting mode 0 to 3, matching in order the nothing, icon tint, border and back chips that
     * refreshPermissionState checks.
     */
    public int lightingMode;
    /**
     * ARGB color ints loaded by loadPreferences and shown as chip icon tints. onColorSelected
     * updates the chip and the preference store, not these fields.
     */
    public int backColor;
    public int iconTintColor;
    public int titleColor;
    public int subtitleColor;
    public int borderColor;
    public CheckBox grantAccessibilityCheck;
    public CheckBox grantNotificationCheck;
    public Chip lightingNothingChip;
    public Chip lightingIconTintChip;
    public Chip lightingBackChip;
    public Chip lightingBorderChip;
    public Chip backColorChip;
    public Chip iconTintChip;
    public Chip titleColorChip;
    public Chip subtitleColorChip;
    public Chip borderColorChip;
    /**
     * Null until loadPreferences runs from onResume, so any code that reads or writes settings has
     * to run after the first resume.
     */
    public Prefs.PrefsReader prefs;
    public boolean tickerEnabled;
    public boolean premiumUnlocked;
    /**
     * Set when the user is sent to the system accessibility settings; onResume clears it again.
     */
    public boolean awaitingAccessibility;
    /**
     * False while widgets are being set from code, so onCheckedChanged ignores those programmatic
     * changes.
     */
    public boolean uiReady;
    public boolean userCanPay;
    /**
     * While true, showAccessibilityDialog returns without showing anything. It is set on the way
     * to the settings screen and cleared by onResume or by the Not now button.
     */
    public boolean accessibilityDialogShown;

    /**
     * These static accessors let the anonymous listeners inside the dialogs read and write this
     * activity's fields through a reference. Each setter returns the value it stored.
     */
    public static boolean setUiReady(SaTk activity, boolean value) {
        activity.uiReady = value;
        return value;
    }

    public static CheckBox getGrantAccessibilityCheck(SaTk activity) {
        return activity.grantAccessibilityCheck;
    }

    public static boolean setDialogShown(SaTk activity, boolean value) {
        activity.accessibilityDialogShown = value;
        return value;
    }

    public static boolean setAwaitingAccessibility(SaTk activity, boolean value) {
        activity.awaitingAccessibility = value;
        return value;
    }

    public static boolean canPay(SaTk activity) {
        return activity.userCanPay;
    }

    /**
     * Pads the root container by the combined system bar and display cutout insets, so
     * edge-to-edge content stays clear of them. Returning CONSUMED stops these insets from being
     * passed on to child views.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Writes one value with the preference method that matches its runtime type, each through its
     * own edit and asynchronous apply. A value of any other type is not stored, but the
     * settings-changed call below still runs.
     */
    private void saveSetting(String key, Object value) {
        if (value instanceof String) {
            this.prefs.edit().putString(key, (String)value).apply();
        } else if (value instanceof Integer) {
            this.prefs.edit().putInt(key, ((Integer)value).intValue()).apply();
        } else if (value instanceof Float) {
            this.prefs.edit().putFloat(key, ((Float)value).floatValue()).apply();
        } else if (value instanceof Boolean) {
            this.prefs.edit().putBoolean(key, ((Boolean)value).booleanValue()).apply();
        }
        com.zenravia.aoe.app.App.getInstance().notifySettingsChanged(0);
    }

    /**
     * Copies the current fields and the live permission state into the widgets. Before Android 13
     * there is no runtime notification permission, so that check counts as granted there.
     */
    private void refreshPermissionState() {
        // The setChecked calls below fire onCheckedChanged, so the flag is cleared first to make
        // them change nothing but the widgets. It is set back to true at the end.
        this.uiReady = false;
        int notifPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") : PackageManager.PERMISSION_GRANTED;
        boolean accessibilityEnabled = this.isAccessibilityEnabled(true);
        this.enableSwitch.setChecked(this.tickerEnabled);
        this.grantAccessibilityCheck.setChecked(accessibilityEnabled);
        this.grantNotificationCheck.setChecked(notifPermission == PackageManager.PERMISSION_GRANTED);
        if (accessibilityEnabled) {
            // The permissions card is only ever hidden here, never shown again, so
            // it stays hidden for the rest of this activity instance once access has been seen.
            this.findViewById(com.zenravia.aoe.R.id.app_permissions_card).setVisibility(View.GONE);
        }
        // Each color chip shows its color as an icon tint that uses the same color in every state.
        this.backColorChip.setChipIconTint(this.createChipTint(this.backColor));
        this.iconTintChip.setChipIconTint(this.createChipTint(this.iconTintColor));
        this.titleColorChip.setChipIconTint(this.createChipTint(this.titleColor));
        this.subtitleColorChip.setChipIconTint(this.createChipTint(this.subtitleColor));
        this.borderColorChip.setChipIconTint(this.createChipTint(this.borderColor));
        // Exactly one lighting chip ends up checked for modes 0 to 3; any other stored value
        // leaves all four unchecked.
        this.lightingNothingChip.setChecked(this.lightingMode == 0);
        this.lightingIconTintChip.setChecked(this.lightingMode == 1);
        this.lightingBorderChip.setChecked(this.lightingMode == 2);
        Chip backChip = this.lightingBackChip;
        notifPermission = this.lightingMode == 3 ? 1 : 0;
        backChip.setChecked(notifPermission != 0);
        this.uiReady = true;
    }

    /**
     * Shows the purchase prompt as a cancelable card at the bottom of the screen. The buttons are
     * found and wired in the show listener, once the dialog window exists.
     */
    private void showPremiumDialog(final boolean showFreeOption, boolean ignored) {
        final View dialogView = this.getLayoutInflater().inflate(com.zenravia.aoe.R.layout.premium_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, com.zenravia.aoe.R.style.AlertDialogCustom));
        builder.setCancelable(true);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            public void onShow(DialogInterface shownDialog) {
                Button buyPremium = dialogView.findViewById(com.zenravia.aoe.R.id.buy_premium);
                Button buyFree = dialogView.findViewById(com.zenravia.aoe.R.id.buy_free);
                ProgressBar progressBar = dialogView.findViewById(com.zenravia.aoe.R.id.progressBar);
                TextView buyFreeWarning = dialogView.findViewById(com.zenravia.aoe.R.id.buy_free_warning);
                TextView contentView = dialogView.findViewById(com.zenravia.aoe.R.id.flatDialogContent);
                TextView tellFriends = dialogView.findViewById(com.zenravia.aoe.R.id.tell_friends);
                // With showFreeOption=false, the free option, its warning and the extra text are
                // hidden, leaving only the premium purchase button.
                if (!showFreeOption) {
                    buyFree.setVisibility(View.GONE);
                    buyFreeWarning.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                }
                canPay(SaTk.this);
                CharSequence premiumText = buyPremium.getText();
                premiumText.toString();
                buyFree.setOnClickListener(new View.OnClickListener(){

                    public void onClick(View view) {
                        shownDialog.dismiss();
                    }
                });
                // Premium opens the purchase screen SaPur and closes this dialog; the free button
                // only dismisses it.
                buyPremium.setOnClickListener(new View.OnClickListener(){

                    public void onClick(View view) {
                        Intent intent = new Intent(SaTk.this, SaPur.class);
                        SaTk.this.startActivity(intent);
                        shownDialog.dismiss();
                    }
                });
                // Window styling is wrapped, so a failure here only leaves the dialog with its
                // default window look.
                try {
                    int widthPixels = SaTk.this.getResources().getDisplayMetrics().widthPixels;
                    Window window = ((AlertDialog)shownDialog).getWindow();
                    View decorView = window.getDecorView();
                    decorView.setBackground(ContextCompat.getDrawable(SaTk.this, com.zenravia.aoe.R.drawable.border_one_card));
                    decorView.setPadding(0, 0, 0, 0);
                    // A minimum width equal to the screen width in pixels makes the card span the
                    // display horizontally.
                    decorView.setMinimumWidth(widthPixels);
                    WindowManager.LayoutParams params = window.getAttributes();
                    // The card is pinned to the bottom and stretched to the
                    // screen width, like a bottom sheet.
                    params.gravity = Gravity.BOTTOM;
                    window.setAttributes(params);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                catch (Exception e) {
                    // empty catch block
                }
            }
        });
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The toolbar's back arrow simply finishes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    /**
     * Builds a ColorStateList that maps pressed, enabled, focused-and-pressed, disabled and the
     * empty fallback state all to the same color. The chip therefore looks the same in every
     * state, and getDefaultColor returns that color, which onClick uses as the picker's starting
     * color.
     */
    public ColorStateList createChipTint(int color) {
        int[][] states = new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}, {android.R.attr.state_focused, android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, new int[0]};
        int[] colors = new int[]{color, color, color, color, color};
        return new ColorStateList(states, colors);
    }

    /**
     * Full UI resync used by onResume: widgets first, then the preview list.
     */
    public void refreshState() {
        this.refreshPermissionState();
        this.rebuildPreviews();
    }

    /**
     * Reads every setting into a field. Missing keys fall back to ticker off, no premium, style 0
     * and lighting 0. Colors fall back to black back, white icon tint, title and border, and gray
     * subtitle: -16777216, -1 and -7829368 are the opaque ARGB ints 0xFF000000, 0xFFFFFFFF and
     * 0xFF888888.
     */
    public void loadPreferences() {
        this.prefs = Prefs.getReader(this.getApplicationContext());
        this.userCanPay = this.prefs.getBoolean("userCanPay", false);
        this.premiumUnlocked = this.prefs.getBoolean("p_new", false);
        this.tickerEnabled = this.prefs.getBoolean("isticker", false);
        this.tickerStyle = this.prefs.getInt("ticker_style", 0);
        this.lightingMode = this.prefs.getInt("apply_lighting_color", 0);
        this.backColor = this.prefs.getInt("tk_back_color", -16777216);
        this.iconTintColor = this.prefs.getInt("tk_icontint_color", -1);
        this.titleColor = this.prefs.getInt("tk_title_color", -1);
        this.subtitleColor = this.prefs.getInt("tk_subtitle_color", -7829368);
        this.borderColor = this.prefs.getInt("tk_border_color", -1);
    }

    /**
     * Uses the platform status_bar_height dimension when that resource exists. Otherwise it falls
     * back to 24 dp, for example ceil(24 × 2.75) = 66 px on a display of density 2.75.
     */
    public int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : (int)Math.ceil(24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Clears styleList and refills it with six Tv previews that share the same sample icon and
     * texts. Each preview carries a tag that onClick maps to a ticker_style index, and each uses
     * this activity as its click listener.
     */
    public void rebuildPreviews() {
        this.styleList.removeAllViews();
        // Row height is one status bar in portrait and two when orientation is non-zero; for
        // example, a 66 px status bar gives 66 px rows at ROTATION_0 and 132 px rows at
        // ROTATION_90. One LayoutParams object is shared by all six rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.orientation != 0 ? this.getStatusBarHeight(this) * 2 : this.getStatusBarHeight(this));
        layoutParams.bottomMargin = this.getResources().getDimensionPixelSize(com.zenravia.aoe.R.dimen.vertical_margin);
        Tv styleDefault = new Tv(this, Tv.STYLE_DEFAULT);
        styleDefault.setTag("STYLE_DEFAULT");
        styleDefault.setOnClickListener(this);
        styleDefault.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        styleDefault.updateContent(com.zenravia.aoe.R.drawable.ic_notifications_white, "AOE Test", "this is a notification ticker test", "com.zenravia.aoe");
        this.styleList.addView(styleDefault, layoutParams);
        // The remaining previews repeat the same steps with another Tv style constant and tag.
        // Tags such as STYLE_BIG and STYLE_CONNECTED differ from the constant names and must match
        // the cases in onClick.
        Tv styleBig = new Tv(this, Tv.STYLE_FLIPPER);
        styleBig.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        styleBig.setTag("STYLE_BIG");
        styleBig.setOnClickListener(this);
        styleBig.updateContent(com.zenravia.aoe.R.drawable.ic_notifications_white, "AOE Test", "this is a notification ticker test", "com.zenravia.aoe");
        this.styleList.addView(styleBig, layoutParams);
        Tv styleBordered = new Tv(this, Tv.STYLE_BORDERED);
        styleBordered.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        styleBordered.setTag("STYLE_BORDERED");
        styleBordered.setOnClickListener(this);
        styleBordered.updateContent(com.zenravia.aoe.R.drawable.ic_notifications_white, "AOE Test", "this is a notification ticker test", "com.zenravia.aoe");
        this.styleList.addView(styleBordered, layoutParams);
        Tv styleBigBordered = new Tv(this, Tv.STYLE_FLIPPER_BORDERED);
        styleBigBordered.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        styleBigBordered.setTag("STYLE_BIG_BORDERED");
        styleBigBordered.setOnClickListener(this);
        styleBigBordered.updateContent(com.zenravia.aoe.R.drawable.ic_notifications_white, "AOE Test", "this is a notification ticker test", "com.zenravia.aoe");
        this.styleList.addView(styleBigBordered, layoutParams);
        Tv styleConnected = new Tv(this, Tv.STYLE_ROUNDED);
        styleConnected.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        styleConnected.setTag("STYLE_CONNECTED");
        styleConnected.setOnClickListener(this);
        styleConnected.updateContent(com.zenravia.aoe.R.drawable.ic_notifications_white, "AOE Test", "this is a notification ticker test", "com.zenravia.aoe");
        this.styleList.addView(styleConnected, layoutParams);
        Tv styleFull = new Tv(this, Tv.STYLE_BANNER);
        styleFull.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        styleFull.setTag("STYLE_FULL");
        styleFull.setOnClickListener(this);
        styleFull.updateContent(com.zenravia.aoe.R.drawable.ic_notifications_white, "AOE Test", "this is a notification ticker test", "com.zenravia.aoe");
        this.styleList.addView(styleFull, layoutParams);
    }

    /**
     * Reads the secure setting that lists enabled accessibility services as component names and
     * looks for this package's name followed by /com.zenravia.aoe.lock.tas. When no service is
     * enabled the setting can be null, which gives false.
     */
    public boolean isAccessibilityEnabled(boolean checkOnly) {
        String accessibilityServices = Settings.Secure.getString(this.getContentResolver(), "enabled_accessibility_services");
        boolean accessibilityEnabled = accessibilityServices != null && accessibilityServices.contains(this.getPackageName() + "/" + "com.zenravia.aoe.lock.tas");
        // checkOnly=true only reads the state. checkOnly=false also opens the explanation dialog,
        // whatever the result.
        if (!checkOnly) {
            this.showAccessibilityDialog();
        }
        return accessibilityEnabled;
    }

    /**
     * Explains why the accessibility service is needed and offers a way to the system settings.
     * The dialog is not cancelable, so only Not now or Agree closes it.
     */
    public final void showAccessibilityDialog() {
        // Keeps a second copy from being stacked while one grant flow is already under way.
        if (this.accessibilityDialogShown) {
            return;
        }
        final View dialogView = this.getLayoutInflater().inflate(com.zenravia.aoe.R.layout.ads_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, com.zenravia.aoe.R.style.AlertDialogCustom));
        builder.setCancelable(false);
        TextView titleView = dialogView.findViewById(com.zenravia.aoe.R.id.flatDialogContent2);
        TextView contentView = dialogView.findViewById(com.zenravia.aoe.R.id.flatDialogContent);
        titleView.setText(this.getString(com.zenravia.aoe.R.string.accessibilityserviceapi));
        contentView.setText(this.getString(com.zenravia.aoe.R.string.acccess_feature_used) + "\n\n" + this.getString(com.zenravia.aoe.R.string.grant_tk_use));
        TextView grantPathView = dialogView.findViewById(com.zenravia.aoe.R.id.bootcamp);
        grantPathView.setVisibility(View.VISIBLE);
        grantPathView.setText(this.getString(com.zenravia.aoe.R.string.notifications_ticker_grant));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            public void onShow(DialogInterface shownDialog) {
                Button notNowButton = dialogView.findViewById(com.zenravia.aoe.R.id.not_now);
                notNowButton.setVisibility(View.VISIBLE);
                notNowButton.setOnClickListener(new View.OnClickListener(){

                    // Resyncs the checkbox with the real state while uiReady is false, so the
                    // change does not call back into onCheckedChanged and reopen this dialog. It
                    // then clears both flags so a later tap can show the dialog again.
                    public void onClick(View view) {
                        SaTk.setUiReady(SaTk.this, false);
                        SaTk.getGrantAccessibilityCheck(SaTk.this).setChecked(SaTk.this.isAccessibilityEnabled(true));
                        SaTk.setUiReady(SaTk.this, true);
                        SaTk.setDialogShown(SaTk.this, false);
                        SaTk.setAwaitingAccessibility(SaTk.this, false);
                        try {
                            shownDialog.dismiss();
                        }
                        catch (Exception e) {
                            // empty catch block
                        }
                    }
                });
                Button agreeButton = dialogView.findViewById(com.zenravia.aoe.R.id.ok);
                agreeButton.setText(SaTk.this.getString(com.zenravia.aoe.R.string.agree));
                agreeButton.setOnClickListener(new View.OnClickListener(){

                    // Opens the system accessibility settings. The flags are set only if that
                    // screen starts, and the dialog is dismissed either way.
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                            SaTk.this.startActivity(intent);
                            SaTk.setAwaitingAccessibility(SaTk.this, true);
                            SaTk.setDialogShown(SaTk.this, true);
                        }
                        catch (ActivityNotFoundException activityNotFoundException) {
                            // empty catch block
                        }
                        try {
                            shownDialog.dismiss();
                        }
                        catch (Exception e) {
                            // empty catch block
                        }
                    }
                });
                // Same bottom-card window styling as the purchase dialog, also wrapped so a
                // failure keeps the default look.
                try {
                    int widthPixels = SaTk.this.getResources().getDisplayMetrics().widthPixels;
                    Window window = ((AlertDialog)shownDialog).getWindow();
                    View decorView = window.getDecorView();
                    decorView.setBackground(ContextCompat.getDrawable(SaTk.this, com.zenravia.aoe.R.drawable.border_one_card));
                    decorView.setPadding(0, 0, 0, 0);
                    decorView.setMinimumWidth(widthPixels);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.BOTTOM;
                    window.setAttributes(params);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                catch (Exception e) {
                    // empty catch block
                }
            }
        });
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Posts a short sample notification so the ticker can be seen in action. Returns without
     * posting when the user has turned off this app's notifications.
     */
    public void sendTestNotification() {
        String notificationTitle = "AOE " + this.getString(com.zenravia.aoe.R.string.repeater);
        NotificationManager notificationManager = (NotificationManager)this.getSystemService("notification");
        if (!notificationManager.areNotificationsEnabled()) {
            return;
        }
        // The channel is created only when it does not exist yet; an existing channel is used with
        // whatever settings it currently has.
        NotificationChannel notificationChannel = null;
        try {
            notificationChannel = notificationManager.getNotificationChannel("aoe_noti");
        }
        catch (Exception exception) {
            // empty catch block
        }
        // Sound, vibration and lights are all turned off, so the test shows only visually.
        if (notificationChannel == null) {
            // Sound, vibration and lights are all turned off, so the test
            // shows only visually.
            NotificationChannel newChannel = new NotificationChannel("aoe_noti", notificationTitle, NotificationManager.IMPORTANCE_DEFAULT);
            newChannel.setDescription("aoe_noti");
            newChannel.setVibrationPattern(new long[]{0L});
            newChannel.setSound(null, null);
            newChannel.enableLights(false);
            newChannel.enableVibration(false);
            notificationManager.createNotificationChannel(newChannel);
        }
        // Using the current time as the action makes each Intent distinct, so every post gets its
        // own PendingIntent. From API 31 a mutability flag is required, hence FLAG_IMMUTABLE
        // there. The notification removes itself after 2000 ms.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "aoe_noti").setSmallIcon(com.zenravia.aoe.R.drawable.ic_notifications_white).setContentTitle("AOE, Test").setContentText("this is a notification ticker test").setAutoCancel(true).setTimeoutAfter(2000L).setCategory(NotificationCompat.CATEGORY_MESSAGE).setContentIntent(PendingIntent.getActivity(this, 0, new Intent().setAction(Long.toString(System.currentTimeMillis())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT)).setOnlyAlertOnce(false).setPriority(NotificationCompat.PRIORITY_HIGH);
        // The fixed id means a second test replaces the first instead of adding another.
        notificationManager.notify(9095, builder.build());
    }

    /**
     * Request code 11 with RESULT_OK (-1) sets the premium field. Request code 0 re-reads the
     * accessibility state into its checkbox.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == -1) {
            this.premiumUnlocked = true;
        } else if (requestCode == 0) {
            this.grantAccessibilityCheck.setChecked(this.isAccessibilityEnabled(true));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String key = compoundButton.getTag().toString();
        if (isChecked && this.uiReady) {
            if (compoundButton == this.enableSwitch) {
                this.saveSetting(key, true);
                this.tickerEnabled = true;
            } else if (compoundButton == this.grantAccessibilityCheck) {
                // Checking the accessibility box only opens the explanation dialog. The box is
                // later corrected by refreshPermissionState or by Not now.
                this.isAccessibilityEnabled(false);
            } else if (compoundButton == this.grantNotificationCheck) {
                // Requests the runtime permission only on Android 13 and later, and only when it
                // is missing. On older versions checking the box has no further effect.
                int notifPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") : PackageManager.PERMISSION_GRANTED;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && notifPermission != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                    ActivityCompat.requestPermissions(this, permissions, 4532);
                }
            } else if (compoundButton == this.lightingNothingChip) {
                // Mode 0 is free. Modes 1 to 3 below need premium; without it the purchase dialog
                // opens and nothing is saved.
                this.saveSetting(key, 0);
                this.rebuildPreviews();
            } else if (compoundButton == this.lightingIconTintChip) {
                if (!this.premiumUnlocked) {
                    this.showPremiumDialog(false, false);
                    return;
                }
                this.saveSetting(key, 1);
                this.rebuildPreviews();
            } else if (compoundButton == this.lightingBorderChip) {
                if (!this.premiumUnlocked) {
                    this.showPremiumDialog(false, false);
                    return;
                }
                this.saveSetting(key, 2);
                this.rebuildPreviews();
            } else if (compoundButton == this.lightingBackChip) {
                if (!this.premiumUnlocked) {
                    this.showPremiumDialog(false, false);
                    return;
                }
                this.saveSetting(key, 3);
                this.rebuildPreviews();
            }
        } else if (!isChecked && this.uiReady) {
            // Unchecking the switch saves false. Unchecking the accessibility box sends the user
            // to system settings, where the service is turned off. Unchecking any other view does
            // nothing here.
            if (compoundButton == this.enableSwitch) {
                this.saveSetting(key, false);
                this.tickerEnabled = false;
            } else if (compoundButton == this.grantAccessibilityCheck) {
                try {
                    Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    this.startActivity(intent);
                    this.awaitingAccessibility = true;
                    this.accessibilityDialogShown = true;
                }
                catch (ActivityNotFoundException e) {
                    // empty catch block
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        String style = "";
        if (view.getTag() != null) {
            style = view.getTag().toString();
        }
        // The color chips open a picker. The chip's id is passed as the dialog id, and
        // onColorSelected() uses it to tell which chip to recolor. The current tint is the starting
        // color.
        if (view instanceof Chip) {
            // The chip's tag is passed as the key and its view id as the dialog id;
            // onColorSelected uses both to store the color and retint the right chip.
            DialogFragment colorFragment = ColorPickerDialogFragment.newInstance(style, view.getId(), this.getString(com.zenravia.aoe.R.string.choose_color), this.getString(com.zenravia.aoe.R.string.choose), this.getString(com.zenravia.aoe.R.string.cancel), ((Chip)view).getChipIconTint().getDefaultColor(), false, false);
            colorFragment.setStyle(DialogFragment.STYLE_NORMAL, com.zenravia.aoe.R.style.AlertDialogCustom);
            if (!this.isFinishing()) {
                colorFragment.show(this.getFragmentManager(), "0");
            }
            return;
        }
        // Maps preview tags to style indexes: DEFAULT 0, BIG 1, BORDERED 2, BIG_BORDERED 3,
        // CONNECTED 4, FULL 5. A view with no tag or an unknown tag writes nothing, but the
        // settings-changed call and the saved toast below still run.
        switch (style) {
            case "STYLE_BIG_BORDERED": {
                this.prefs.edit().putInt("ticker_style", 3).apply();
                break;
            }
            case "STYLE_CONNECTED": {
                this.prefs.edit().putInt("ticker_style", 4).apply();
                break;
            }
            case "STYLE_FULL": {
                this.prefs.edit().putInt("ticker_style", 5).apply();
                break;
            }
            case "STYLE_BORDERED": {
                this.prefs.edit().putInt("ticker_style", 2).apply();
                break;
            }
            case "STYLE_BIG": {
                this.prefs.edit().putInt("ticker_style", 1).apply();
                break;
            }
            case "STYLE_DEFAULT": {
                this.prefs.edit().putInt("ticker_style", 0).apply();
                break;
            }
        }
        com.zenravia.aoe.app.App.getInstance().notifySettingsChanged(0);
        Toast.makeText(this, this.getString(com.zenravia.aoe.R.string.saved), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager windowManager = (WindowManager)this.getApplicationContext().getSystemService("window");
        int deviceOrientation = windowManager.getDefaultDisplay().getRotation();
        // ROTATION_90 (1) and ROTATION_270 (3) are kept; ROTATION_0 and ROTATION_180 both become
        // 0, so upside-down portrait counts as portrait.
        this.orientation = deviceOrientation == Surface.ROTATION_270 || deviceOrientation == Surface.ROTATION_90 ? deviceOrientation : Surface.ROTATION_0;
        this.rebuildPreviews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.zenravia.aoe.R.layout.sa_ticker);
        View container = (LinearLayout)this.findViewById(com.zenravia.aoe.R.id.container);
        ViewCompat.setOnApplyWindowInsetsListener(container, SaTk::applyWindowInsets);
        String title = this.getString(com.zenravia.aoe.R.string.notifications_ticker);
        this.setSupportActionBar(this.findViewById(com.zenravia.aoe.R.id.toolbar));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(title);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(com.zenravia.aoe.R.drawable.ic_back);
        }
        LinearLayout expandedLayout = this.findViewById(com.zenravia.aoe.R.id.expanded_layout);
        this.lightingNothingChip = this.findViewById(com.zenravia.aoe.R.id.apply_lighting_nothing);
        this.lightingIconTintChip = this.findViewById(com.zenravia.aoe.R.id.apply_lighting_icontint_color);
        this.lightingBorderChip = this.findViewById(com.zenravia.aoe.R.id.apply_lighting_border_color);
        this.lightingBackChip = this.findViewById(com.zenravia.aoe.R.id.apply_lighting_back_color);
        this.backColorChip = this.findViewById(com.zenravia.aoe.R.id.back_color);
        this.iconTintChip = this.findViewById(com.zenravia.aoe.R.id.icontint_color);
        this.titleColorChip = this.findViewById(com.zenravia.aoe.R.id.title_color);
        this.subtitleColorChip = this.findViewById(com.zenravia.aoe.R.id.subtitle_color);
        this.borderColorChip = this.findViewById(com.zenravia.aoe.R.id.border_color);
        // Color chips react to plain clicks, which open a picker in onClick; lighting chips react
        // to checked changes instead.
        this.backColorChip.setOnClickListener(this);
        this.iconTintChip.setOnClickListener(this);
        this.titleColorChip.setOnClickListener(this);
        this.subtitleColorChip.setOnClickListener(this);
        this.borderColorChip.setOnClickListener(this);
        this.lightingNothingChip.setOnCheckedChangeListener(this);
        this.lightingIconTintChip.setOnCheckedChangeListener(this);
        this.lightingBackChip.setOnCheckedChangeListener(this);
        this.lightingBorderChip.setOnCheckedChangeListener(this);
        this.enableSwitch = this.findViewById(com.zenravia.aoe.R.id.enable_ticker);
        this.styleList = this.findViewById(com.zenravia.aoe.R.id.style_list);
        this.grantAccessibilityCheck = this.findViewById(com.zenravia.aoe.R.id.grant_accessibility);
        this.grantNotificationCheck = this.findViewById(com.zenravia.aoe.R.id.grant_noti);
        this.enableSwitch.setOnCheckedChangeListener(this);
        this.grantAccessibilityCheck.setOnCheckedChangeListener(this);
        this.grantNotificationCheck.setOnCheckedChangeListener(this);
        // Same rotation mapping as onConfigurationChanged, so the first preview build already uses
        // the right row height.
        this.orientation = 0;
        WindowManager windowManager = (WindowManager)this.getApplicationContext().getSystemService("window");
        int deviceOrientation = windowManager.getDefaultDisplay().getRotation();
        this.orientation = deviceOrientation == Surface.ROTATION_270 || deviceOrientation == Surface.ROTATION_90 ? deviceOrientation : Surface.ROTATION_0;
        this.styleList.setVisibility(View.VISIBLE);
        // The notification permission section is shown only on Android 13 and later, where that
        // permission exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.findViewById(com.zenravia.aoe.R.id.app_permissions_teramisu).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(com.zenravia.aoe.R.menu.ticker_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The preview item posts a test notification only while the ticker is enabled, and it is
        // reported as handled either way.
        if (item.getItemId() == com.zenravia.aoe.R.id.preview) {
            if (this.tickerEnabled) {
                this.sendTestNotification();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Both flags are reset on every return to the screen, so the accessibility dialog can be
        // shown again. Settings are then reloaded and the whole UI resynced, which also picks up
        // changes made in system settings or the purchase screen.
        super.onResume();
        if (this.awaitingAccessibility) {
            this.awaitingAccessibility = false;
        }
        if (this.accessibilityDialogShown) {
            this.accessibilityDialogShown = false;
        }
        this.loadPreferences();
        this.refreshState();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onColorSelected(String key, int dialogId, int color) {
        this.prefs.edit().putInt("tk_" + key, color).apply();
        ColorStateList colors = this.createChipTint(color);
        if (dialogId == this.backColorChip.getId()) {
            this.backColorChip.setChipIconTint(colors);
        } else if (dialogId == this.iconTintChip.getId()) {
            this.iconTintChip.setChipIconTint(colors);
        } else if (dialogId == this.titleColorChip.getId()) {
            this.titleColorChip.setChipIconTint(colors);
        } else if (dialogId == this.subtitleColorChip.getId()) {
            this.subtitleColorChip.setChipIconTint(colors);
        } else if (dialogId == this.borderColorChip.getId()) {
            this.borderColorChip.setChipIconTint(colors);
        }
        com.zenravia.aoe.app.App.getInstance().notifySettingsChanged(0);
        this.rebuildPreviews();
    }

    /**
     * Expands or collapses a settings card. For example, a header tagged colors_head toggles the
     * view tagged colors_card inside setting_content and swaps the end arrow on the header text
     * tagged colors, keeping that text's start drawable.
     */
    public void toggleCard(View view) {
        String key = view.getTag().toString().replace("_head", "");
        View settingContent = this.findViewById(com.zenravia.aoe.R.id.setting_content);
        LinearLayout card = settingContent.findViewWithTag(key + "_card");
        TextView cardHeader = view.findViewWithTag(key);
        if (card.getVisibility() == View.VISIBLE) {
            card.setVisibility(View.GONE);
            Drawable[] drawables = cardHeader.getCompoundDrawablesRelative();
            cardHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], null, ContextCompat.getDrawable(this, com.zenravia.aoe.R.drawable.ic_arrow_down), null);
        } else {
            card.setVisibility(View.VISIBLE);
            Drawable[] drawables = cardHeader.getCompoundDrawablesRelative();
            cardHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], null, ContextCompat.getDrawable(this, com.zenravia.aoe.R.drawable.ic_arrow_up), null);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
