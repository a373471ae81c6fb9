package app.source;

import k6.b_2;

/**
 * Joins Source with b_2 and declares no members of its own.
 */
public interface LoadableSource extends Source, b_2 {
}
