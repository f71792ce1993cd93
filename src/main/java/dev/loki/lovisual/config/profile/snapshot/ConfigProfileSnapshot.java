/*
 * Immutable pair of profile metadata and entries. The compact constructor rejects null metadata
 * and normalizes the entry list.
 */
package dev.loki.lovisual.config.profile.snapshot;

import dev.loki.lovisual.config.profile.codec.ConfigProfileEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 配置 profile 的内存快照。
 * <p>
 * 该对象保持纯数据形态，条目列表在构造时复制为不可修改列表。
 */
public record ConfigProfileSnapshot(
        ConfigProfileMeta meta,
        List<ConfigProfileEntry> entries
) {

    public ConfigProfileSnapshot {
        if (meta == null) {
            throw new IllegalArgumentException("profile meta is null");
        }

        // Copying first means later changes to the caller's list do not show through, and a null
        // list becomes an empty one.
        var copy = new ArrayList<ConfigProfileEntry>();
        if (entries != null) {
            copy.addAll(entries);
        }
        entries = Collections.unmodifiableList(copy);
    }

}
