package dev.loki.lovisual.config.common;

import java.util.List;

/**
 * 对外暴露 i18n 标签的通用配置符号。
 * <p>
 * 本接口是用于描述公共设置的轻量描述符，不负责读写持久化数据。
 */
public interface CommonSettingSchema {

    /**
     * 返回该通用设置的 i18n key，用于在 lang 中解析用户可见名称。
     */
    String commonI18nKey();

    /**
     * 以列表形式返回 i18n key；key 为 null 或空白时返回空列表。
     */
    default List<String> commonI18nKeys() {
        var key = commonI18nKey();
        // Blank keys such as "  " also give an empty list, so the list never holds null or blank
        // keys.
        return key == null || key.isBlank() ? List.of() : List.of(key);
    }

}
