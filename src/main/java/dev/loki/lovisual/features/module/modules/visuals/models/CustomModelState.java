package dev.loki.lovisual.features.module.modules.visuals.models;

/** Duck interface carrying the resolved custom model name. */
public interface CustomModelState {
    /**
     * The lovisual$ prefix keeps these members from clashing with members of the implementing
     * class.
     */
    String lovisual$customModel();

    void lovisual$setCustomModel(String model);
}
