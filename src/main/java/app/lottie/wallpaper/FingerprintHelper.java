/*
 * Wraps FingerprintManager to listen for a fingerprint touch and notify the application when one
 * is read. The constructor builds one callback, whose success and failure both call the App's
 * notifyMa with the same code, and one runnable that starts authentication on the main thread.
 * startListening posts that runnable after 500 ms when the hardware is usable and permission is
 * granted. stopListening cancels the signal and removes pending posts.
 */
package app.lottie.wallpaper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.zenravia.aoe.app.App;

public class FingerprintHelper {

    public Context context;
    public FingerprintManager fingerprintManager = null;
    public CancellationSignal cancellationSignal;
    public FingerprintManager.AuthenticationCallback authCallback;
    public Runnable authRunnable;
    public Handler handler;

    public FingerprintHelper(final Context context) {

        this.context = context;
        fingerprintManager = context.getSystemService(FingerprintManager.class);

        cancellationSignal = new CancellationSignal();


        authCallback = new FingerprintManager.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                ((App)context.getApplicationContext()).notifyMa(10010);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                ((App)context.getApplicationContext()).notifyMa(10010);
            }
        };

        handler = new Handler(Looper.getMainLooper());
        authRunnable = new Runnable() {

            @Override
            public void run() {

                try {
                    // Called with a null crypto object, zero flags and a null handler; any
                    // exception from authenticate is caught and ignored.
                    fingerprintManager.authenticate(null, cancellationSignal, 0, authCallback, null);
                } catch (Exception e) {

                }
            }
        };
    }

    public boolean isAvailable() {

        // Available only with a manager, a signal, detected hardware and at least one enrolled
        // fingerprint.
        if (fingerprintManager == null) {
            return false;
        }

        if (cancellationSignal == null) {
            return false;
        }

        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }

        return true;
    }

    public void startListening() {

        if (isAvailable()) {

            try {

                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {

                    // A canceled signal stays canceled, so one left over from stopListening is
                    // replaced before the next attempt.
                    if (cancellationSignal.isCanceled()) {
                        cancellationSignal = new CancellationSignal();
                    }
                    handler.postDelayed(authRunnable,500L);
                }

            } catch (Throwable e) {
            }
        }
    }

    public void stopListening() {

        if (isAvailable()) {

            try {

                cancellationSignal.cancel();
                // A null token removes every pending callback on this handler, including an
                // authRunnable that has not yet run.
                handler.removeCallbacksAndMessages(null);

            } catch (Exception e) {
            }
        }
    }

}
