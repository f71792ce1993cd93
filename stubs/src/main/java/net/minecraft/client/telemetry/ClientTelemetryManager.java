// Stand-in for the game's telemetry manager (only named by the client accessor).
package net.minecraft.client.telemetry;

public class ClientTelemetryManager {
}
