package app.collect;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * Base of the fixed-content collections: every mutator throws UnsupportedOperationException.
 */
public abstract class ImmutableCollection extends AbstractCollection {

    public abstract ImmutableList asList();

    /**
     * True when the collection is a view onto a larger backing array.
     */
    public abstract boolean isPartialView();

    public abstract Object[] internalArray();

    public abstract int internalArrayStart();

    public abstract int internalArrayEnd();

    /**
     * Copies the elements into dst from dst[offset] on and returns the index after the last one.
     */
    public abstract int copyIntoArray(Object[] dst, int offset);

    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection newElements) {
        throw new UnsupportedOperationException();
    }

    public final boolean removeAll(Collection oldElements) {
        throw new UnsupportedOperationException();
    }

    public final boolean retainAll(Collection elementsToKeep) {
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
