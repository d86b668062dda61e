/*
 * Tests the pay command end to end: the unpaid store path, a paid purchase, the daily failure
 * counter kept under "rich_payfrequency", and the resending of pending orders kept under
 * "payList". Each test first registers a fresh account. It then sends the same SDK_pay order and
 * reads back three things: the last script sent to the game, the stored preferences and the host
 * server's records. The counter has the form "date|failures|flag", and the flag turns to 1 once
 * payment tips have been sent that day.
 */
package com.fenteria.fenteria.billing;

import apphost.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.utils.MDataUtils;
import com.fenteria.fenteria.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sdkhost.SdkHostServer;

public class PayTest extends AppTestBase {
    /**
     * One gem_60 order with its zone and role fields, sent unchanged by every test.
     */
    private static final String PAY = "SDK_pay {\"code\":\"gem_60\",\"name\":\"60 Gems\",\"extInfo\":\"ext-1\","
            + "\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"9\"}";
    /**
     * Kept so assertions build the counter's expected date the same way the app does.
     */
    private String today;

    @Before
    public void logIn() throws Exception {
        register("payer01");
        today = MDataUtils.getCurrentDate();
    }

    @Test
    public void unpaidStoreAnswersPayFailedAndCountsIt() throws Exception {
        // With BillingClient.testPurchase left null, the stub flow ends user-cancelled, so the
        // game gets a false result and today's count goes from none to 1.
        run(PAY);
        assertEquals("NaUtils.SDK_onPayRes(false)", lastScript());
        assertEquals(today + "|1|0", SPUtils.getString("rich_payfrequency"));
    }

    @Test
    public void paidPurchaseAnswersPayDoneAndLogsRevenue() throws Exception {
        // A purchase set here makes the stub flow report it as paid, and consumeAsync succeed,
        // because its token is the one consumed.
        BillingClient.testPurchase = new Purchase("{\"productId\":\"gem_60\",\"orderId\":\"GPA.0001\",\"purchaseToken\":\"tok-1\"}", "sig");
        SdkHostServer.paid = true;
        run(PAY);
        assertEquals("NaUtils.SDK_onPayRes(true)", lastScript());
        assertTrue(appsFlyer().stream().anyMatch(m -> m.startsWith("logEvent af_purchase ") && m.contains("af_content_id=gem_60")));
        // An empty payList shows the finished order left no pending entry behind.
        assertEquals("", SPUtils.getString("payList"));
    }

    @Test
    public void fifthFailureOfTheDaySendsPaymentTipsOnce() throws Exception {
        // Starting from 3 failures and no tips sent: run one gives 4 with no server call, and run
        // two reaches 5, sends order/v2/paymentTips once and sets the flag. Run three leaves 5|1
        // and sends nothing more.
        SPUtils.putString("rich_payfrequency", today + "|3|0");
        run(PAY);
        assertEquals(today + "|4|0", SPUtils.getString("rich_payfrequency"));
        assertTrue(SdkHostServer.records.isEmpty());

        run(PAY);
        assertEquals(1, SdkHostServer.records.size());
        assertEquals("order/v2/paymentTips", SdkHostServer.records.get(0).get("path"));
        assertEquals("gem_60", SdkHostServer.records.get(0).get("productId"));
        assertEquals(today + "|5|1", SPUtils.getString("rich_payfrequency"));

        run(PAY);
        assertEquals(1, SdkHostServer.records.size());
        assertEquals(today + "|5|1", SPUtils.getString("rich_payfrequency"));
    }

    @Test
    public void newDayOrBlankFieldRestartsTheCount() throws Exception {
        // A stale date, a blank date and a blank count each restart at today|1|0 after one failed
        // pay; the stored value is the assertion message, so a failure names its case.
        for (String stored : new String[]{"2000-01-01|4|0", "|4|0", today + "||0"}) {
            SPUtils.putString("rich_payfrequency", stored);
            run(PAY);
            assertEquals(stored, today + "|1|0", SPUtils.getString("rich_payfrequency"));
        }
    }

    @Test
    public void unfinishedOrderIsResentAndBadEntryDropsTheList() throws Exception {
        // GPA.9 has no url and is resent; GPA.8 is built with a url and must survive the run.
        SPUtils.addPayMap(new PaySpPutBean("GPA.9", "{\"orderNo\":\"SH1\",\"orderNoGoogle\":\"GPA.9\"}"));
        SPUtils.addPayMap(new PaySpPutBean("https://pay.example/", "GPA.8", "{\"orderNo\":\"SH2\"}"));
        run(PAY);
        // the reply to order/v2/doGooglePay removes the resent entry; the one with a url stays
        List<PaySpPutBean> left = SPUtils.getPayMapList();
        assertEquals(1, left.size());
        assertEquals("GPA.8", left.get(0).getOrderNoSky());

        // An entry whose data is not a JSON map makes the next run clear the whole list to "".
        SPUtils.addPayMap(new PaySpPutBean("GPA.7", "not a map"));
        run(PAY);
        assertEquals("", SPUtils.getString("payList"));
    }

    /**
     * Collects the messages logged under the AppsFlyer tag, in log order.
     */
    private static List<String> appsFlyer() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) out.add(item.msg);
        return out;
    }
}
