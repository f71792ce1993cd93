/*
 * Stateless descriptor returning the fixed i18n key for rotating through walls.
 */
package dev.loki.lovisual.config.common.impl.wall;

import dev.loki.lovisual.config.common.CommonSettingSchema;

public final class RotationThroughWalls implements CommonSettingSchema {

    @Override
    public String commonI18nKey() {
        return "rotation.rotation_through_walls";
    }

}
