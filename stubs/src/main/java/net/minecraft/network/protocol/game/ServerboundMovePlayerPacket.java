// Stand-in for the packet that sends the local player's position to the server.
package net.minecraft.network.protocol.game;

public class ServerboundMovePlayerPacket {
    protected final double x;
    protected final double y;
    protected final double z;
    protected final boolean onGround;

    public ServerboundMovePlayerPacket(double x, double y, double z, boolean onGround) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.onGround = onGround;
    }
}
