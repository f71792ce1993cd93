// Stand-in for the counter of a connection's received bytes that the debug screen charts.
package net.minecraft.network;

public class BandwidthDebugMonitor {
}
