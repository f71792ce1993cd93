package dev.loki.lovisual.features.platform.serverpolicy;

public final class ServerPolicyState {

    /**
     * Volatile, so a newly applied or cleared policy is seen by reads from any thread.
     */
    private static volatile ServerPolicy current;
    private static volatile long receivedAtMs;

    private ServerPolicyState() {}

    public static void apply(ServerPolicy policy) {
        if (policy == null) return;
        current = policy;
        // The receipt time stays 0 while no policy is held.
        receivedAtMs = System.currentTimeMillis();
    }

    public static void clear() {
        current = null;
        receivedAtMs = 0L;
    }

    public static ServerPolicy current() { return current; }

    public static long receivedAtMs() { return receivedAtMs; }

    public static boolean active() { return current != null; }

    // True when the module may run here: no policy, a suggestion, or an
    // allowed module. False only for a hard-locked deny.
    public static boolean allows(String moduleId) {
        // Copying into a local first means each check sees one policy even if apply or clear runs
        // in between.
        ServerPolicy policy = current;
        return policy == null || !policy.isLocked() || !policy.denies(moduleId);
    }

    public static boolean isLocked(String moduleId) {
        ServerPolicy policy = current;
        return policy != null && policy.isLocked() && policy.denies(moduleId);
    }

    // True when the server only suggests (does not lock) and denies this module.
    public static boolean suggestWarn(String moduleId) {
        ServerPolicy policy = current;
        return policy != null && !policy.isLocked() && policy.denies(moduleId);
    }

    public static String reason() {
        ServerPolicy policy = current;
        return policy == null ? "" : policy.reason();
    }
}
