/*
 * Checks app.collect.ImmutableList against Guava's ImmutableList, both built from the same five
 * strings. The tests cover equality and hashing in both directions, sub-list views and compact
 * copies, iteration both ways, mutators that all throw, copyIntoArray, and reading the empty list
 * first in a fresh class loader. JUnit makes a new instance for each test method, so every test
 * starts from untouched list and twin fields.
 */
package app.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

/** The copy against Guava's ImmutableList, its real twin. */
public class ImmutableListTest {

    /**
     * "b" sits at indices 1 and 3, so indexOf and lastIndexOf give different answers (1 and 3) and
     * both can be checked.
     */
    private final List<String> source = Arrays.asList("a", "b", "c", "b", "d");
    private final ImmutableList list = ImmutableList.copyOf(source);
    private final com.google.common.collect.ImmutableList<String> twin =
            com.google.common.collect.ImmutableList.copyOf(source);

    @Test
    public void ofCopyOfIndexOfAndEqualityMatchTheTwin() {
        // Copying an empty collection must give back the shared empty instance itself.
        assertSame(ImmutableList.empty(), ImmutableList.copyOf(new ArrayList<>()));
        assertEquals(twin, list);
        // Equality is checked from both sides because each equals must accept the other kind of
        // List.
        assertEquals(list, twin);
        assertEquals(twin.hashCode(), list.hashCode());
        assertEquals(twin.indexOf("b"), list.indexOf("b"));
        assertEquals(twin.lastIndexOf("b"), list.lastIndexOf("b"));
        // A null and an absent element must both get the same answer as the twin.
        assertEquals(twin.indexOf(null), list.indexOf(null));
        assertEquals(twin.indexOf("z"), list.indexOf("z"));
        assertTrue(list.contains("d"));
        // A list that is already immutable is returned as it stands by copyOf.
        assertSame(list, ImmutableList.copyOf(list));
        try {
            // A null element is rejected, and the message names its position, here index 1.
            ImmutableList.copyOf(Arrays.asList("a", null));
            fail();
        } catch (NullPointerException e) {
            assertEquals("at index 1", e.getMessage());
        }
    }

    @Test
    public void subListsAreViewsLikeTheTwinsAndCopyCompactly() {
        // The view holds "b", "c", "b" from indices 1 to 3. Its own subList(1, 3) is "c", "b",
        // which are indices 2 and 3 of the full list.
        ImmutableList sub = list.subList(1, 4);
        assertEquals(twin.subList(1, 4), sub);
        assertEquals(twin.subList(1, 4).subList(1, 3), sub.subList(1, 3));
        // The full range 0 to 5 returns the list itself, and equal bounds give an empty list.
        assertSame(list, list.subList(0, 5));
        assertTrue(list.subList(2, 2).isEmpty());
        assertTrue(sub.isPartialView());
        // copyOf turns the partial view into a list that is not a view but still equals the twin's
        // sub-list.
        ImmutableList copy = ImmutableList.copyOf(sub);
        assertFalse(copy.isPartialView());
        assertEquals(twin.subList(1, 4), copy);
        // The three bad ranges are a negative start, a start past the end, and an end past the
        // size of 5.
        for (int[] bad : new int[][] {{-1, 2}, {3, 2}, {0, 6}}) {
            try {
                list.subList(bad[0], bad[1]);
                fail();
            } catch (IndexOutOfBoundsException e) {
                // the twin throws the same
            }
        }
        try {
            // The view's size is 3, so index 3 is out of range even though the backing list has an
            // element there.
            sub.get(3);
            fail();
        } catch (IndexOutOfBoundsException e) {
            // past the view's end, though the original has more
        }
    }

    @Test
    public void iteratesBothWaysLikeTheTwin() {
        List<Object> seen = new ArrayList<>();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            seen.add(it.next());
        }
        assertEquals(twin, seen);
        // Both iterators start with the cursor at 3. previous returns "c" from index 2,
        // previousIndex is then 1, next returns "c" again, and nextIndex is 3.
        ListIterator mine = list.listIterator(3);
        ListIterator<String> theirs = twin.listIterator(3);
        assertEquals(theirs.previous(), mine.previous());
        assertEquals(theirs.previousIndex(), mine.previousIndex());
        assertEquals(theirs.next(), mine.next());
        assertEquals(theirs.nextIndex(), mine.nextIndex());
        assertFalse(ImmutableList.empty().iterator().hasNext());
        try {
            // Index 1 exceeds the empty list's size of 0, so this must throw.
            ImmutableList.empty().listIterator(1);
            fail();
        } catch (IndexOutOfBoundsException e) {
            // bounds are checked before the empty shortcut
        }
    }

    @Test
    public void theEmptyIteratorWorksWhenTheEmptyListIsReadFirst() throws Exception {
        // The new loader's parent is the platform loader, which cannot see app.collect, so the
        // classes are loaded again from the same location. With initialize set to true,
        // RegularImmutableList's static setup runs before anything touches ImmutableList in that
        // loader, and EMPTY is then read reflectively.
        URL classes = ImmutableList.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader fresh = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
            List empty = (List) Class.forName("app.collect.RegularImmutableList", true, fresh).getField("EMPTY").get(null);
            assertFalse(empty.iterator().hasNext());
        }
    }

    @Test
    public void everyMutatorThrowsLikeTheTwin() {
        // There are twelve mutators. The iterator case calls next before remove so that remove has
        // a current element, and the last one checks that clear on the empty list throws too.
        List<Runnable> mutators = Arrays.asList(
                () -> list.add("x"), () -> list.add(0, "x"), () -> list.remove("a"),
                () -> list.remove(0), () -> list.set(0, "x"), () -> list.clear(),
                () -> list.addAll(source), () -> list.removeAll(source), () -> list.retainAll(source),
                () -> { Iterator it = list.iterator(); it.next(); it.remove(); },
                () -> list.listIterator().add("x"), () -> ImmutableList.empty().clear());
        for (Runnable mutator : mutators) {
            try {
                mutator.run();
                fail();
            } catch (UnsupportedOperationException e) {
                // as the twin
            }
        }
        // After every call has thrown, the contents still equal the twin's.
        assertEquals(twin, list);
    }

    @Test
    public void copyIntoArrayWritesFromTheOffsetAndReturnsTheEnd() {
        // the twin's contract: elements land at dst[offset + i], and offset + size comes back
        Object[] expected = {"-", "b", "c", "b", null};
        // The "-" in slot 0 shows that the slot before the offset is left alone. Three elements go
        // into slots 1 to 3, the return is 1 + 3 = 4, and slot 4 stays null.
        Object[] dst = {"-", null, null, null, null};
        assertEquals(4, list.subList(1, 4).copyIntoArray(dst, 1));
        assertArrayEquals(expected, dst);
        dst = new Object[] {"-", null, null, null, null};
        // The compact copy of Guava's sub-list must write and return exactly as the view did.
        assertEquals(4, ImmutableList.copyOf(twin.subList(1, 4)).copyIntoArray(dst, 1));
        assertArrayEquals(expected, dst);
    }
}
