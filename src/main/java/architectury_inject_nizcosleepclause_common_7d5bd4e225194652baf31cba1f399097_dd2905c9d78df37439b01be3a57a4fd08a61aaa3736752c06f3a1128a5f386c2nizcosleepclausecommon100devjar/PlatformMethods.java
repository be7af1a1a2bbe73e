/*
 * Reports the current platform target as the fixed string "fabric"; nothing here inspects the
 * running environment.
 */
package architectury_inject_nizcosleepclause_common_7d5bd4e225194652baf31cba1f399097_dd2905c9d78df37439b01be3a57a4fd08a61aaa3736752c06f3a1128a5f386c2nizcosleepclausecommon100devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
