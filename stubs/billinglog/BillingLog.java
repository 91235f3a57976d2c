// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package billinglog;

import android.os.Bundle;

/** Logging helpers used by the app's billing code. */
public final class BillingLog {
    private BillingLog() {
    }

    public static void warn(String tag, String msg) {
        System.out.println("W/" + tag + ": " + msg);
    }

    public static void verbose(String tag, String msg) {
        System.out.println("V/" + tag + ": " + msg);
    }

    /** "RESPONSE_CODE" of the bundle; 6 (internal error) when the bundle or the value is missing. */
    public static int responseCodeOf(Bundle b, String tag) {
        if (b == null) {
            warn(tag, "Unexpected null bundle received!");
            return 6;
        }
        if (!b.containsKey("RESPONSE_CODE")) {
            warn(tag, "No RESPONSE_CODE in bundle.");
            return 6;
        }
        return b.getInt("RESPONSE_CODE", 6);
    }

    /** "DEBUG_MESSAGE" of the bundle; "" when missing. */
    public static String debugMessageOf(Bundle b, String tag) {
        if (b == null) {
            return "";
        }
        return b.getString("DEBUG_MESSAGE", "");
    }
}
