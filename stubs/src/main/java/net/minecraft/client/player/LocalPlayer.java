// Stand-in for the game's local player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft = Minecraft.getInstance();
    /** The portal's nausea, this tick and the last; the stand-in level has no portals. */
    public float portalEffectIntensity;
    public float oPortalEffectIntensity;
    /** Ticks since the position was last sent. */
    private int positionReminder;
    /** The sprint state the server was last told. */
    private boolean wasSprinting;
    /** The rotation last sent. */
    private float yRotLast;
    private float xRotLast;

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /** The living tick (which moves the player in aiStep), then the player's state goes to the server. */
    @Override
    public void tick() {
        super.tick();
        sendPosition();
    }

    /** While gliding the player flies on with its movement each tick (the stand-in has no other physics). */
    @Override
    public void aiStep() {
        oPortalEffectIntensity = portalEffectIntensity;
        if (isFallFlying()) {
            net.minecraft.world.phys.Vec3 v = getDeltaMovement();
            setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        }
    }

    /** Sends the sprint state, then the rotation when it changed or at least each second; the stand-in server keeps neither. */
    private void sendPosition() {
        sendIsSprintingIfNeeded();
        if (getYRot() != yRotLast || getXRot() != xRotLast || ++positionReminder >= 20) {
            yRotLast = getYRot();
            xRotLast = getXRot();
            positionReminder = 0;
        }
    }

    private void sendIsSprintingIfNeeded() {
        wasSprinting = isSprinting();
    }

    /** The portal's nausea; the stand-in level has no portals, so nothing calls it. */
    protected void handlePortalTransitionEffect(boolean useConfusion) {
    }

    /** The server set a lower health: the player shows it is hurt. */
    public void hurtTo(float health) {
        if (health < getHealth()) hurtTime = 10;
        setHealth(health);
    }

    /** Pushes the player out of a block it stands in; the stand-in's player never is in one. */
    private void moveTowardsClosestSpace(double x, double z) {
    }

    private boolean canStartSprinting() {
        return !isSprinting() && !isUsingItem() && !isShiftKeyDown() && !isPassenger();
    }

    private boolean shouldStopRunSprinting() {
        return isShiftKeyDown() || isUsingItem();
    }

    private boolean shouldStopSwimSprinting() {
        return !isInWater();
    }

    /** Drops the selected stack (or one item of it); true if there was something to drop. */
    public boolean drop(boolean fullStack) {
        return !getMainHandItem().isEmpty();
    }
}
