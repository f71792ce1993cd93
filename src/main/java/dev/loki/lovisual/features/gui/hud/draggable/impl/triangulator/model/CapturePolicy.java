package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.model;

/**
 * Настройки захвата.
 *
 * @param minObservationTicks минимальная длительность наблюдения взгляда
 * @param stabilityThreshold максимально допустимое смещение взгляда в тике
 * @param minPairAngleDeg минимальный угол пересечения пары лучей
 * @param autoReset включает автоматический сброс кэша
 * @param autoResetDistance дистанция для сброса
 * @param maxCachedThrows максимальное число одновременно хранимых бросков
 * @param cacheLifetimeMs время жизни лучей без обновления
 */
public record CapturePolicy(
        int minObservationTicks,
        double stabilityThreshold,
        double minPairAngleDeg,
        boolean autoReset,
        double autoResetDistance,
        int maxCachedThrows,
        long cacheLifetimeMs
) { }
