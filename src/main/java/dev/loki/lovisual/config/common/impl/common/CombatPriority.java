/*
 * Stateless common setting descriptor that only returns a fixed i18n key, so commonI18nKeys yields
 * a one-element list.
 */
package dev.loki.lovisual.config.common.impl.common;

import dev.loki.lovisual.config.common.CommonSettingSchema;

/**
 * 攻击目标优先级的通用设置。
 */
public final class CombatPriority implements CommonSettingSchema {

    @Override
    public String commonI18nKey() {
        return "combat.priority";
    }

}
