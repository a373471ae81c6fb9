package app.result.contract;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import k6.i_2;

import l6.a0_2;
import l6.b0_2;
import l6.t_2;

import v6.g_2;
import v6.k_2;

import z6.e_2;

/**
 * An [ResultContract] to request multiple permissions.
 * <p>
 * Outputs:
 * A map of permissions and their corresponding grant results.
 */
public final class RequestMultiplePermissions extends ResultContract {
    public static final Companion companion = new Companion((g_2) null);

    /**
     * Create an intent that can be used for {@link android.app.Activity#startActivityForResult}.
     *
     * @param context the context to start an activity for result.
     * @param input   the input to start an activity for result.
     * @return the intent used for an activity call.
     */
    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createRequestIntent(context, (String[]) input);
    }

    @Override
    public SynchronousResult getSynchronousResult(Context context, Object input) {
        return this.resolvePermissions(context, (String[]) input);
    }

    /**
     * Convert result obtained from an activity result call to a semantic output.
     *
     * @param resultCode the result code in onActivityResult().
     * @param intent     the data intent in onActivityResult().
     * @return a semantic output for an activity result (including
     * {@link android.app.Activity#RESULT_CANCELED}).
     */
    @Override
    public Map parseResult(int resultCode, Intent intent) {
        if (resultCode != -1) {
            return b0_2.d();
        } else if (intent == null) {
            return b0_2.d();
        } else {
            String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (intArrayExtra != null && stringArrayExtra != null) {

                Collection collectionSizeOrDefault = new ArrayList<>(intArrayExtra.length);

                for (int i : intArrayExtra) {
                    collectionSizeOrDefault.add(i == 0);
                }
                return b0_2.g(t_2.y(l6.i_2.p(stringArrayExtra), collectionSizeOrDefault)
                );
            } else {
                return b0_2.d();
            }
        }
    }

    public Intent createRequestIntent(Context context, String[] input) {
        k_2.e(context, "context");
        k_2.e(input, "input");
        return companion.createIntent(input);
    }

    /**
     * Gives the request result without launching an activity when it is already known:
     * an empty input, or all the requested permissions already granted.
     *
     * @param context The context used to check for the permissions.
     * @param input   The permissions to be requested.
     *
     * @return A Synchronous result if there are all permissions are
     *        granted or empty input else null
     */
    public SynchronousResult resolvePermissions(Context context, String[] input) {
        k_2.e(context, "context");
        k_2.e(input, "input");
        if (input.length == 0) {
            return new SynchronousResult<>(b0_2.d());
        } else {
            for (String s : input) {
                int result = b0.a_2.a(context, s);
                if (result != 0) {
                    return null;
                }
            }

            int length = input.length;
            int capacity = e_2.a(a0_2.a(length), 16);
            Map collectionsizeordefault = new LinkedHashMap<>(capacity);
            String[] arr = input;

            for (String element : arr) {
                k6.e_2 pair = i_2.a(element, true);
                collectionsizeordefault.put(pair.c(), pair.d());
            }
            return new SynchronousResult<>(collectionsizeordefault);
        }
    }

    public static final class Companion {
        public final Intent createIntent(String[] input) {
            k_2.e(input, "input");

            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            k_2.d(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");

            return intent;
        }

        public Companion() {
        }

        public Companion(g_2 $constructormarker) {
            this();
        }
    }
}
