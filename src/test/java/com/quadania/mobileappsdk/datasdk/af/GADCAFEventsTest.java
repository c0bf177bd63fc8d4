/*
 * Feeds five events to the SDK and reads back what reached the recording AppsFlyer object. Exactly
 * three come out, in this order: af_login carrying 1010's values, af_complete_registration, and
 * 3001 under its own name with its values untouched. The unpaid payment sends nothing.
 */
package com.quadania.mobileappsdk.datasdk.af;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.welbetra.pas.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import standin.server.StandInServer;

/** J28: which of the SDK's events GADCAF hands to AppsFlyer, and under which names. */
@RunWith(RobolectricTestRunner.class)
public class GADCAFEventsTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @Test
    public void onlyPaidPurchasesGoOutAndInternalEventsStayIn() {
        Game.startAndInit();
        RecordingAppsFlyer appsFlyer = (RecordingAppsFlyer) AppsFlyerLib.getInstance();
        // The start event is forwarded before the plug-in starts AppsFlyer.
        Game.until("AppsFlyer started", () -> appsFlyer.customerUserId != null);
        // Clears what was forwarded during start-up, the start event among it, so the list holds
        // only what the five calls below produce.
        appsFlyer.events.clear();
        IZTLibBase sdk = IZTLibBase.getInstance();

        // An is_success of 0 marks an unpaid payment; the name list asserted below contains no
        // purchase for it.
        sdk.onGAEvent("1001", "2007", "{\"pay_type\":\"1\",\"is_success\":\"0\",\"currency_amount\":650}", 0, true);
        sdk.onGAEvent("1001", "pt.2001", "{\"code\":-2}", 0, true);
        sdk.onGAEvent("1001", "1010", "{\"role_id\":\"r1\"}", 0, true);
        sdk.onGAEvent("1001", "pt_1010", "", 0, true);
        sdk.onGAEvent("1001", "3001", "{\"level\":7}", 0, true);

        assertEquals(Arrays.asList("af_login", "af_complete_registration", "3001"), appsFlyer.names());
        assertEquals(Collections.singletonMap("role_id", (Object) "r1"), appsFlyer.values("af_login"));
        // The value keeps its JSON type: 7 arrives as an Integer and is compared as one.
        assertEquals(7, appsFlyer.values("3001").get("level"));
    }
}
