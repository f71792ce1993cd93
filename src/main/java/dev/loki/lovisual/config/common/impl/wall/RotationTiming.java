/*
 * Stateless descriptor returning the fixed i18n key for the rotation timing label.
 */
package dev.loki.lovisual.config.common.impl.wall;

import dev.loki.lovisual.config.common.CommonSettingSchema;

public final class RotationTiming implements CommonSettingSchema {

    @Override
    public String commonI18nKey() {
        return "rotation.rotation_timing";
    }

}
