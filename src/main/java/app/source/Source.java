package app.source;

/**
 * Something that can be called for a result; its callers need no members.
 */
public interface Source {
}
