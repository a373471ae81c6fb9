package app.source;

import u6.a_2;

public interface ValueSupplier extends ValueSource, a_2 {
  /**
   * Returns an untyped Object, so callers must cast the result.
   */
  Object get();
}
