/*
 * Combines ValueSource with Kotlin's Function0 and adds get, returning an Object.
 */
package app.source;

import kotlin.jvm.functions.Function0;

public interface ValueSupplier extends ValueSource, Function0 {
  Object get();
}
