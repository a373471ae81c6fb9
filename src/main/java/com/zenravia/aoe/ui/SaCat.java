/*
 * Runs the main settings menu screen, a grid of category rows that open further settings screens.
 * onCreate may first send the user to initial setup or the intro and finish this activity; it then
 * inflates the layout, sends every row click to onClick, attaches the billing lifecycle and starts
 * the consent check. Each onResume registers this activity's handler with App in slot 7, calls
 * loadPreferences to fill the shared boolean fields from stored preferences, and then calls
 * updateUi, which reads those fields to set row texts and warning colours and to show the
 * data-access or rating panel. The consent path runs loadConsentForm, then showConsentIfRequired,
 * then onConsentUpdated, then startAds, and a process-wide flag lets ads start only once.
 */
package com.zenravia.aoe.ui;

import androidx.core.app.NotificationManagerCompat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.billing.BillingClientLifecycle;
import com.zenravia.aoe.widgets.NotiWidgetProvider;

import app.lottie.wallpaper.FlagHolder;
import app.lottie.wallpaper.PackageUtils;
import app.lottie.wallpaper.Prefs;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ump.UserMessagingPlatform;

/**
 * Acts as its own listener for three things: row clicks in onClick, styling of the reset
 * confirmation dialog in onShow, and messages from App in handleMessage. Most fields are filled by
 * loadPreferences and read by updateUi, so they hold the values from the last resume.
 */
