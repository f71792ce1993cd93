package dev.loki.lovisual.features.module.module;

import java.util.Locale;

/**
 * Derives a setting id from the name a module gives its setting when it fixes no id: camelCase
 * becomes snake_case and a leading module prefix is dropped, so "targetEspColorMode" in TargetESP
 * gives "color_mode" and "lockslot_slots" in LockSlot gives "slots".
 */
public final class ModuleNames {
    private ModuleNames() {
    }

    public static String settingId(String componentName, String moduleName, String moduleClassSimpleName) {
        String id = componentName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replace(' ', '_').toLowerCase(Locale.ROOT);
        for (String prefix : new String[]{moduleName, moduleClassSimpleName}) {
            if (prefix == null || prefix.isEmpty()) continue;
            String p = prefix.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
            for (String candidate : new String[]{p + "_", p.replace("_", "") + "_"}) {
                if (id.startsWith(candidate) && id.length() > candidate.length()) {
                    return id.substring(candidate.length());
                }
            }
        }
        return id;
    }
}
