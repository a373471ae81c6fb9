/*
 * Runs the premium purchase screen: three selectable plans (lifetime, yearly, monthly), their
 * price labels, a muted looping intro video and a purchase button that starts a Play Billing flow.
 * Plan rows and radio buttons feed onCheckedChanged, which keeps one plan checked and stores its
 * code in selectedPeriod; the purchase button passes that code to launchBilling. Prices come from
 * fields of the BillingClientLifecycle, read in onResume and again whenever messageHandler
 * receives what 201, while what 200 closes the screen. messageHandler is given to App under key 7
 * in onResume, and key 7 is set to null in onPause.
 */
package com.zenravia.aoe.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.billing.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SaPur extends AppCompatActivity implements RadioButton.OnCheckedChangeListener, Handler.Callback {

    /**
     * Row containers for the three plans; their backgrounds switch between border_enabled and
     * border_disabled to show which plan is selected.
     */
    public LinearLayout monthLayout;
    public LinearLayout yearLayout;
    public LinearLayout lifeLayout;
    /**
     * Plan code: 3 is lifetime, 1 is yearly and 0 is monthly. The non-lifetime codes also serve as
     * the offer index in launchBilling.
     */
    public int selectedPeriod = 3;

    public TextView ledPrice;
    public TextView tryFreeText;

    public TextView periodPrice; //monthly price text
    public TextView fullPrice;
    public TextView yearPeriodPrice; //annual period text
    public TextView yearPrice;
    public TextView lifePrice;

    public RadioButton monthRadio;
    public RadioButton yearRadio;
    public RadioButton lifeRadio;

    //billing
    public BillingClientLifecycle billingLifecycle;

    public LinearLayout savingProgress;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and can safely set the
     * price views.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper(),this);

    public final AtomicBoolean purchaseInProgress = new AtomicBoolean(false);

    public VideoView introVideo;

    /**
     * Pads the root container by the larger of the system bar and cutout insets on each side, and
     * consumes them so child views are not padded again.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Lifetime (3) uses lifetimeProduct; any other value is used as an index into the
     * subscription offers of premiumProduct.
     */
    public final void launchBilling(int billingPeriod) {

        ProductDetails lifetimeDetails = billingLifecycle.lifetimeProduct;
        ProductDetails premiumDetails = billingLifecycle.premiumProduct;

        // A missing product triggers a fresh query and a toast, and the flow is not launched; the
        // user must tap purchase again once the details have arrived.
        if(billingPeriod == 3 && lifetimeDetails == null) {
            billingLifecycle.queryProductDetails();
            Toast.makeText(this,"No Items available, please try again.",Toast.LENGTH_LONG).show();
            return;
        }

        if(billingPeriod != 3 && premiumDetails == null) {
            billingLifecycle.queryProductDetails();
            Toast.makeText(this,"No Items available, please try again.",Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<BillingFlowParams.ProductDetailsParams> billParams = new ArrayList<>();

        if(billingPeriod == 3) {
            billParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(lifetimeDetails).build());
        } else {
            // Example: period 1 with a single offer throws IndexOutOfBoundsException and falls
            // back to offer 0. An empty list throws again from get(0), and the purchase button's
            // catch absorbs that exception.
            List<ProductDetails.SubscriptionOfferDetails> offers = premiumDetails.getSubscriptionOfferDetails();
            try {
                billParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(premiumDetails).setOfferToken(offers.get(billingPeriod).getOfferToken()).build());
            } catch (IndexOutOfBoundsException ignored) {
                billParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(premiumDetails).setOfferToken(offers.get(0).getOfferToken()).build());
            }
        }

        BillingFlowParams fp = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(billParams)
                .build();
        try {
            // Launched from this activity; a CancellationException from the lifecycle object is
            // ignored and nothing is shown.
            billingLifecycle.launchBillingFlow(SaPur.this,fp);
        } catch (CancellationException ignored){}
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only the what values 200 and 201 trigger any action; every message is reported as
        // handled by returning true.
        if(message.what == 200) {
            finish();
        } else if(message.what == 201) {
            // Re-reads the same five billingLifecycle fields that onResume shows, so the labels
            // update once the product details are known.
            fullPrice.setText(billingLifecycle.firstPrice);
            periodPrice.setText(billingLifecycle.firstPeriodLabel);

            yearPrice.setText(billingLifecycle.secondPrice);
            yearPeriodPrice.setText(billingLifecycle.secondPeriodLabel);

            lifePrice.setText(billingLifecycle.lifetimePrice);

        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Only the checked event is acted on. The unchecks issued below fire this method again
        // with isChecked false, which changes nothing.
        if(isChecked) {
            // Example: tapping yearLayout checks yearRadio, so this branch sets selectedPeriod to
            // 1, highlights the year row, dims the other two rows and unchecks their radios.
            if(compoundButton.getId() == R.id.button_life) {
                selectedPeriod = 3;
                lifeLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.border_enabled));
                yearLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.border_disabled));
                monthLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this,R.drawable.border_disabled));
                yearRadio.setChecked(false);
                monthRadio.setChecked(false);
            } else if (compoundButton.getId() == R.id.button_year) {
                selectedPeriod = 1;
                lifeLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.border_disabled));
                yearLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.border_enabled));
                monthLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this,R.drawable.border_disabled));
                lifeRadio.setChecked(false);
                monthRadio.setChecked(false);
            } else if (compoundButton.getId() == R.id.button_month) {
                selectedPeriod = 0;
                lifeLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.border_disabled));
                yearLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.border_disabled));
                monthLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(this,R.drawable.border_enabled));
                yearRadio.setChecked(false);
                lifeRadio.setChecked(false);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_pur);
        RelativeLayout mainContainer = findViewById(R.id.main_container);
        ViewCompat.setOnApplyWindowInsetsListener(mainContainer, (view, windowInsets) -> applyWindowInsets(view, windowInsets));
        // The billing object comes from the App instance; adding it as an observer lets it receive
        // this activity's lifecycle events.
        billingLifecycle = App.getInstance().getBillingClientLifecycle();
        getLifecycle().addObserver(billingLifecycle);
        // Lifetime is the plan used if purchase is tapped before any radio button changes.
        selectedPeriod = 3;

        introVideo = findViewById(R.id.cat_lite_i);

        //setup intro video


            introVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Once the resource set in onResume is prepared, playback starts, loops and is
                // muted; any failure is ignored and leaves the video still.
                public void onPrepared(MediaPlayer mediaPlayer) {
                    try {
                        introVideo.start();
                        mediaPlayer.setLooping(true);
                        mediaPlayer.setVolume(0,0);
                    } catch (Exception ignored){}
                }
            });

        lifeLayout = findViewById(R.id.layout_life);

        tryFreeText = findViewById(R.id.tryfree);

        yearLayout = findViewById(R.id.layout_year);
        monthLayout = findViewById(R.id.layout_month);

        savingProgress = findViewById(R.id.saving_progress);
        ImageButton close = findViewById(R.id.cancel);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The try-free link appears only when the launching intent has the intro extra; it is
        // underlined across its full text, and tapping it simply closes the screen.
        if(getIntent().hasExtra("intro")) {
            //show try free button
            tryFreeText.setVisibility(View.VISIBLE);

            tryFreeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            SpannableString underlinedText = new SpannableString(getString(R.string.tryfree));
            underlinedText.setSpan(new UnderlineSpan(),0,underlinedText.length(),0);
            tryFreeText.setText(underlinedText);
        }

        tryFreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        yearPeriodPrice = findViewById(R.id.price_year_period);
        periodPrice = findViewById(R.id.price_period);
        fullPrice = findViewById(R.id.price_full);
        yearPrice = findViewById(R.id.price_year);
        ledPrice = findViewById(R.id.price_led);
        lifePrice = findViewById(R.id.price_life);

        lifeRadio = findViewById(R.id.button_life);
        yearRadio = findViewById(R.id.button_year);
        monthRadio = findViewById(R.id.button_month);

        View buyLed = findViewById(R.id.buy_led);
        Button purchase = findViewById(R.id.purchase);

        // All three radio buttons report to onCheckedChanged, which handles the mutual exclusion
        // itself.
        lifeRadio.setOnCheckedChangeListener(this);
        yearRadio.setOnCheckedChangeListener(this);
        monthRadio.setOnCheckedChangeListener(this);

        // The buy_led view is always hidden here.
        buyLed.setVisibility(View.GONE);

        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from launchBilling is swallowed, so a failed launch leaves the
                // screen unchanged.
                try {
                    launchBilling(selectedPeriod);
                } catch (Exception ignored){}
            }
        });

        // Tapping a plan row checks its radio button, which routes the change through
        // onCheckedChanged.
        lifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifeRadio.setChecked(true);
            }
        });

        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearRadio.setChecked(true);
            }
        });

        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthRadio.setChecked(true);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Key 7 is set to null before pausing, undoing the handler assignment made in onResume.
        App.getInstance().setHandler(7,null);

        try {
            // Pausing and clearing the URI stops playback while the screen is paused; onResume
            // sets the URI again, so the prepared listener restarts the video.
            introVideo.pause();
            introVideo.setVideoURI(null);
        } catch (Exception ignored){}
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }
    @Override
    public void onResume() {
        super.onResume();

        App app = App.getInstance();
        // Setting null first and then messageHandler replaces any handler left under key 7.
        app.setHandler(7,null);
        app.setHandler(7,messageHandler);
        // A new query is started, but the labels below show whatever the fields already hold; a
        // later 201 message refreshes them.
        billingLifecycle.queryProductDetails();

        fullPrice.setText(billingLifecycle.firstPrice);
        periodPrice.setText(billingLifecycle.firstPeriodLabel);

        yearPrice.setText(billingLifecycle.secondPrice);
        yearPeriodPrice.setText(billingLifecycle.secondPeriodLabel);

        lifePrice.setText(billingLifecycle.lifetimePrice);

        try {
            int video = R.raw.introo;
            Uri videoUri = Uri.parse("android.resource://"+getPackageName()+"/"+video);
            introVideo.setVideoURI(videoUri);
        } catch (Exception ignored){}
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
