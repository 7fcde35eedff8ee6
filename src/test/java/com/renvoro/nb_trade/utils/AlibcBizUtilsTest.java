/*
 * Checks two AlibcBizUtils helpers: how a channel string is built from two parts and how the
 * current process name is found.
 */
package com.renvoro.nb_trade.utils;

import static org.junit.Assert.assertEquals;

import com.renvoro.nb_trade.core.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlibcBizUtilsTest {

    @Test
    public void getChannelJoinsCenterAndSceneOfLettersAndDigitsOnly() {
        assertEquals("12ab", AlibcBizUtils.getChannel("12", "ab"));
        // A null first part becomes "0"; an empty second part adds nothing; any character other
        // than ASCII letters and digits, as in "a-b" or "渠道", turns the whole channel into "0".
        assertEquals("0ab", AlibcBizUtils.getChannel(null, "ab"));
        assertEquals("12", AlibcBizUtils.getChannel("12", ""));
        assertEquals("0", AlibcBizUtils.getChannel("12", "a-b"));
        assertEquals("0", AlibcBizUtils.getChannel("渠道", null));
    }

    @Test
    public void theMainProcessIsNamedAfterThePackage() {
        // Under Robolectric the test runs in the main process, whose name is the package name.
        assertEquals(TestSupport.app().getPackageName(), AlibcBizUtils.getProcessName(TestSupport.app()));
    }
}
