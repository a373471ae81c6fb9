package app.result.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Specifies types for input and output of an activity result interaction:
 * how to create the intent that starts the activity and how to parse its result.
 *
 * @param <I> type of the input needed to create the intent
 * @param <O> type of the parsed result
 */
public abstract class ResultContract<I, O> {
    /**
     * Create an intent that can be used for [android.app.Activity.startActivityForResult].
     *
     * @param context the context to start an activity for result.
     * @param input   the input to start an activity for result.
     * @return the intent used for an activity call.
     */
    public abstract Intent createIntent(Context context, I input);

    /**
     * Convert result obtained from an activity result call to a semantic output.
     *
     * @param resultCode the result code in onActivityResult().
     * @param intent     the data intent in onActivityResult().
     * @return a semantic output for an activity result (including
     * [android.app.Activity.RESULT_CANCELED]).
     */
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Gives the result for the provided input when it is available without starting the activity.
     * <p>
     * The default implementation returns null, meaning the activity has to be launched.
     *
     * @param context the context that could be used to return synchronous success
     * @param input   the input that could be used to return a synchronous successful result
     * @return the result wrapped in [SynchronousResult] if it can be provided without calling an activity,
     * null otherwise.
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    /**
     * A structure that encapsulates the result of the [getSynchronousResult] call, to
     * differentiate between no synchronous result available vs null result vs an explicit result that
     * could be null.
     *
     * @param <O> type of the result
     */
    public static final class SynchronousResult<O> {
        public final O value;

        /**
         * Create a new instance of SynchronousResult.
         *
         * @param value the result as an output of the single result call.
         */
        public SynchronousResult(final O value) {
            super();
            this.value = value;
        }

        public final O getValue() {
            return this.value;
        }
    }
}
