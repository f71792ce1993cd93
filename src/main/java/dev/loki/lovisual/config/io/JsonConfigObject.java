package dev.loki.lovisual.config.io;

import dev.loki.lovisual.config.definition.ConfigObject;

/**
 * 以 JSON 序列化的配置对象。
 */
public interface JsonConfigObject extends ConfigObject {
}
