/*
 * Checks Combinations' two helpers with fixed input, under a plain Application so the app's own
 * start doesn't run. combinationMasks(n, k) lists 0/1 masks choosing k of n positions.
 * combinations(list) gathers each array's proper non-empty subsets once across all arrays.
 */
package com.obvirio.mallmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SKU option subsets that the goods detail screen builds its spec choices from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CombinationsTest {

    @Test
    public void masksWalkEveryChoiceOfKOutOfN() {
        List<String> masks = new ArrayList<>();
        // For n = 3 and k = 2 the masks come in the order 110, 101, 011; k = 0 gives an empty
        // list.
        for (Integer[] mask : Combinations.combinationMasks(3, 2)) {
            masks.add(Arrays.toString(mask));
        }
        assertEquals(Arrays.asList("[1, 1, 0]", "[1, 0, 1]", "[0, 1, 1]"), masks);
        assertEquals(0, Combinations.combinationMasks(3, 0).size());
    }

    @Test
    public void combinationsListProperSubsetsOfEachArrayOnce() {
        // The first array gives its three singles and three pairs. The one-element array gives
        // nothing. The last array's "800cc" repeats an earlier subset and is dropped, leaving only
        // "L". An empty list gives null.
        List<String[]> options = Arrays.asList(
                new String[]{"800cc", "1000cc", "2000cc"}, new String[]{"L"}, new String[]{"800cc", "L"});
        List<List<String>> expected = Arrays.<List<String>>asList(
                Collections.singletonList("800cc"), Collections.singletonList("1000cc"),
                Collections.singletonList("2000cc"), Arrays.asList("800cc", "1000cc"),
                Arrays.asList("800cc", "2000cc"), Arrays.asList("1000cc", "2000cc"),
                Collections.singletonList("L"));
        assertEquals(expected, new ArrayList<List<String>>(Combinations.combinations(options)));
        assertNull(Combinations.combinations(new ArrayList<String[]>()));
    }
}
