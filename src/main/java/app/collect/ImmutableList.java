/*
 * Immutable, random-access list base whose read operations are all built on two subclass methods,
 * size() and get(index). asImmutableList wraps an array in a RegularImmutableList, copyOf reuses
 * or snapshots a collection, and subList returns SubList views over an existing list. Both
 * iteration methods go through listIterator(int). Every mutator declared here throws
 * UnsupportedOperationException, and hashCode uses the java.util.List formula.
 */
package app.collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess  {
    /**
     * listIterator hands out this single instance for every empty list instead of allocating a new
     * iterator each time.
     */
    public static final UnmodifiableListIterator EMPTY_ITERATOR = new IndexedListIterator(new RegularImmutableList(new Object[0], 0), 0);

    public static ImmutableList empty() 
	{
        return RegularImmutableList.EMPTY;
    }

    /**
     * Immutable inputs are reused through asList and are not scanned for nulls. Any other
     * collection is snapshotted with toArray and rejected if an element is null; for example [a,
     * null] throws with message "at index 1".
     */
    public static ImmutableList copyOf(Collection collection) 
	{
        if ((collection instanceof ImmutableCollection)) {
            ImmutableList list = ((ImmutableCollection)collection).asList();
            // A partial view such as a SubList is copied into a fresh array, so the result does
            // not keep referencing its larger source list.
            if (list.isPartialView()) {
				Object[] array = list.toArray();
				list = asImmutableList(array, array.length);
            }

            return list;
        }

        Object[] elements = collection.toArray();
        int length = elements.length;
        for(int i=0;i<length;i++)
        {
        	if (elements[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }

        return ImmutableList.asImmutableList(elements, length);
    }

    /**
     * The array becomes the backing storage without being copied, and only its first length slots
     * count, so callers must not change it afterwards. Length 0 returns the shared EMPTY list.
     */
    public static ImmutableList asImmutableList(Object[] elements, int length) 
	{
        return length == 0 ? RegularImmutableList.EMPTY : new RegularImmutableList(elements, length);
    }

    public final void add(int index, Object element) 
	{
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(int index, Collection newElements) 
	{
        throw new UnsupportedOperationException();
    }

    public final boolean contains(Object obj) 
	{
        return this.indexOf(obj) >= 0;
    }

    public final ImmutableList asList() 
	{
        return this;
    }

    /**
     * Lists are equal when their sizes match and their elements match pairwise. A RandomAccess
     * partner is compared by index, and any other list by walking both iterators in step.
     */
    public final boolean equals(Object object) 
	{
        if(object == this)
		{
			return true;
		}
		if(object instanceof List)
		{
			List other = (List) object;
			int size = this.size();
			if(size == other.size())
			{
				if(other instanceof RandomAccess)
				{
					for(int i = 0; i < size; ++i) 
					{
						if(!Equality.equal(this.get(i), other.get(i))) 
						{
							return false;
						}
					}
					return true;
				}
				Iterator iterator = this.iterator();
				Iterator otherIterator = other.iterator();
				while(iterator.hasNext())
				{
					if(!otherIterator.hasNext() || !Equality.equal(iterator.next(), otherIterator.next()))
					{
						return false;
					}
				}
				return !otherIterator.hasNext();
			}
		}
		return false;
    }		

    // Copies the elements into dst from dst[offset] on and returns the index after the last one
    @Override
    public int copyIntoArray(Object[] dst, int offset) 
	{
        // dst must have room from offset to offset + size - 1; for example, offset 2 with three
        // elements fills dst[2..4] and returns 5.
        int size = this.size();
        for(int i = 0; i < size; i++)
        {
            dst[offset + i] = this.get(i);
        }
        return offset + size;
    }

    public final int hashCode() 
	{
        // 0x1F is 31, so each step multiplies by 31 and adds the element's hash; a one-element
        // list gives 31 + element.hashCode().
        int size = this.size();
        int hash = 1;
		for(int i=0;i<size;i++)
		{
			hash  = hash * 0x1F + this.get(i).hashCode();
		}
        return hash;
    }

    public ImmutableList subList(int fromIndex, int toIndex) 
	{
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.size());
        int length = toIndex - fromIndex;
        // After the bounds check, a length equal to size means the whole list, so this list is
        // returned as is. An empty range returns EMPTY, and anything else returns a view; for
        // example, subList(1, 4) on five elements gives a SubList with offset 1 and length 3.
        if(length == this.size()) 
		{
            return this;
        }

        if(length == 0)
        {
        	return RegularImmutableList.EMPTY;
        }
        else
        {
        	return new SubList(this, fromIndex, length);
        }
    }

    public final int indexOf(Object obj) 
	{
        int index;
        // A null argument is never found, and because contains goes through here, contains(null)
        // is false.
        if(obj == null)
        {
            index = -1;
        }
        else 
        {
        	int size = this.size();
        	for(index=0;index<size;index++)
        	{
        		// The argument's equals decides the match; if the loop runs out, index equals size
        		// and is turned into -1.
        		if(obj.equals(this.get(index)))
        		{
        			break;
        		}
        	}

        	if(index == size)
        	{
        		index = -1;
        	}
        }

        return index;
    }

    public final Iterator iterator() 
	{
        return this.listIterator(0);
    }

    public final int lastIndexOf(Object obj) 
	{
        int index;
        if(obj == null) 
		{
            index = -1;
        }
		else 
		{
			for(index = this.size() - 1; index >= 0; --index) 
			{
				if(obj.equals(this.get(index))) 
				{
					return index;
				}
			}

			index = -1;
		}

        return index;
    }

    public final UnmodifiableListIterator listIterator(int index) 
	{
        Preconditions.checkPositionIndex(index, this.size(), "index");
        // index may equal size, meaning the iterator starts past the last element.
        return this.isEmpty() ? EMPTY_ITERATOR : new IndexedListIterator(this, index);
    }

    public final ListIterator listIterator() 
	{
        return this.listIterator(0);
    }

    public final Object remove(int index) 
	{
        throw new UnsupportedOperationException();
    }

    public final Object set(int index, Object element) 
	{
        throw new UnsupportedOperationException();
    }
}
