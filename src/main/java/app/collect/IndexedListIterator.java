/*
 * Walks an ImmutableList both ways through one cursor, position, which sits between elements: next
 * reads at it and then moves right, while previous moves left and then reads.
 */
package app.collect;

import java.util.NoSuchElementException;

/**
 * List iterator over an ImmutableList by index, starting before the given position.
 */
public final class IndexedListIterator extends UnmodifiableListIterator {
    private final ImmutableList list;
    private int position;

    public IndexedListIterator(ImmutableList list, int position) {
        this.list = list;
        this.position = position;
    }

    public boolean hasNext() {
        return position < list.size();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.get(position++);
    }

    public int nextIndex() {
        return position;
    }

    public boolean hasPrevious() {
        return position > 0;
    }

    public Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Because previous decrements before reading, a next followed by a previous returns the
        // same element; from position 1, both read index 1.
        return list.get(--position);
    }

    public int previousIndex() {
        return position - 1;
    }
}
