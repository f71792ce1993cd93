/*
 * Stateless descriptor returning the fixed i18n key for the rotation mode label.
 */
package dev.loki.lovisual.config.common.impl.rotation;

import dev.loki.lovisual.config.common.CommonSettingSchema;

public final class RotationMode implements CommonSettingSchema {

    @Override
    public String commonI18nKey() {
        return "rotation.rotation_mode";
    }

}
