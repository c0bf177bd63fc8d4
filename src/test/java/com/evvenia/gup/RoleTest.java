/*
 * Checks that createRoleQuadaNia, roleLevelUpQuadaNia and loginOkQuadaNia each store zone id, zone
 * name, role id, character name and level in IZTLibBase's user info map, replacing the previous
 * role in full.
 */
package com.evvenia.gup;

import static org.junit.Assert.assertEquals;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.welbetra.pas.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** J21: the game's role events keep the current role where the payment code reads it (GpMakeUpOrder: zoneName, zoneId, charname). */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    private static String role() {
        Map<String, String> info = IZTLibBase.getUserInfo();
        // Joins the five entries with "/" in a fixed order; a missing key shows as "null" in its
        // slot.
        return info.get("zoneId") + "/" + info.get("zoneName") + "/" + info.get("roleId") + "/" + info.get("charname")
                + "/" + info.get("role_level");
    }

    @Test
    public void eachRoleEventKeepsTheCurrentRoleForThePayment() {
        Game.startAndInit();
        IZTLibBase sdk = IZTLibBase.getInstance();
        Map<String, Object> exts = Collections.<String, Object>singletonMap("vip", 0);

        sdk.createRoleQuadaNia("7", "Zone 7", "r-1", "Ann", "1", exts);
        assertEquals("7/Zone 7/r-1/Ann/1", role());
        // Passing null extras still updates the level, from "1" to "2", and leaves the rest of the
        // role unchanged.
        sdk.roleLevelUpQuadaNia("7", "Zone 7", "r-1", "Ann", "2", null);
        assertEquals("7/Zone 7/r-1/Ann/2", role());
        // A login with a different role replaces all five fields, not only the changed ones.
        sdk.loginOkQuadaNia("8", "Zone 8", "r-2", "Bob", "30", exts);
        assertEquals("8/Zone 8/r-2/Bob/30", role());
    }
}
