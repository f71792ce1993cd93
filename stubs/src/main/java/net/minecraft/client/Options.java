// Stand-in for the game's options: the attack and use key mappings (left and right mouse button).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE.getOrCreate(0));
    public KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE.getOrCreate(1));
    private final OptionInstance<Boolean> bobView = new OptionInstance<>(true);
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    private final OptionInstance<NarratorStatus> narrator = new OptionInstance<>(NarratorStatus.OFF);
    private final OptionInstance<Boolean> narratorHotkey = new OptionInstance<>(true);

    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<NarratorStatus> narrator() {
        return narrator;
    }

    public OptionInstance<Boolean> narratorHotkey() {
        return narratorHotkey;
    }

    public OptionInstance<Boolean> bobView() {
        return bobView;
    }

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
