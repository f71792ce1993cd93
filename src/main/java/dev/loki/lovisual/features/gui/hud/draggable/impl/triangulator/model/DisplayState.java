package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.model;

/**
 * Строки статуса, видимой пары и качества решения.
 *
 * @param statusText текущий статус захвата
 * @param primaryLine основная строка решения
 * @param secondaryLine строка пары лучей и погрешности
 * @param confidenceText краткая оценка качества
 * @param statusColor цвет строки состояния
 */
public record DisplayState(
        String statusText,
        String primaryLine,
        String secondaryLine,
        String confidenceText,
        int statusColor
) { }
