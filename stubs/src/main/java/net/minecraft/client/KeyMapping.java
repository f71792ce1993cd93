// Stand-in for the game's key mapping: a named action bound to a key; a click is printed as the game would act on it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    protected InputConstants.Key key;

    public KeyMapping(String name, InputConstants.Key key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /** Held while its key (or mouse button) is down in the window. */
    public boolean isDown() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && key.getType() == InputConstants.Type.MOUSE) return mc.mouseHandler.buttonsDown.contains(key.getValue());
        return mc != null && InputConstants.isKeyDown(mc.getWindow(), key.getValue())
                && key.getType() == InputConstants.Type.KEYSYM;
    }

    /** One press of the mappings bound to the key. */
    public static void click(InputConstants.Key key) {
        System.out.println("click " + key.getName());
    }
}
