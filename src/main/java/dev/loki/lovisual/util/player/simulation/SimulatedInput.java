package dev.loki.lovisual.util.player.simulation;

/**
 * Movement keys fed to a simulation tick, plus the safe-walk and ledge flags.
 */
public class SimulatedInput {
    public boolean forward;
    public boolean backward;
    public boolean left;
    public boolean right;
    public boolean jump;
    public boolean sneak;
    public boolean sprint;
    public boolean forceSafeWalk;
    public boolean ignoreClippingAtLedge;
}
