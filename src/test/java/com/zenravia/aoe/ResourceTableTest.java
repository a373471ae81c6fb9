/*
 * Pins resource IDs in the generated R class to fixed values. It also checks that the runtime
 * resource table maps the string ID back to its entry name "aod".
 */
package com.zenravia.aoe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void firstCommitNumbersArePinnedInTheGeneratedR() {
        assertEquals(0x7f130038, R.string.aod);
        assertEquals(0x7f120010, R.raw.introo);
        assertEquals("aod", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(0x7f130038));
    }
}
