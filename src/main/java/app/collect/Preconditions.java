/*
 * Validates indices before list or array access and returns the checked index so callers can use
 * it inline; element indices must be below size, while position indices may equal it.
 */
package app.collect;

/**
 * Index checks that throw IndexOutOfBoundsException naming the bad index and the size.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static int checkElementIndex(int index, int size, String desc) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index < 0
                    ? desc + " (" + index + ") must not be negative"
                    : desc + " (" + index + ") must be less than size (" + size + ")");
        }
        return index;
    }

    /**
     * A position may equal size, so size 3 accepts 0 to 3, because it marks a gap between elements
     * such as the end of a range.
     */
    public static int checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(positionMessage(index, size, desc));
        }
        return index;
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // The message blames start first, then end, and blames their order only when both lie
            // in range: start 2, end 1, size 5 gives the ordering message.
            throw new IndexOutOfBoundsException(start < 0 || start > size
                    ? positionMessage(start, size, "start index")
                    : end < 0 || end > size
                            ? positionMessage(end, size, "end index")
                            : "end index (" + end + ") must not be less than start index (" + start + ")");
        }
    }

    private static String positionMessage(int index, int size, String desc) {
        return index < 0
                ? desc + " (" + index + ") must not be negative"
                : desc + " (" + index + ") must not be greater than size (" + size + ")";
    }
}
