package app.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import v6.g_2;
import v6.k_2;

/**
 * An [ResultContract] to start activity for result.
 * <p>
 * Outputs:
 * [ActivityResult] with a result code and the intent with the return data.
 */
public final class StartActivityForResult extends ResultContract {
    public static final StartActivityForResult.Companion factory = new StartActivityForResult.Companion((g_2) null);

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
        k_2.e(context, "context");
        k_2.e(input, "input");
        return input;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(g_2 $constructormarker) {
            this();
        }
    }
}
