/*
 * Stateless descriptor whose only job is returning the i18n key for movement correction.
 */
package dev.loki.lovisual.config.common.impl.rotation;

import dev.loki.lovisual.config.common.CommonSettingSchema;

public final class RotationMovementCorrection implements CommonSettingSchema {

    @Override
    public String commonI18nKey() {
        return "rotation.movement_correction";
    }

}
