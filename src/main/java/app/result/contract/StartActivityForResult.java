package app.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * An [ResultContract] to start activity for result.
 * <p>
 * Outputs:
 * [ActivityResult] with a result code and the intent with the return data.
 */
public final class StartActivityForResult extends ResultContract {
    public static final StartActivityForResult.Companion factory = new StartActivityForResult.Companion(null);

    /**
     * Create an intent that can be used for {@link android.app.Activity#startActivityForResult}.
     *
     * @param context the context to start an activity for result.
     * @param input   the input to start an activity for result.
     * @return the intent used for an activity call.
     */
    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createIntentFromInput(context, (Intent) input);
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

    public Intent createIntentFromInput(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructormarker) {
            this();
        }
    }
}
