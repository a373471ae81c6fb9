package app.source;

/**
 * A Source that stands for a value.
 */
public interface ValueSource extends Source {
}
