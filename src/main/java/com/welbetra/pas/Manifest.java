/*
 * Declares one custom permission string for package com.welbetra.pas.
 */
package com.welbetra.pas;

public final class Manifest {

    public static final class permission {

        public static final String pas = "getui.permission.GetuiService.com.welbetra.pas";
    }
}
