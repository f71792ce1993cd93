/*
 * Keeps the island's mutable per-instance state: mode, latest media snapshot, expand and click-GUI
 * flags, and a clock for scrolling the track title.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland;

import dev.loki.lovisual.util.media.session.MediaSessionService;
import dev.loki.lovisual.util.pvp.state.PvpState;

import net.minecraft.util.Util;

final class IslandState {
 IslandMode currentMode = IslandMode.TIME;
 MediaSessionService.Snapshot currentSnapshot = MediaSessionService.Snapshot.empty(MediaSessionService.isMediaAvailable());
 boolean expanded = false;
 boolean clickGuiShellVisible = false;
 String titleScrollKey = "";
 long titleScrollStartMs;

 /**
  * An active media session wins over pvp, which wins over time; CLICKGUI is never chosen here.
  */
 IslandMode resolveMode(MediaSessionService.Snapshot snapshot) {
  if (snapshot != null && snapshot.hasSession()) {
   return IslandMode.MUSIC;
  } else {
   return PvpState.isActive() ? IslandMode.PVP : IslandMode.TIME;
  }
 }

 float predictedPvpSeconds() {
  Float left = PvpState.getSecondsLeft();
  if (PvpState.isActive() && left != null) {
   // Seconds left are extrapolated from the last pvp update: 10 s reported 2500 ms ago gives 7.5,
   // floored at 0.
   long age = Math.max(0L, Util.getMillis() - PvpState.getLastUpdateMs());
   return Math.max(0f, left - age / 1000f);
  } else {
   return 0f;
  }
 }

 float titleScrollSeconds(String title, String artist, long totalDurationSeconds) {
  // Title and artist are joined with a NUL separator; any change restarts the clock and returns 0.
  String key = (title != null ? title : "") + "\0" + (artist != null ? artist : "");
  long now = Util.getMillis();
  if (!key.equals(this.titleScrollKey)) {
   this.titleScrollKey = key;
   this.titleScrollStartMs = now;
   return 0f;
  }
  return Math.max(0f, (now - this.titleScrollStartMs) / 1000f);
 }

 void resetScroll() {
  this.titleScrollKey = "";
  this.titleScrollStartMs = Util.getMillis();
 }

 enum IslandMode {
  TIME,
  MUSIC,
  PVP,
  CLICKGUI
 }

 record IslandMetrics(float pvpWidth, float musicCompactWidth) {
 }
}
