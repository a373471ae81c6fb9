/*
 * View over a range of another ImmutableList, described by an offset and a length. It holds no
 * elements itself and maps each read onto the original.
 */
package app.collect;

public final class SubList extends ImmutableList 
{
    public final transient int offset;
    public final transient int length;

    @Override
    public final Object[] internalArray() 
	{
        return this.original.internalArray();
    }

    @Override
    public final int internalArrayStart() 
	{
        return this.original.internalArrayStart() + this.offset;
    }

    @Override
    public final int internalArrayEnd() 
	{
        // The end is start plus offset plus length; for example, an original starting at 0 with
        // offset 2 and length 3 ends at 5.
        return this.original.internalArrayStart() + this.offset + this.length;
    }

    @Override
    public final boolean isPartialView() 
	{
        // Reported as partial so copyOf copies it rather than return the view.
        return true;
    }
	
	public SubList(ImmutableList original, int offset, int length) {
		super();
		this.original = original;
		this.offset = offset;
		this.length = length;
	}


    @Override
    public final Object get(int index) 
	{
        Preconditions.checkElementIndex(index, this.length, "index");
        // The index is shifted by offset; with offset 2, get(0) reads original.get(2).
        return this.original.get(index + this.offset);
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) 
	{
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.length);
        // Rebases onto the original list so views never nest; with offset 2, subList(1, 3) becomes
        // original.subList(3, 5).
        return this.original.subList(fromIndex + this.offset, toIndex + this.offset);
    }

    @Override
    public final int size() 
	{
        return this.length;
    }
	public final ImmutableList original;
}
