// Stand-in for the game's first-person held item renderer (only named by the project's mixin).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
    /** Which hands the first-person view draws. */
    public enum HandRenderSelection {
        RENDER_BOTH_HANDS(true, true),
        RENDER_MAIN_HAND_ONLY(true, false),
        RENDER_OFF_HAND_ONLY(false, true);

        public final boolean renderMainHand;
        public final boolean renderOffHand;

        HandRenderSelection(boolean renderMainHand, boolean renderOffHand) {
            this.renderMainHand = renderMainHand;
            this.renderOffHand = renderOffHand;
        }
    }
}
