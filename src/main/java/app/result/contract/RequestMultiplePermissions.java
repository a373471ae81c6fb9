package app.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

/**
 * An [ResultContract] to request multiple permissions.
 * <p>
 * Outputs:
 * A map of permissions and their corresponding grant results.
 */
public final class RequestMultiplePermissions extends ResultContract {
    public static final Companion companion = new Companion(null);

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
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        } else if (intent == null) {
            return MapsKt.emptyMap();
        } else {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantCodes = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantCodes != null && permissions != null) {

                Collection grantedFlags = new ArrayList<>(grantCodes.length);

                for (int code : grantCodes) {
                    grantedFlags.add(code == PackageManager.PERMISSION_GRANTED);
                }
                return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), grantedFlags)
                );
            } else {
                return MapsKt.emptyMap();
            }
        }
    }

    public Intent createRequestIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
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
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        if (input.length == 0) {
            return new SynchronousResult<>(MapsKt.emptyMap());
        } else {
            for (String permission : input) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
            }

            int length = input.length;
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(length), 16);
            Map grantResults = new LinkedHashMap<>(capacity);

            for (String permission : input) {
                grantResults.put(permission, true);
            }
            return new SynchronousResult<>(grantResults);
        }
    }

    public static final class Companion {
        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");

            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");

            return intent;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructormarker) {
            this();
        }
    }
}
