/*
 * Checks that generateMemoNo(12, "17-12-2026", 34567) gives 12, then 34567, then the date as
 * 171226, followed by three more characters, for 15 in all.
 */
package com.renrolix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoiceGenerationTest {

    @Test
    public void memoNumberIsOutletSrDateAndThreeDigits() {
        String memo = InvoiceGeneration.generateMemoNo(12, "17-12-2026", 34567);
        assertTrue(memo, memo.startsWith("123456171226"));
        assertEquals(15, memo.length());
    }
}
