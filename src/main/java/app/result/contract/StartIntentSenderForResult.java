package app.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * An [ResultContract] to start IntentSender for result.
 * <p>
 * Outputs:
 * [ActivityResult] with a result code and the intent with the return data.
 */
public final class StartIntentSenderForResult extends ResultContract {
    public static final StartIntentSenderForResult.Companion factory = new StartIntentSenderForResult.Companion(null);

    /**
     * Create an intent that can be used for {@link android.app.Activity#startActivityForResult}.
     *
     * @param context the context to start an activity for result.
     * @param input   the input to start an activity for result.
     * @return the intent used for an activity call.
     */
    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createIntentFromRequest(context, (IntentSenderRequest) input);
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
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public Intent createIntentFromRequest(Context context, IntentSenderRequest input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");

        Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input);
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_INTENT_SEN\u2026NT_SENDER_REQUEST, input)");

        return intent;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructormarker) {
            this();
        }
    }
}
