package dev.loki.lovisual.features.module.modules.visuals.knife.anim.types;

import dev.loki.lovisual.features.module.modules.visuals.knife.anim.KnifeClip;

import java.util.List;

//Where clips come from, e.g. a baked asset (KnifeModel)
public interface ClipSource {

    /**
     * Returns null when no clip has that name; hasClip depends on that null.
     */
    KnifeClip clip(String name);

    int boneCount();

    default boolean hasClip(String name) {
        return this.clip(name) != null;
    }

    //True for each bone named in `hiddenNames`, plus all descendants
    void markBranches(List<String> hiddenNames, boolean[] out);
}
