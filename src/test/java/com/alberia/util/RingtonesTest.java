package com.alberia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Index bounds of the ringtone lookups: valid indexes run from 0 to the count minus one.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

    @Test
    public void indexAtCountFindsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        int count = Ringtones.getRingtoneCount(context);
        assertEquals(count, Ringtones.getRingtones(context).size());
        assertNull(Ringtones.getRingtoneUri(context, count));
        assertNull(Ringtones.getRingtoneTitle(context, count));
    }
}
