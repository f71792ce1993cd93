/*
 * Keeps a name-keyed list of staff rows fading in and out across calls. animateEntries updates the
 * host's lastEntries and entryAnim maps and returns the visible rows with their progress, and
 * totalAnimatedHeight sums those rows into a height.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.features.relations.StaffData;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdminsAnimator {

	private AdminsAnimator() {
	}

	/**
	 * Current names come first in input order, and names that have left are appended while they
	 * fade out. A repeated name keeps its first position but its last entry. Each progress is
	 * moved toward 1 if the name is present now and toward 0 otherwise.
	 */
	static List<Admins.AnimatedEntry> animateEntries(Admins host, List<StaffData.StaffEntry> entries) {
		Map<String, StaffData.StaffEntry> current = new LinkedHashMap<>();
		for (StaffData.StaffEntry entry : entries) {
			current.put(entry.name(), entry);
		}

		Map<String, StaffData.StaffEntry> merged = new LinkedHashMap<>();
		merged.putAll(current);
		for (Map.Entry<String, StaffData.StaffEntry> entry : host.lastEntries.entrySet()) {
			merged.putIfAbsent(entry.getKey(), entry.getValue());
		}

		host.lastEntries.clear();
		host.lastEntries.putAll(merged);

		List<String> toRemove = new ArrayList<>();
		for (Map.Entry<String, StaffData.StaffEntry> entry : host.lastEntries.entrySet()) {
			String key = entry.getKey();
			float target = current.containsKey(key) ? 1f : 0f;
			float anim = host.entryAnim.getOrDefault(key, 0f);
			anim = AnimationUtility.approach(anim, target, AnimationUtility.deltaTime(), 12f);
			anim = AnimationUtility.snap(anim, target, 0.02f);
			// A departed row is dropped from both maps only once its progress reaches 0.
			if (anim <= 0f && target <= 0f) {
				toRemove.add(key);
			} else {
				host.entryAnim.put(key, anim);
			}
		}

		for (String key : toRemove) {
			host.entryAnim.remove(key);
			host.lastEntries.remove(key);
		}

		List<Admins.AnimatedEntry> out = new ArrayList<>();
		for (Map.Entry<String, StaffData.StaffEntry> entry : host.lastEntries.entrySet()) {
			float anim = host.entryAnim.getOrDefault(entry.getKey(), 0f);
			// Rows at 0.01 or below stay in state but are not returned.
			if (anim > 0.01f) {
				out.add(new Admins.AnimatedEntry(entry.getValue(), anim));
			}
		}
		return out;
	}

	/**
	 * For example, rowStep 12 with progress 1 and 0.5 gives 18.
	 */
	static float totalAnimatedHeight(List<Admins.AnimatedEntry> rows, float rowStep) {
		float out = 0f;
		for (Admins.AnimatedEntry row : rows) {
			out += rowStep * row.anim();
		}
		return out;
	}

	/**
	 * For example, 300 becomes 255 and -5 becomes 0.
	 */
	static int clamp255(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
