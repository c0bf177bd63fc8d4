/*
 * Starts the SDK and follows the AppsFlyer plug-in through the recording object: the configured
 * dev key, tracking switched on and a non-empty customer id. The test then plays AppsFlyer's part
 * by handing conversion data to the registered listener and looks for it in the GADCAF log.
 * Finally it sends a paid payment event and reads the af_purchase values it became.
 */
package com.quadania.mobileappsdk.datasdk.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.welbetra.pas.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** J28: GADCAF, the data SDK's plug-in named by the configuration, starts AppsFlyer and forwards the SDK's events. */
@RunWith(RobolectricTestRunner.class)
public class GADCAFTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    /**
     * The tests' application installs RecordingAppsFlyer as the library's instance before the SDK
     * starts, so this cast holds in any test running under it.
     */
    private static RecordingAppsFlyer appsFlyer() {
        return (RecordingAppsFlyer) AppsFlyerLib.getInstance();
    }

    @Test
    public void appStartStartsAppsFlyerAndAPaymentBecomesAPurchase() {
        Game.startAndInit();
        // The customer id is not guaranteed to be set when startAndInit returns, so the test polls
        // for up to ten seconds.
        Game.until("AppsFlyer started", () -> appsFlyer().customerUserId != null);
        assertEquals("standin-appsflyer-dev-key", appsFlyer().devKey);
        assertTrue(appsFlyer().tracking);
        assertFalse(appsFlyer().customerUserId.isEmpty());

        // AppsFlyer hands the install's attribution to the listener the plug-in registered.
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("media_source", "standin_network");
        appsFlyer().listener.onConversionDataSuccess(conversion);
        boolean received = false;
        // The expected log line joins key and value with two dashes; |= keeps a single match found
        // anywhere among the GADCAF entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GADCAF")) {
            received |= item.msg.contains("media_source--standin_network");
        }
        assertTrue(received);

        IZTLibBase.getInstance().onGAEvent("1001", "2007",
                "{\"pay_type\":\"1\",\"is_success\":\"1\",\"currency_amount\":650,\"currency\":\"USD\","
                        + "\"content_num\":1,\"content_id\":\"gem_60\",\"content_name\":\"60 gems\"}", 0, true);
        Map<String, Object> purchase = appsFlyer().values("af_purchase");
        // A currency_amount of 650 arrives as revenue 6.5f, a Float: the amount is in hundredths
        // of the currency.
        assertEquals(6.5f, purchase.get("af_revenue"));
        assertEquals("USD", purchase.get("af_currency"));
        assertEquals("gem_60", purchase.get("af_content_id"));
    }
}
