package app.source;

import kotlin.Function;

/**
 * Joins Source with Function and declares no members of its own.
 */
public interface LoadableSource extends Source, Function {
}
