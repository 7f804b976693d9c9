/*
 * Stores a string, an int, a long, a boolean and a serializable list through SuningSP, then
 * initializes it again and reads each back. It also checks three fallbacks: asking for a key with
 * a default of another type returns that default, removeSP empties a key, and putting a null
 * object empties a key.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SuningSP keeps preferences: plain values and Serializable objects. */
@RunWith(RobolectricTestRunner.class)
public class SuningSPTest {

    @Test
    public void keepsValuesAndObjects() {
        SuningSP.init(RuntimeEnvironment.getApplication());
        SuningSP sp = SuningSP.getInstance();
        sp.putPreferencesVal("logonAccount", "tom");
        sp.putPreferencesVal("imageModel", 2);
        sp.putPreferencesVal("closedTime", 5L);
        sp.putPreferencesVal("sspageb", true);
        sp.putObject("history", new ArrayList<String>(Arrays.asList("a", "b")));

        // Initializing again and fetching the instance anew means the reads below follow a fresh
        // init, not only the calls that wrote the values.
        SuningSP.init(RuntimeEnvironment.getApplication());
        sp = SuningSP.getInstance();
        assertEquals("tom", sp.getPreferencesVal("logonAccount", ""));
        assertEquals(2, sp.getPreferencesVal("imageModel", 1));
        assertEquals(5L, sp.getPreferencesVal("closedTime", 0L));
        assertEquals(true, sp.getPreferencesVal("sspageb", false));
        assertEquals(Arrays.asList("a", "b"), sp.getPreferencesObj("history"));
        // a value of another type gives the default
        assertEquals(7, sp.getPreferencesVal("logonAccount", 7));

        sp.removeSP("history");
        // Putting a null object under a key that held a string clears it, so the read below falls
        // back to its default "".
        sp.putPreferencesObj("logonAccount", null);
        assertNull(sp.getPreferencesObj("history"));
        assertEquals("", sp.getPreferencesVal("logonAccount", ""));
    }
}
