// Stand-in for the game's options: the attack and use key mappings (left and right mouse button).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * The game's Options is built from the client and its options file, which it loads; this stub
 * takes no arguments and reads nothing, so every option keeps the default set here.
 */
public class Options {
    // Made as the launcher makes game objects, so that the mods' accessor mixins on them work.
    public KeyMapping keyAttack = net.minecraft.client.main.AccessorMixins.create(KeyMapping.class,
            new Class<?>[] {String.class, InputConstants.Key.class}, "key.attack", InputConstants.Type.MOUSE.getOrCreate(0));
    public KeyMapping keyUse = net.minecraft.client.main.AccessorMixins.create(KeyMapping.class,
            new Class<?>[] {String.class, InputConstants.Key.class}, "key.use", InputConstants.Type.MOUSE.getOrCreate(1));
    /**
     * The game declares its key mappings final; here each can be reassigned.
     */
    public KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM.getOrCreate('W'));
    public KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM.getOrCreate('S'));
    public KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYSYM.getOrCreate('A'));
    public KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYSYM.getOrCreate('D'));
    public KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM.getOrCreate(32));
    public KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM.getOrCreate(340));
    public KeyMapping keyPlayerList = new KeyMapping("key.playerlist", InputConstants.Type.KEYSYM.getOrCreate(258));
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

    private final OptionInstance<net.minecraft.world.entity.HumanoidArm> mainHand = new OptionInstance<>(net.minecraft.world.entity.HumanoidArm.RIGHT);

    public OptionInstance<net.minecraft.world.entity.HumanoidArm> mainHand() {
        return mainHand;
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
