/*
 * Array-backed list that uses only the first length slots of its array, so the array may be longer
 * than the list.
 */
package app.collect;

public final class RegularImmutableList extends ImmutableList 
{
    public static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    public final transient Object[] array;
    public final transient int length;

    @Override
    public final Object[] internalArray() 
	{
        return this.array;
    }

    @Override
    public final int internalArrayStart() 
	{
        return 0;
    }

    @Override
    public final int internalArrayEnd() 
	{
        return this.length;
    }

    @Override
    public final boolean isPartialView() 
	{
        return false;
    }
	
	/**
	 * Stores the array reference itself, so later writes to that array show through this list.
	 */
	public RegularImmutableList(Object[] elements, int count) 
	{
        array = elements;
        length = count;
    }	

    public final Object get(int index) 
	{
        // The index is checked against length, not the array's size, so with a 10-slot array and
        // length 3, get(5) is rejected.
        Preconditions.checkElementIndex(index, this.length, "index");
        return this.array[index];
    }		

    public final int copyIntoArray(Object[] dst, int offset) 
	{
        // Copies only the first length slots.
        System.arraycopy(this.array, 0, dst, offset, this.length);
        return offset + this.length;
    }

    public final int size() 
	{
        return this.length;
    }

}
