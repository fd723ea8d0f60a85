package melnevex.lib.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.data.MagazineInfo;

@RunWith(RobolectricTestRunner.class)
public class MagazineListDiffTest {

    @Test
    public void aNewCodeIsAddedAndADroppedCodeIsRemoved() {
        // The old list has MG-A and MG-B; the new one keeps MG-A, drops MG-B and brings MG-C.
        MagazineListDiff diff = new MagazineListDiff();
        diff.diff(Arrays.asList(new MagazineInfo("MG-A"), new MagazineInfo("MG-B")),
                Arrays.asList(new MagazineInfo("MG-A"), new MagazineInfo("MG-C")));

        assertEquals(Collections.singletonList("MG-C"), diff.getAdded());
        assertEquals(Collections.singletonList("MG-B"), diff.getRemoved());
    }
}
