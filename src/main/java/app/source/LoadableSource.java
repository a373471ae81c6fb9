package app.source;

import kotlin.Function;

/**
 * Joins Source with b_2 and declares no members of its own.
 */
public interface LoadableSource extends Source, Function {
}
