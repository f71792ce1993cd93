/*
 * Holds a player's tier number and retired flag, and maps tier numbers and mode names to labels,
 * colors and API keys.
 */
package dev.loki.lovisual.util.mctiers;

public record MCTiersTier(int tier, boolean retired) {
    /**
     * Tiers 1 to 4 have fixed labels; any other number becomes "T" plus the number, e.g. 5 gives
     * "T5".
     */
    public String label() {
        return switch (tier) {
            case 1 -> "HT1";
            case 2 -> "LT2";
            case 3 -> "LT3";
            case 4 -> "LT4";
            default -> "T" + tier;
        };
    }

    /**
     * Tiers outside 1 to 4 all share the default color.
     */
    public int colorArgb() {
        return switch (tier) {
            case 1 -> 0xFFFF5555;
            case 2 -> 0xFFFF55FF;
            case 3 -> 0xFF5555FF;
            case 4 -> 0xFF55FF55;
            default -> 0xFFAAAAAA;
        };
    }

    /**
     * Gives the rankings key that MCTiersCache.getTier looks up; null and unlisted names such as
     * "Vanilla" fall back to "vanilla".
     */
    public static String modeApiKey(String fixType) {
        if (fixType == null) return "vanilla";
        return switch (fixType) {
            case "UHC" -> "uhc";
            case "Pot" -> "pot";
            case "NethOP" -> "neth_pot";
            case "SMP" -> "smp";
            case "Sword" -> "sword";
            case "Axe" -> "axe";
            case "Mace" -> "mace";
            default -> "vanilla";
        };
    }

    public static String modeDisplayName(String fixType) {
        // null shows as "Vanilla", matching the fallback in modeApiKey.
        return fixType == null ? "Vanilla" : fixType;
    }
}
