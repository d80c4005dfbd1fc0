/*
 * Checks WAPayReportBean's JSON form. A bean with every field and one extra set survives toJSON
 * then fromJSON with identical JSON text. fromJSON gives null for text that is not a JSON object,
 * and for null.
 */
package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wa.sdk.pay.model.WAPayReportBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WAPayReportBeanTest {

    @Test
    public void jsonRoundTripKeepsEveryField() {
        WAPayReportBean bean = new WAPayReportBean();
        bean.setOrderId("o1");
        bean.setPlatform("GOOGLE");
        bean.setPlatformOrderId("gp1");
        bean.setPlatformPayToken("tok");
        bean.setDefaultCurrency("USD");
        bean.setDefaultAmountMicros(990000L);
        // 5,000,000,000 is beyond the int range, so the round trip must keep this value as a long.
        bean.setPriceAmountMicros(5000000000L);
        bean.setVirtualCoinAmount(60L);
        bean.setVirtualCurrency("gold");
        bean.setUserId("u1");
        bean.setServerId("s1");
        bean.setGameUserId("g1");
        bean.setOrderStatus(1);
        bean.setDuration(60000L);
        bean.putExtra("productName", "Pack");

        WAPayReportBean copy = WAPayReportBean.fromJSON(bean.toJSON());

        assertEquals(bean.toJSON(), copy.toJSON());
        assertEquals("Pack", copy.getExtra("productName"));
        assertEquals(5000000000L, copy.getPriceAmountMicros());
        // An extra that was never put reads back as null.
        assertNull(copy.getExtra("extVerifyInfo"));
    }

    @Test
    public void badInputGivesNull() {
        assertNull(WAPayReportBean.fromJSON("not json"));
        // The text is valid JSON, but it is an array rather than an object, and that still gives
        // null.
        assertNull(WAPayReportBean.fromJSON("[1,2]"));
        assertNull(WAPayReportBean.fromJSON(null));
    }
}
