/*
 * List iterator base that rejects add and set with UnsupportedOperationException, on top of the
 * inherited rejection of remove.
 */
package app.collect;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator extends UnmodifiableIterator implements ListIterator {
    public final void add(Object element) 
	{
        throw new UnsupportedOperationException();
    }

    public final void set(Object element) 
	{
        throw new UnsupportedOperationException();
    }
}