public class SaCat extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnShowListener, Handler.Callback {

    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread and can touch views.
     * onResume registers it with App in slot 7 and onPause clears that slot, so messages only
     * arrive while the screen is in the foreground.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public TextView mainDesc, appsDesc, permissionsDesc, toolsDesc, lightingDesc, aodTitle, aodDesc;
    public LinearLayout mainRow, appsRow, subsRow, aodRow;
    public int screenWidth;
    /**
     * The *Saved flags come from ChangesSaved_* keys and choose between a row's normal description
     * and the yellow not-saved warning. hasAodService is computed in loadPreferences from the
     * manufacturer and installed packages.
     */
    public boolean aodSaved, appsSaved, mainSaved, lightingSaved, permissionsSaved, aodPlus, hasAodService;
    public boolean initialSetupSeen, introSeen, dataAccessSeen, gdprRequired, seenLight, isNew, eliteSeen, eliteSeenNotifications, pwNew;
    public boolean firstInstall, rated, screenSynced, consentRequired, ratedToday, manualRunOnly, wallSeen;
    /**
     * Built in loadPreferences by splitting the comma-separated run_string preference, and
     * compared as a whole set to decide manualRunOnly.
     */
    public Set runModes;
    public Prefs.PrefsReader prefs;
    /**
     * Only set to false in the shown code. While it is true, updateUi keeps the default
     * descriptions and skips all saved-state and permission checks, and it also blocks the rating
     * panel.
     */
    public boolean loading;
    /**
     * Set to true in onCreate and cleared at the end of updateUi.
     */
    public boolean refreshPending;
    public boolean userCanPee, lifetime;
    /**
     * rating is the value picked in the rating panel and is -1 until the bar is touched.
     * ratedStars is the stored value read back in loadPreferences.
     */
    public int ratedStars, rating;
    public boolean ratingChanged;
    public com.google.android.ump.ConsentInformation consentInformation;
    public final AtomicBoolean initStarted = new AtomicBoolean(false);
    public BillingClientLifecycle billingLifecycle;
    /**
     * While this is false, onCreate installs the window insets listener on the container view.
     */
    public boolean insetsApplied;
    /**
     * If the settings call throws anything, overlay permission counts as granted. This keeps the
     * permissions row from showing a warning on devices where the check cannot run.
     */
    private boolean canDrawOverlays(Context context) {
        try {
            return Settings.canDrawOverlays(context);
        } catch (Throwable ignored) {
            return true;
        }
    }
    /**
     * The result comes only from Settings.System.canWrite for this activity.
     */
    private boolean canWriteSettings(boolean request) {
        return Settings.System.canWrite(this);
    }
    /**
     * Reloads every preference-backed field and also performs one-time writes: temp_id, the
     * fingerprint flag, userCountry, installDate and the default enabled-app list. It must run
     * before updateUi, which reads these fields. onResume calls the two in that order.
     */
    private void loadPreferences() {
        prefs = Prefs.getReader(getApplicationContext());
        try {
            aodPlus = prefs.getBoolean("st_isAodPlus", false);

            // Each ChangesSaved key defaults to true, so a category with no stored key counts as
            // saved. If a key holds a value of another type, the ClassCastException stops the
            // remaining reads in this block and those fields keep their earlier values.
            mainSaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_main", true);
            appsSaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_apps", true);
            permissionsSaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_permission", true);
            aodSaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_aod", true);
            // The lighting row counts as saved only when all five keys are true. For example, if
            // ChangesSaved_cat_noti is false while the other four are true, lightingSaved becomes
            // false and updateUi shows the not-saved warning on that row.
            lightingSaved =

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_app", true) &&
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_noti", true)
                            && PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_events", true)
                            && PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_lighting", true)
                            && PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ChangesSaved_cat_widgets", true)

            ;
        } catch (ClassCastException ignored) {
        }

        isNew = prefs.getBoolean("p_new", false);
        pwNew = prefs.getBoolean("pw_new", false);

        // seenLight, rated and ratedStars are read again further down, so this test uses the
        // values from onCreate or from the previous call. On the first resume ratedStars is still
        // 0. The key ends in the current day-month-year, so each day has its own flag, and a
        // missing flag counts as true.
        if (seenLight && rated && ratedStars < 4) {
            @SuppressLint("SimpleDateFormat") String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
            ratedToday = prefs.getBoolean("user_rated_today" + date, true);
        } else {
            ratedToday = true;
        }

        // A missing key defaults to true, and updateUi and handleMessage show the subscription row
        // only when lifetime is false.
        lifetime = prefs.getBoolean("isLifetime", true);
        consentRequired = prefs.getBoolean("ConsentStatusREQUIRED", false);


        // Used later by onShow as the minimum width of the reset dialog, so the dialog spans the
        // full screen width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        firstInstall = prefs.getBoolean("firstInstall", true);
        screenSynced = prefs.getBoolean("screen_synic_done", false);
        manualRunOnly = false;

        // The literal string "null" marks the id as absent. A random UUID is stored on the first
        // load and left alone afterwards, so the id stays stable across launches.
        String tempId = prefs.getString("temp_id", "null");
        if (tempId.equals("null")) {
            prefs.edit().putString("temp_id", UUID.randomUUID().toString()).commit();
        }

        // firstInstall defaults to true and is not changed here, so this flag is written again on
        // every load until another writer stores firstInstall as false.
        if (firstInstall) {
            prefs.edit().putBoolean("sshould_detect_fingerprint", true).commit();

        }

        isNew = prefs.getBoolean("p_new", false);

        // The default joins to "manually,notifications,". String.split drops trailing empty
        // strings, so the default set is {"manually", "notifications"}, and manualRunOnly stays
        // false.
        final String[] defaultRunString = {"manually", "notifications", ""};
        String[] runModeNames = prefs.getString("run_string", TextUtils.join(",", defaultRunString)).split(",");
        runModes = new HashSet<>(Arrays.asList(runModeNames));

        String userCountry = prefs.getString("userCountry", "");
        String simCountry = getSimCountry(this);
        // The country is stored only once: when no country is saved yet and the SIM or network
        // reports a two-letter code. Only in that same case is userCanPee written as true, both to
        // preferences and to the field. Otherwise this method leaves the field unchanged.
        if (userCountry.equals("") && simCountry != null) {
            prefs.edit().putString("userCountry", simCountry).commit();

            String[] gdprCountries = {"ax", "al", "as", "ai", "ar", "au", "at", "bh", "by", "be", "bo", "bm", "bq",
                    "bv", "io", "bg", "bf", "ca", "ky", "cl", "ck", "hr", "cy", "dk", "ee", "fi", "fr",
                    "ge", "de", "gr", "hk", "hu", "is", "id", "ie", "il", "it", "jp", "kr", "ku", "lv",
                    "lt", "lu", "my", "mx", "nl", "nz", "no", "om", "pl", "pt", "qa", "ro", "ru", "sa",
                    "sk", "si", "rs", "es", "se", "ch", "ua", "ae", "gb", "um", "us", "cz"};
            new HashSet<>(Arrays.asList(gdprCountries));
            prefs.edit().putBoolean("userCanPee", true).commit();
            userCanPee = true;
        }
        // seedEnabledApps does its work only while the firsttime preference is true, so after the
        // first successful run this call does nothing.
        seedEnabledApps();

        // The install time is written once, only when p_new is false. It uses an English-locale
        // "yyyy-MM-dd HH:mm:ss" string so the stored format does not depend on the device
        // language.
        String installDate = prefs.getString("installDate", "null");
        if (!isNew) {
            if (installDate.equals("null")) {
                @SuppressLint("SimpleDateFormat") String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                prefs.edit().putString("installDate", now).commit();
            }
        }
        gdprRequired = prefs.getBoolean("is_gdpr", false);
        rated = prefs.getBoolean("user_rated", false);
        ratedStars = prefs.getInt("user_rated_stars", 0);
        try {
            seenLight = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("neo_user_saw_light", false);
        } catch (ClassCastException ignored) {
        }


        // Four vendor checks are joined with OR. regionMatches compares only the first N
        // characters of Build.MANUFACTURER without regard to case. Three checks also require a
        // vendor package to be installed, two require Android Q or later, and the last check needs
        // only the manufacturer prefix and Q or later.
        hasAodService = (
                (Build.MANUFACTURER.regionMatches(true, 0, "samsung", 0, 7) && isPackageInstalled("com.samsung.android.app.aodservice")) ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.MANUFACTURER.regionMatches(true, 0, "xiaomi", 0, 6) && isPackageInstalled("com.miui.aod")) ||
                        (Build.MANUFACTURER.regionMatches(true, 0, "google", 0, 6) && isPackageInstalled("com.google.intelligence.sense")) ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.MANUFACTURER.regionMatches(true, 0, "oneplus", 0, 7))
        );


        eliteSeen = prefs.getBoolean("aoelite_seenn", false);
        eliteSeenNotifications = prefs.getBoolean("aoelite_seenns", false);
        dataAccessSeen = prefs.getBoolean("dataaccess_seen", false);
        introSeen = prefs.getBoolean("intro_seen", false);
        // A new user, one with p_new set, is treated as having seen the wall even when wall_seen
        // was never stored.
        wallSeen = prefs.getBoolean("wall_seen", false) || isNew;
        initialSetupSeen = prefs.getBoolean("initialsetup_seen", false);

        // Manual-only mode needs the set to be exactly one of two sets. For example, "manually"
        // splits to {"manually"} and matches. An empty run_string splits to [""] and gives {""},
        // which also matches. "manually,notifications" does not match.
        if (runModes.equals(new HashSet<>(Arrays.asList(new String[]{"manually"}))) || runModes.equals(new HashSet<>(Arrays.asList(new String[]{""})))) {
            manualRunOnly = true;
        }


    }
    /**
     * Tries three ways in order: the store app's launch intent redirected to its URL handler
     * activity, a plain market: URI when the store app has no launch intent, and, if either of
     * these throws, the https store page in a browser. A second failure is swallowed, so the tap
     * does nothing. Returns at once if the activity is already destroyed.
     */
    private void openStore(String applicationPackage){
        if (isDestroyed()) return;
        try {
            // Forcing to view a uri inside the play store from within the play store app
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager
                    .getLaunchIntentForPackage("com.android.vending");

            if (intent != null) {
                ComponentName storeUrlHandler = new ComponentName(
                        "com.android.vending",
                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                intent.setComponent(storeUrlHandler);
                intent.setData(Uri.parse("market://details?id=" + applicationPackage));
                // These flags open the store page as a separate task that is left out of recents
                // and keeps no history. Back from the store therefore does not return into a stale
                // store screen inside this task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                // Fallback to starting up the standard pay store routine in case the devices does't have the vending app for some reason
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + applicationPackage));
            }

            startActivity(intent);
        } catch (Exception e1) {
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationPackage));
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(webIntent);
            } catch (Exception ignored) {
            }
        }

    }
    /**
     * The argument is not used. The check is whether this package is among the enabled
     * notification listener packages returned by NotificationManagerCompat.getEnabledListenerPackages.
     */
    private boolean isListenerEnabled(String listenerName) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        return packageNames.contains(getPackageName());
    }
    /**
     * Matches the exact class name of each running service and returns false when ActivityManager
     * is unavailable. Since API 26, getRunningServices reports only the caller's own services,
     * which is enough here because only this app's listener is looked up.
     */
    private boolean isServiceRunning(String serviceClassName) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE))
                if (serviceClassName.equals((serviceInfo.service.getClassName())))
                    return true;
        }
        return false;
    }



    /**
     * getAndSet on the shared FlagHolder flag lets initialisation start at most once per process.
     * It is called from both loadConsentForm and onConsentUpdated, and from every new instance of
     * this activity. MobileAds.initialize then runs on a new background thread so it does not
     * block the UI thread.
     */
    private void startAds() {
        if (FlagHolder.getInstance().adsStarted.getAndSet(true)) return;
        new Thread(this::initAds).start();
    }
    // Method to check if notification access is granted
    private boolean isNotificationAccessGranted(String serviceClassName) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ComponentName componentName = new ComponentName("com.zenravia.aoe", serviceClassName);

        return notificationManager != null && notificationManager.isNotificationListenerAccessGranted(componentName);
    }
    public static void onAdsInitialized(InitializationStatus initStatus) {
        // Ads SDK init complete; you can create/load ads later
    }
    public static void onConsentFormLoaded(com.google.android.ump.FormError formError) {
        // Optional: react to form error if needed
    }
    /**
     * Pads the container by the combined system-bar and display-cutout insets, so content is not
     * drawn under the status bar, the navigation bar or a notch. Returning CONSUMED stops child
     * views from applying the same insets again.
     */
    private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets bars =
                insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
    /**
     * requestConsentInfoUpdate is asynchronous: on success it calls showConsentIfRequired, and on
     * failure it calls onConsentFormLoaded. The canRequestAds check that follows runs before that
     * answer arrives and uses the status cached from an earlier session, so returning users can
     * start ads at once while first-time users wait for onConsentUpdated.
     */
    private void loadConsentForm(boolean onresume) {

        com.google.android.ump.ConsentRequestParameters params = new com.google.android.ump.ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                this::showConsentIfRequired,
                SaCat::onConsentFormLoaded
        );


        if (consentInformation.canRequestAds()) {
            startAds();
        }
    }
    /**
     * Sends the store link as plain text through a system chooser titled with the share string, so
     * the user picks the target app.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.zenravia.aoe");
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    /**
     * Renders the menu from the fields set by loadPreferences, so call it only after that method.
     * It first decides which overlay panel to show, then sets default descriptions, and then,
     * unless loading, replaces each description with a saved, unsaved or permission state.
     */
    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    public void updateUi() {

        // Both panels fill the same ads_dialog_stub views, so only one can show at a time, and the
        // data-access panel takes priority. The rating panel additionally needs the user to have
        // seen lighting, not yet rated and loading to be false.
        if (initialSetupSeen && introSeen && !dataAccessSeen){
            findViewById(R.id.ads_dialog_stub)
                    .setVisibility(View.VISIBLE);
            showDataAccessDialog();
        }
        else if (dataAccessSeen && seenLight && !rated && !loading && initialSetupSeen && introSeen){
            findViewById(R.id.ads_dialog_stub)
                    .setVisibility(View.VISIBLE);
            showRatingDialog();
        }

        // Same rule as handleMessage: the subscription row is visible only for a new user without
        // lifetime access. Every other case hides it.
        if (isNew && !lifetime){
            subsRow.setVisibility(View.VISIBLE);
        }
        else {
            subsRow.setVisibility(View.GONE);
        }


        // The AOD row is only ever hidden here and never made visible again, so once hidden it
        // stays hidden for the life of this activity instance.
        if (!hasAodService){
            aodRow.setVisibility(View.GONE);
        }

        // The title joins the raw Build.MANUFACTURER string with the localized "additions" text.
        aodTitle.setText(Build.MANUFACTURER + " AOD " + getString(R.string.additions));

        // These texts are the defaults shown while loading is true. In the block below, each one
        // is either rebuilt or replaced by a warning.
        mainDesc.setText(
                getString(R.string.app_logic) + ", " +
                getString(R.string.app_logic_default) + ", "
                + getString(R.string.app_logic_ambient) + ", "
                + getString(R.string.app_logic_saver)
        );



        appsDesc.setText( getString(R.string.app_restrice) + ", "
                +  getString(R.string.app_close) + ", "
                + getString(R.string.enable_dim) + ", "

                + getString(R.string.power_botton)
        );

        permissionsDesc.setText( getString(R.string.app_permissions)+ ", "
                + getString(R.string.app_permissions_optional)
        );

        lightingDesc.setText( getString(R.string.cat_lighting) + ", "
                + getString(R.string.run) + ", "
                + getString(R.string.app_restrice) + ", "
                + getString(R.string.repeater) + ", "
                + getString(R.string.delay) + ", "
                + getString(R.string.mixer) + ", "
                + getString(R.string.cat_widgets) + ", "
                + getString(R.string.cat_appslist) + ", "
                + getString(R.string.customize_contacts)
        );


        toolsDesc.setText( getString(R.string.quick_settings) + ", "
                + getString(R.string.aoe_apps)
        );

        aodDesc.setText( getString(R.string.aod_des)
                + " " + Build.MANUFACTURER + " AOD "+ ", " + getString(R.string.aod_charge)
        );

        // The saved-state and permission checks run only when loading is false. Each row follows
        // the same pattern: one line of not_saved text in yellowDark when unsaved, otherwise two
        // lines of normal description in secondary_text colour.
        if (!loading) {

            // setLines is reset in both branches because the TextView keeps its last line count
            // across resumes. A row that showed the one-line warning would otherwise stay cut to
            // one line after the user saves.
            if (!mainSaved) {
                mainDesc.setLines(1);
                mainDesc.setText(getString(R.string.not_saved));
                mainDesc.setTextColor(getColor(R.color.yellowDark));
            } else {
                mainDesc.setLines(2);
                mainDesc.setText(getString(R.string.app_logic) + ", "
                            + getString(R.string.app_logic_default) + ", "
                            + getString(R.string.app_logic_ambient) + ", "
                            + getString(R.string.app_logic_saver)
                );
                mainDesc.setTextColor(getColor(R.color.secondary_text));
            }

            if (!appsSaved) {
                appsDesc.setLines(1);
                appsDesc.setText(getString(R.string.not_saved));
                appsDesc.setTextColor(getColor(R.color.yellowDark));
            } else {
                appsDesc.setLines(2);
                appsDesc.setText(getString(R.string.app_restrice) + ", "
                                +  getString(R.string.app_close) + ", "
                                + getString(R.string.enable_dim) + ", "

                                + getString(R.string.power_botton)
                );
                appsDesc.setTextColor(getColor(R.color.secondary_text));
            }
            // Computed before the rows because only the AOD row at the end uses it. The result
            // needs both the accessibility setting entry and a running service.
            boolean lockServiceActive = isAccessibilityLockActive(this);


            if (!permissionsSaved) {
                permissionsDesc.setLines(1);
                permissionsDesc.setText(getString(R.string.not_saved));
                permissionsDesc.setTextColor(getColor(R.color.yellowDark));
            } else {

                isLasLockActive(this);
                canWriteSettings(true);
                AppWidgetManager.getInstance(getApplicationContext())
                        .getAppWidgetIds(new ComponentName(getApplicationContext(), NotiWidgetProvider.class));

                // Overlay permission counts as granted if the platform check throws, which is
                // described at canDrawOverlays.
                boolean hasOverlayPermission = canDrawOverlays(this);
                // Called with silent set to true, so a refresh never launches the
                // notification-access screen. It only reports whether access is present.
                boolean hasNotificationPermission = checkNotificationAccess(true);
                // Asks PackageUtils whether battery optimisation is ignored for this app's package
                // name.
                boolean hasPerformancePermission = PackageUtils.isIgnoringBatteryOptimizations(this.getApplication(), "com.zenravia.aoe");

                // The row shows the permission warning unless all three permissions (notification
                // access, overlay, and the battery check in PackageUtils) are held. Write settings
                // is checked but does not affect the result.
                if (hasNotificationPermission
                        && hasOverlayPermission
                        && hasPerformancePermission
                ) {
                    permissionsDesc.setLines(2);
                    permissionsDesc.setText(getString(R.string.app_permissions)+ ", "
                            + getString(R.string.app_permissions_optional)
                    );
                    permissionsDesc.setTextColor(getColor(R.color.secondary_text));
                } else {
                    permissionsDesc.setLines(1);
                    permissionsDesc.setText(getString(R.string.permission));
                    permissionsDesc.setTextColor(getColor(R.color.yellowDark));
                }
            }


            // The lighting row's saved flag combines five ChangesSaved keys, as built in
            // loadPreferences.
            if (!lightingSaved) {
                lightingDesc.setLines(1);
                lightingDesc.setText(getString(R.string.not_saved));
                lightingDesc.setTextColor(getColor(R.color.yellowDark));
            } else {
                lightingDesc.setLines(2);
                lightingDesc.setText(getString(R.string.cat_lighting) + ", "
                                + getString(R.string.cat_widgets) + ", "
                                + getString(R.string.run) + ", "
                                + getString(R.string.repeater) + ", "
                                + getString(R.string.delay) + ", "
                                + getString(R.string.mixer) + ", "
                                + getString(R.string.cat_appslist) + ", "
                                + getString(R.string.customize_contacts) + ", "
                                + getString(R.string.app_restrice)
                );
                lightingDesc.setTextColor(getColor(R.color.secondary_text));
            }
            // aod depends on the accessibility lock service


            if (!aodSaved) {
                aodDesc.setLines(1);
                aodDesc.setText(getString(R.string.not_saved));
                aodDesc.setTextColor(getColor(R.color.yellowDark));
            } else if (aodPlus && !lockServiceActive) {

                aodDesc.setLines(1);
                aodDesc.setText(getString(R.string.permission));
                aodDesc.setTextColor(getColor(R.color.yellowDark));

            } else {
                aodDesc.setLines(2);
                aodDesc.setText( getString(R.string.aod_des) + " " + Build.MANUFACTURER + " " + getString(R.string.aod) );
                aodDesc.setTextColor(getColor(R.color.secondary_text));
            }
        }

        // Set only at the very end, so it clears only after the whole refresh has run.
        refreshPending = false;

    }


    /**
     * Builds the default enabled-app list once. The firsttime flag is set to false and committed
     * before any other work, so a failure later in the method does not make the seeding run again.
     * The method always returns true.
     */
    public final boolean seedEnabledApps() {
        String selfPackage = "com.zenravia.aoe";
        if (prefs.getBoolean("firsttime", true)) {

            // Default dialer & default SMS
            String dialerPkg = null;
            try {
                TelecomManager tm = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                dialerPkg = tm != null ? tm.getDefaultDialerPackage() : null;
            } catch (Exception ignored) { }
            // When the default dialer or SMS package cannot be found, this app's own package name
            // takes its place. If both fall back, the same key is written twice and the second
            // write leaves its priority at 1.
            if (dialerPkg == null) dialerPkg = selfPackage;

            String smsPkg = null;
            try {
                smsPkg = Telephony.Sms.getDefaultSmsPackage(this);
            } catch (Exception ignored) { }
            if (smsPkg == null) smsPkg = selfPackage;


            Prefs.PrefsEditor editor = prefs.edit();
            editor.putBoolean("firsttime", false)
                    .commit();

            // The default "dumy09," splits to the single entry "dumy09", so an empty list still
            // contributes one placeholder entry. Entries already stored stay in the set.
            String enabledAppsString = prefs.getString("enabledApps_string", "dumy09,");
            String[] currentArray = enabledAppsString.split(",");
            Set<String> list = new HashSet<>(Arrays.asList(currentArray));

            list = new HashSet<>(list);

            // Priorities follow insertion order: dialer 0, SMS 1, then the fixed packages 2
            // through 9. The last fixed package is written with p rather than p++, so p is still 9
            // when the loop over installed apps begins.
            int p = 0;

            list.add(dialerPkg);
            editor.putInt(dialerPkg + "_priority", p++);

            list.add(smsPkg);
            editor.putInt(smsPkg + "_priority", p++);

            list.add("com.google.android.gm");
            editor.putInt("com.google.android.gm_priority", p++);

            list.add("com.facebook.orca");
            editor.putInt("com.facebook.orca_priority", p++);

            list.add("com.facebook.katana");
            editor.putInt("com.facebook.katana_priority", p++);

            list.add("com.whatsapp");
            editor.putInt("com.whatsapp_priority", p++);

            list.add("com.whatsapp.w4b");
            editor.putInt("com.whatsapp.w4b_priority", p++);

            list.add("com.instagram.android");
            editor.putInt("com.instagram.android_priority", p++);

            list.add("com.snapchat.android");
            editor.putInt("com.snapchat.android_priority", p++);

            list.add("org.telegram.messenger");
            editor.putInt("org.telegram.messenger_priority", p);

            // Installed apps (skipping system + already-listed) continue from the last priority
            List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            // Each installed non-system app that is not already listed gets the next priority key,
            // starting at 9. These apps receive a priority only and are not added to the set, so
            // they do not appear in enabledApps_string.
            for (ApplicationInfo app : apps) {
                String pkg = app.packageName;
                if (isSystemApp(app)) continue;
                if (list.contains(pkg)) continue;

                editor.putInt(pkg + "_priority", p++);
            }

            // Each entry is written with a leading comma and the first character is then removed,
            // turning {a, b} into "a,b". An empty set would make deleteCharAt throw, which would
            // leave the empty string, but the set always has entries here. HashSet order is
            // unspecified, so the order in the stored string can vary.
            String[] enabledAppsArray = list.toArray(new String[list.size()]);
            StringBuilder result = new StringBuilder();
            for (String s : enabledAppsArray) result.append(",").append(s.trim());
            String finalCurrentArray = "";
            try {
                finalCurrentArray = result.deleteCharAt(0).toString().trim();
            } catch (StringIndexOutOfBoundsException ignored) { }
            editor.putString("enabledApps_string", finalCurrentArray);
            editor.commit();
            // Runs after the commit, so App is notified with code 201 only once the new list and
            // priorities are stored.
            App.getInstance().notifySubSettingsChanged(201);
        }

        return true;
    }

    public final boolean isSystemApp(ApplicationInfo app) {
        return (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Prefers the SIM's two-letter ISO code. If that is missing or not two letters, it uses the
     * network's code, but not on CDMA phones. The result is lowercased with Locale.US so case
     * conversion does not depend on the device locale. Returns null when neither code is usable or
     * when anything throws, including a missing TelephonyManager.
     */
    public String getSimCountry(Context context) {
        try {
            TelephonyManager tm = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // Sim ISO Code (ISO 3166-1 alpha-2)
            String simCountry = tm.getSimCountryIso();
            if (null != simCountry && simCountry.length() == 2) {
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // Network Country ISO Code ISO 3166-1 alpha-2
                String networkCountry = tm.getNetworkCountryIso();

                return (null != networkCountry && networkCountry.length() == 2) ? networkCountry.toLowerCase(Locale.US) : null;
            } else {
                return null;
            }
        } catch (Exception ignored) {
            return null;
        }
    }
    /**
     * Requires both that the accessibility settings string contains ".lock.as" and that the
     * service with that class name is running. Being enabled in settings alone is not enough.
     */
    public boolean isAccessibilityLockActive(Context context) {

        String enabledServices = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        );

        if (enabledServices != null && enabledServices.contains(".lock.as")) {
            // also check service is actually running
            return isAsServiceRunning(context);
        }

        return false;
    }

    /**
     * Same two-step test as isAccessibilityLockActive, but for the ".lock.las" service.
     */
    public boolean isLasLockActive(Context context) {

        String enabledServices = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        );

        if (enabledServices != null && enabledServices.contains(".lock.las")) {
            // also check service is actually running
            return isLasServiceRunning(context);
        }

        return false;
    }

    /**
     * Scans all running services for the exact class name. On API 26 and later only this app's own
     * services are listed, which is enough because the name checked is this app's.
     */
    public boolean isLasServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {

            if ("com.zenravia.aoe.lock.las".equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAsServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {

            if ("com.zenravia.aoe.lock.as".equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Only message 200 changes anything, and only once onCreate has bound subsRow. The row then
     * follows the same isNew and lifetime rule as updateUi. Returns true for every message, so no
     * message is passed on to other handling.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
         Log.e("eee", "handleMessage 200");
        if (msg.what == 200 &&  subsRow != null) {
            if (isNew && !lifetime){
                subsRow.setVisibility(View.VISIBLE);
            }
            else {
                subsRow.setVisibility(View.GONE);
            }
        }
        return true;
    }
    /**
     * Access counts as present if this package is an enabled notification listener or, from API
     * 27, if the system reports the listener component as granted. Below API 27 a running listener
     * service also counts. When access is missing, not silent and the window has focus, it opens
     * Gdpr with the notification extra. It returns false either way.
     */
    public final boolean checkNotificationAccess(boolean silent) {
        boolean hasNotificationListenerPermission = isListenerEnabled("com.zenravia.aoe.notifications.Nli");
        boolean hasNotificationListenerService = isServiceRunning("com.zenravia.aoe.notifications.Nli");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            boolean hasNotificationAccess = isNotificationAccessGranted("com.zenravia.aoe.notifications.Nli");
            if (!hasNotificationListenerPermission && !hasNotificationAccess) {
                if (!silent && hasWindowFocus()) {
                    Intent intent = new Intent(this, Gdpr.class);
                    intent.putExtra("notification", true);
                    startActivity(intent);
                }
                return false;
            }
        } else {
            if (!hasNotificationListenerPermission && !hasNotificationListenerService) {
                if (!silent && hasWindowFocus()) {
                    Intent intent = new Intent(this, Gdpr.class);
                    intent.putExtra("notification", true);
                    startActivity(intent);
                }
                return false;
            }
        }
        return true;
    }


    /**
     * Any installed package resolves, and a NameNotFoundException is the only case treated as not
     * installed.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Runs on the background thread started by startAds and passes onAdsInitialized as the
     * completion callback.
     */
    public final void initAds() {

        MobileAds.initialize(this, SaCat::onAdsInitialized);

    }
    /**
     * Success callback of the consent info request. The form is shown only if the library says it
     * is required, and onConsentUpdated runs when the form closes or is skipped.
     */
    public final void showConsentIfRequired() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::onConsentUpdated);
    }

    /**
     * Re-checks canRequestAds after the form because the user's choice may have changed it.
     * startAds ignores repeat calls.
     */
    public final void onConsentUpdated(com.google.android.ump.FormError formError) {
        if (consentInformation.canRequestAds()) {
            startAds();
        }
    }

    /**
     * Clears this preference store and then puts back four values from the current fields, so the
     * new-user, GDPR and userCanPee state survives a reset. The values come from the last
     * loadPreferences call. App is then notified with codes 2, 0, 1, 3 and 4 so that listeners
     * reload.
     */
    public final void resetSettings() {
        Prefs.PrefsEditor editor = prefs.edit();

        editor.clear();
        editor.putBoolean("p_new", isNew).commit();
        editor.putBoolean("pw_new", pwNew).commit();
        editor.putBoolean("is_gdpr", gdprRequired).commit();
        editor.putBoolean("userCanPee", userCanPee).commit();


        App.getInstance().notifySettingsChanged(2);
        App.getInstance().notifySettingsChanged(0);
        App.getInstance().notifySettingsChanged(1);
        App.getInstance().notifySettingsChanged(3);
        App.getInstance().notifySettingsChanged(4);
        Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();

    }
    /**
     * Marks the declaration as seen in preferences as soon as it is shown, not when OK is pressed.
     * If the user leaves without pressing OK, the next resume still will not show it again.
     */
    public void showDataAccessDialog() {
        Prefs.getReader(this.getApplicationContext()).edit().putBoolean("dataaccess_seen", true).commit();
        TextView descriptionView = findViewById(R.id.flatDialogContent2);
        TextView dialogContent = findViewById(R.id.flatDialogContent);
        Button okButton = findViewById(R.id.ok);
        Button cancelButton = findViewById(R.id.not_now);
        String declaration = getString(R.string.data_access_declaration_head);
        String collect = getString(R.string.data_collect);
        String share = getString(R.string.data_share);
        String store = getString(R.string.data_store);
        String data_types = getString(R.string.datatypes);
        String data_access = getString(R.string.data_access);
        String data_access_description = getString(R.string.data_access_des);
        descriptionView.setText(declaration);
        // Builds a small HTML document from localized strings. The data-types text appears twice:
        // once under the collect, share and store heading and once after the access description.
        String content = "<br><b style=\"color:green;\">" + collect + ", " + share + ", " + store + ":</b><br><p>" + data_types + "</p>" +
                "<br><b style=\"color:green;\">" + data_access + ":</b><br><p>" + data_access_description + "</p>" +
                "<p>" + data_types + "</p>" + "<br>";
        // Adding a <br> after every period puts each sentence of the localized text on its own
        // line. This also breaks after any other period in the strings.
        dialogContent.setText(Html.fromHtml(content.replace(".", ".<br>")
                , Html.FROM_HTML_MODE_COMPACT));
        // Only OK is offered for the declaration. It hides the stub and updates the field, so
        // updateUi does not show the panel again in this session.
        cancelButton.setVisibility(View.GONE);
        okButton.setText(getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ads_dialog_stub)
                        .setVisibility(View.GONE);
                dataAccessSeen = true;
            }
        });
    }
    public final void openAppSettings(){
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * Reuses the same stub views as the data-access panel. innerlayout is emptied first so that
     * repeated calls do not stack extra rating bars and fields.
     */
    public void showRatingDialog() {
        TextView descriptionView = findViewById(R.id.flatDialogContent2);
        TextView dialogContent = findViewById(R.id.flatDialogContent);
        Button okButton = findViewById(R.id.ok);
        Button cancelButton = findViewById(R.id.not_now);
        descriptionView.setText(getString(R.string.donaterate));
        dialogContent.setText(getString(R.string.encourageme));
        cancelButton.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = findViewById(R.id.innerlayout);
        linearLayout.removeAllViews();
        int padding = getResources().getDimensionPixelOffset(R.dimen.main_margin);

        RatingBar ratingBar = new RatingBar(new androidx.appcompat.view.ContextThemeWrapper(this,    R.style.RatingBar));
        ratingBar.setPadding(0, padding, 0, padding);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1.0f);
        ratingBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        linearLayout.addView(ratingBar);

        TextView tvResult = new TextView(this);
        tvResult.setLines(1);
        tvResult.setTextSize(16f);
        tvResult.setCompoundDrawablePadding(15);
        tvResult.setPadding(0, 10, 0, 10);
        tvResult.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.yellowDark));

        tvResult.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        linearLayout.addView(tvResult);

        EditText editText = new EditText(this);
        editText.setLines(2);
        editText.setPadding(padding, padding, padding, padding);
        editText.setHint("Review (optional)");
        editText.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.secondary_text));
        editText.setBackgroundResource(R.drawable.border_one_card_disabled_ripple_secondary);
        editText.setVisibility(View.GONE);
        linearLayout.addView(editText);


        // Resets the selection state on every show, so an untouched bar leaves rating at -1 when
        // OK is pressed.
        ratingChanged = false;
        rating = -1;
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float r, boolean b) {
                // The step size is 1, so r is a whole number. Both the cast and Math.round give
                // the same value, for example 3.0 becomes 3.
                rating = (int) r;
                tvResult.setText(r + " of 5 Stars");

                int intRating = Math.round(r);
                // A zero or low rating (0 to 2) and a rating of 3 both show the optional review
                // field. Ratings of 4 and 5 hide it. Each band has its own emoji above the result
                // text.
                if (intRating <= 2) {
                    editText.setVisibility(View.VISIBLE);
                    tvResult.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.emoji_2639, 0, 0);
                } else if (intRating == 3) {
                    editText.setVisibility(View.VISIBLE);
                    tvResult.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.emoji_f61e, 0, 0);
                } else if (intRating == 4) {
                    editText.setVisibility(View.GONE);
                    tvResult.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.emoji_f60a, 0, 0);
                } else if (intRating == 5) {
                    editText.setVisibility(View.GONE);
                    tvResult.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.emoji_f60d, 0, 0);
                }

                ratingChanged = true;
            }
        });


        // Save the rating; unrated or five stars opens the store page
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Prefs.PrefsReader p = Prefs.getReader(getApplicationContext());
                // Pressing OK marks the user as rated, whatever the rating, so the prompt stops.
                // Only 5 stars or no choice leads to the store. OK hides the stub.
                p.edit().putInt("user_rated_stars", rating).commit();
                p.edit().putBoolean("user_rated", true).commit();

                // Reads the day's flag before writing it, and a missing flag defaults to true. The
                // key uses the same day-month-year pattern as loadPreferences, so the two look at
                // the same flag.
                @SuppressLint("SimpleDateFormat") String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                ratedToday = p.getBoolean("user_rated_today" + date, true);
                p.edit().putBoolean("user_rated_today" + date, true).commit();
                findViewById(R.id.ads_dialog_stub).setVisibility(View.GONE);
                if (rating == -1 || rating >= 5){
                    openStore("com.zenravia.aoe");
                }
            }
        });

        // Not now only hides the stub and stores nothing. The panel comes back on the next resume
        // while the user is still unrated.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ads_dialog_stub)
                        .setVisibility(View.GONE);


            }
        });
    }


    /**
     * Any exception, such as having no app that can view the URL, is swallowed, so the menu item
     * then does nothing.
     */
    public final void openTerms() {
        try {
            Intent terms = new Intent(Intent.ACTION_VIEW);
            terms.setData(Uri.parse("http://www.appmaker.example/terms_aoe.html"));
            startActivity(terms);
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Three rows map to a category string and open Sa with it as the "cat" extra. The other rows
     * start their own activities directly, and "none" means Sa is not opened. For example, tapping
     * cat_per_r starts Sa with cat set to "cat_permission".
     */
    @Override
    public void onClick(View v) {
        String category = "none";
        int id = v.getId();
        if (id == R.id.cat_per_r) {
            category = "cat_permission";
        } else if (id == R.id.cat_main_r) {
            category = "cat_main";
        } else if (id == R.id.cat_apps_r) {
            category = "cat_app";
        } else if (id == R.id.cat_app_r) {
            startActivity(new Intent(this, SaCatLighting.class));
        } else if (id == R.id.cat_ticker_r) {
            startActivity(new Intent(this, SaTk.class));
        } else if (id == R.id.cat_aw_r) {
            startActivity(new Intent(this, SaWp.class));
        } else if (id == R.id.cat_tools_r) {
            startActivity(new Intent(this, SaTools.class));
        } else if (id == R.id.cat_preview_r) {
            // Opens the preview as a new task that is left out of recents and keeps no history.
            // The "pkg" extra is the literal string "null".
            Intent intent = new Intent(this, Ma.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("preview", "");
            intent.putExtra("pkg", "null");
            startActivity(intent);
        } else if (id == R.id.cat_wear_r) {
            startActivity(new Intent(this, SaWear.class));
        } else if (id == R.id.cat_notilist_r) {
            // Opens the same SaWear screen as the wear row, with the noti_widget extra set to
            // true.
            Intent intent = new Intent(this, SaWear.class);
            intent.putExtra("noti_widget", true);
            startActivity(intent);
        } else if (id == R.id.manageSubs) {
            try {
                // Opens the store's subscription management page through ACTION_VIEW. If no app
                // can handle it, the tap is ignored.
                Intent subIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                                + "premium" + "&package=com.zenravia.aoe"));
                startActivity(subIntent);

            } catch (ActivityNotFoundException anfe) {
            }
        }else if (id == R.id.get_ttn) {
            openStore("com.notch.touch");
        } else if (id == R.id.cat_aod_r) {
            startActivity(new Intent(this, SaAod.class));
        }
        if (!category.equals("none")) {
            Intent intent = new Intent(this, Sa.class);
            intent.putExtra("cat", category);
            startActivity(intent);
        }
    }

    /**
     * The splash screen is installed before super.onCreate, as the splash library requires. A few
     * flags are read early so the user can be redirected to setup or the intro. finish does not
     * end onCreate, so the layout and listeners below are still set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        androidx.core.splashscreen.SplashScreen.installSplashScreen(this);
        prefs = Prefs.getReader(getApplicationContext());

        try {
            dataAccessSeen = prefs.getBoolean("dataaccess_seen", false);
            initialSetupSeen = prefs.getBoolean("initialsetup_seen", false);
            introSeen = prefs.getBoolean("intro_seen", false);
             gdprRequired = prefs.getBoolean("is_gdpr", false);
            rated = prefs.getBoolean("user_rated", false);
            seenLight = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("neo_user_saw_light", false);
            // Setup takes priority: without it, Sa opens in lighting setup mode and this activity
            // finishes. The intro opens only when setup is done but neither the intro nor the
            // data-access declaration has been seen.
            if (!initialSetupSeen){
                Intent intent = new Intent(this, Sa.class);
                intent.putExtra("cat", "cat_lighting");
                intent.putExtra("initialSetup", true);
                startActivity(intent);
                finish();
            }

            else if (!dataAccessSeen && !introSeen){
                startActivity(new Intent(this, Intro.class));
                finish();
            }


        } catch (ClassCastException ignored) {
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sa_cat_one);

        if (!insetsApplied) {
            ViewCompat.setOnApplyWindowInsetsListener(
                    findViewById(R.id.container),
                    SaCat::applyInsets
            );
        }

        findViewById(R.id.get_ttn)
                .setOnClickListener(this);

        subsRow = findViewById(R.id.manageSubs);


        // The billing client lifecycle comes from App and observes this activity's lifecycle, so
        // it follows this screen's start and stop events.
        billingLifecycle = App.getInstance().getBillingClientLifecycle();
        getLifecycle().addObserver(billingLifecycle);



            Toolbar mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("AOE");
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }

            LinearLayout notiListRow = findViewById(R.id.cat_notilist_r);
            LinearLayout wearRow = findViewById(R.id.cat_wear_r);

            TextView mainTitle = findViewById(R.id.cat_main),
                    appsTitle = findViewById(R.id.cat_apps),
                    permissionsTitle = findViewById(R.id.cat_per),
                    lightingTitle = findViewById(R.id.cat_app),
                    toolsTitle = findViewById(R.id.cat_tools);

            aodTitle = findViewById(R.id.cat_aod);

            lightingTitle.setText( getString(R.string.edge_lighting) + " & AOD");


            mainDesc = findViewById(R.id.cat_main_des);
            appsDesc = findViewById(R.id.cat_apps_des);
            permissionsDesc = findViewById(R.id.cat_per_des);
            lightingDesc = findViewById(R.id.cat_app_des);
            toolsDesc = findViewById(R.id.cat_tools_des);


            TextView wearDescription = findViewById(R.id.cat_wear_des),
                    notiListDescription = findViewById(R.id.cat_notilist_des);
            aodDesc = findViewById(R.id.cat_aod_des);

            mainRow = findViewById(R.id.cat_main_r);
            appsRow = findViewById(R.id.cat_apps_r);
            LinearLayout permissionsRow = findViewById(R.id.cat_per_r),
                    lightingRow = findViewById(R.id.cat_app_r),
                    tickerRow = findViewById(R.id.cat_ticker_r),
                    toolsRow = findViewById(R.id.cat_tools_r),
                    previewRow = findViewById(R.id.cat_preview_r),
                    awRow = findViewById(R.id.cat_aw_r);

            aodRow = findViewById(R.id.cat_aod_r);


            wearRow.setVisibility(View.VISIBLE);


            wearDescription.setText(
                            getString(R.string.wear_settings) + ", "
                            + getString(R.string.aoe_apps)
            );



            subsRow.setOnClickListener(this);
            permissionsRow.setOnClickListener(this);
            mainRow.setOnClickListener(this);
            appsRow.setOnClickListener(this);
            lightingRow.setOnClickListener(this);
            awRow.setOnClickListener(this);
            tickerRow.setOnClickListener(this);
            toolsRow.setOnClickListener(this);
            previewRow.setOnClickListener(this);
            wearRow.setOnClickListener(this);
            notiListRow.setOnClickListener(this);
            aodRow.setOnClickListener(this);


        refreshPending = true;

        // loadPreferences has not run yet at this point, so isNew and pwNew are still false on a
        // new instance and the consent flow starts.
        if(!isNew || !pwNew)
            loadConsentForm(false);




            // Clearing this flag lets updateUi run the saved-state and permission checks and lets
            // the rating panel appear.
            loading = false;
        if (Build.MANUFACTURER.regionMatches(true, 0, "samsung", 0, 7)) {
            isPackageInstalled("com.samsung.android.app.aodservice");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.MANUFACTURER.regionMatches(true, 0, "xiaomi", 0, 6)) {
            isPackageInstalled("com.miui.aod");
        }
        if (Build.MANUFACTURER.regionMatches(true, 0, "google", 0, 6)) {
            isPackageInstalled("com.google.intelligence.sense");
        }
        if (Build.MANUFACTURER.regionMatches(true, 0, "huawei", 0, 6)) {
            isPackageInstalled("com.huawei.aod");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.MANUFACTURER.regionMatches(true, 0, "oneplus", 0, 7)) {
        }
        if (Build.MANUFACTURER.regionMatches(true, 0, "lg", 0, 2) || Build.MANUFACTURER.regionMatches(true, 0, "lge", 0, 3)) {
        }


    }

    /**
     * The rate item is visible only after the user has seen lighting, and the consent item only
     * when ConsentStatusREQUIRED was stored as true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem rateItem = menu.findItem(R.id.rate);
        if (!seenLight) {
            rateItem.setVisible(false);
        } else{
            rateItem.setVisible(true);
        }

        MenuItem consentItem = menu.findItem(R.id.consent_status);
        if (!consentRequired) {
            consentItem.setVisible(false);
        } else{
            consentItem.setVisible(true);
        }

        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Returns true only for app settings, rate, share and consent status. Reset, policy and data
     * access fall through and return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.local) {
            openAppSettings();
            return true;
        } else if (id == R.id.rate) {
            openStore("com.zenravia.aoe");
            return true;
        } else if (id == R.id.share) {
            shareApp();
            return true;
        } else if (id == R.id.consent_status) {

            return true;
        } else if (id == R.id.reset) {

            // The confirmation uses the custom dialog theme. onShow then moves it to the bottom
            // edge at full width with a dimmed background, and only Yes calls resetSettings.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(
                            new androidx.appcompat.view.ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setTitle(getString(R.string.areyousure));
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetSettings();
                }
            });

            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            Dialog resetDialog = builder.create();
            resetDialog.setOnShowListener(this);
            // Skips showing when the activity is finishing, which avoids attaching a dialog window
            // to an activity that is going away.
            if (!isFinishing()) {
                resetDialog.show();
            }
        } else if (id == R.id.policy) {
            openTerms();
        } else if (id == R.id.dataaccess) {
            // Reopens the declaration from the menu. showDataAccessDialog writes dataaccess_seen
            // again, so the automatic prompt stays off.
            findViewById(R.id.ads_dialog_stub).setVisibility(View.VISIBLE);
            showDataAccessDialog();
        }
        return false;
    }



    @Override
    public void onPause() {
        // Clears slot 7 so App stops sending messages to this handler while the screen is in the
        // background.
        App.getInstance().setHandler(7, null);
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    /**
     * Clearing slot 7 before setting it replaces any handler left there. loadPreferences must run
     * before updateUi because updateUi reads the fields it fills.
     */
    @Override
    public void onResume() {
        super.onResume();
        App app = App.getInstance();
        app.setHandler(7, null);
        app.setHandler(7, this.handler);

        loadPreferences();
        updateUi();

    }



    /**
     * Styles the reset dialog after it is shown: a card background, no padding, full screen width
     * from screenWidth, aligned to the bottom, with the content behind it dimmed. Any failure,
     * such as a cast or window error, is swallowed and leaves the default look.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        try {
            Window window = ((AlertDialog) dialog).getWindow();
            View view = window.getDecorView();
            Drawable background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.border_one_card);
            view.setBackground(background);
            view.setPadding(0, 0, 0, 0);
            view.setMinimumWidth(screenWidth);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception ignored) {
        }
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
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
