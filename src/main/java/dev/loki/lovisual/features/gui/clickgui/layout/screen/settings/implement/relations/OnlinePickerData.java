/*
 * Keeps the online-player rows for the relations picker, along with a search filter cache and a
 * skin cache, all read from the client's listed tab players. refreshIfNeeded throttles the work. A
 * structure check (rows empty, online count changed, or 350 ms elapsed) hashes the player list,
 * and a different hash triggers a full rebuild through collectRows. Otherwise, every 250 ms,
 * refreshDynamicRows patches latency, spectator state and relation colour in place. Every change
 * to rows bumps rowsVersion and invalidates the filter, which is how filteredRows knows to
 * recompute. With no connection the row list is left empty.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations;

import com.mojang.authlib.GameProfile;

import dev.loki.lovisual.features.relations.PlayerRelations;
import dev.loki.lovisual.features.relations.category.CategoryService;
import dev.loki.lovisual.features.relations.category.CategoryType;
import dev.loki.lovisual.util.player.health.PlayerSkinResolver;
import dev.loki.lovisual.util.text.format.LegacyTextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.GameType;

final class OnlinePickerData {
	private static final long STRUCTURE_REFRESH_MS = 350L;
	private static final long DYNAMIC_REFRESH_MS = 250L;
	final List<PlayerRow> rows = new ArrayList<>();
	/**
	 * Keyed by player id and pruned to the current players on each rebuild. Failed lookups are not
	 * stored, so they are retried on the next call.
	 */
	final Map<UUID, Identifier> skinCache = new HashMap<>();
	String search = "";
	int rowsVersion;
	/**
	 * -1 marks the filter cache stale, because rowsVersion starts at 0 and is only ever
	 * incremented.
	 */
	int filteredRowsVersion = -1;
	String filteredSearchKey = "";
	List<PlayerRow> filteredRowsCache = List.of();

	long lastStructureCheckMs;
	long lastDynamicRefreshMs;
	long lastStructureSignature;
	/**
	 * -1 cannot match a real count, so the first refreshIfNeeded call always checks the structure.
	 */
	int lastOnlineCount = -1;

	record PlayerRow(
		UUID id,
		GameProfile profile,
		String name,
		Component displayName,
		String searchText,
		CategoryType relation,
		int relationColor,
		int latency,
		boolean spectator
	) {
	}

	String searchText() {
		return search == null ? "" : search;
	}

	/**
	 * For example, a search of "  Steve " becomes "steve", which is the form compared against the
	 * lowercase PlayerRow.searchText.
	 */
	String normalizedSearch() {
		return search == null ? "" : LegacyTextUtil.stripLegacy(search).trim().toLowerCase(Locale.ROOT);
	}

	void invalidateFilter() {
		filteredRowsVersion = -1;
	}

	/**
	 * The result is reused while both rowsVersion and the normalized query are unchanged. A blank
	 * query returns the rows list itself, so it reflects in-place row updates.
	 */
	List<PlayerRow> filteredRows() {
		String q = normalizedSearch();
		if (filteredRowsVersion == rowsVersion && filteredSearchKey.equals(q)) {
			return filteredRowsCache;
		}

		if (q.isBlank()) {
			filteredRowsCache = rows;
		} else {
			List<PlayerRow> out = new ArrayList<>();
			for (PlayerRow r : rows) {
				// Substring match against text that joins the name and the display name, so a
				// query can hit either one.
				if (r.searchText().contains(q)) {
					out.add(r);
				}
			}
			filteredRowsCache = out;
		}

		filteredRowsVersion = rowsVersion;
		filteredSearchKey = q;
		return filteredRowsCache;
	}

	Identifier resolveSkin(PlayerRow p) {
		if (p == null || p.id() == null) {
			return null;
		}

		Identifier c = skinCache.get(p.id());
		if (c != null) {
			return c;
		}

		Identifier s = PlayerSkinResolver.resolveProfileSkin(p.profile());
		if (s != null) {
			skinCache.put(p.id(), s);
		}

		return s;
	}

	/**
	 * Example: when the online count goes from 5 to 6, the check runs at once regardless of the
	 * timer and forces a rebuild. The rebuild also resets the dynamic timer, so no dynamic pass
	 * runs in the same call.
	 */
	void refreshIfNeeded() {
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || mc.getConnection() == null) {
			return;
		}

		long now = System.currentTimeMillis();
		int online = onlineCount();
		boolean check = rows.isEmpty() || online != lastOnlineCount || now - lastStructureCheckMs >= STRUCTURE_REFRESH_MS;

		if (check) {
			long sig = structureSignature();
			lastStructureCheckMs = now;

			if (rows.isEmpty() || online != lastOnlineCount || sig != lastStructureSignature) {
				collectRows();
				lastOnlineCount = online;
				lastStructureSignature = sig;
				lastDynamicRefreshMs = now;
				return;
			}
		}

		if (now - lastDynamicRefreshMs >= DYNAMIC_REFRESH_MS) {
			refreshDynamicRows();
			lastDynamicRefreshMs = now;
		}
	}

	/**
	 * Rebuilds unconditionally and resets both timers, so a caller sees changed relation colours
	 * right away instead of after the throttle delay.
	 */
	void refreshNow() {
		collectRows();
		lastOnlineCount = onlineCount();
		lastStructureSignature = structureSignature();
		lastStructureCheckMs = System.currentTimeMillis();
		lastDynamicRefreshMs = lastStructureCheckMs;
	}

	int onlineCount() {
		Minecraft mc = Minecraft.getInstance();
		return mc != null && mc.getConnection() != null ? mc.getConnection().getListedOnlinePlayers().size() : 0;
	}

	void collectRows() {
		Minecraft mc = Minecraft.getInstance();
		rows.clear();
		if (mc == null || mc.getConnection() == null) {
			rowsVersion++;
			invalidateFilter();
			return;
		}

		Collection<PlayerInfo> online = mc.getConnection().getListedOnlinePlayers();
		List<PlayerInfo> sorted = new ArrayList<>(online);
		// Ordering is: higher tab-list order first (hence the negation), non-spectators before
		// spectators (false sorts before true), then lowercase team name, then profile name
		// ignoring case.
		sorted.sort(
			Comparator.comparingInt((PlayerInfo i) -> -i.getTabListOrder())
				.thenComparing(i -> i.getGameMode() == GameType.SPECTATOR)
				.thenComparing(i -> teamName(i).toLowerCase(Locale.ROOT))
				.thenComparing(i -> profileName(i).toLowerCase(Locale.ROOT), String.CASE_INSENSITIVE_ORDER)
		);

		Set<UUID> live = new HashSet<>();
		for (PlayerInfo info : sorted) {
			// Skipped entries also stay out of live, so any cached skin for them is evicted below.
			if (info == null || info.getProfile() == null) {
				continue;
			}

			GameProfile p = info.getProfile();
			UUID id = p.id();
			String name = p.name();
			if (id == null || name == null || name.isBlank()) {
				continue;
			}

			Component display = displayName(info, name);
			CategoryType rel = CategoryService.get(name);
			// Players with the DEFAULT relation take the global default colour; all others take
			// their per-name colour.
			int col = rel == CategoryType.DEFAULT ? PlayerRelations.get().colorDefault() : CategoryService.getColor(name);
			rows.add(new PlayerRow(id, p, name, display, searchText(name, display), rel, col, info.getLatency(), info.getGameMode() == GameType.SPECTATOR));
			live.add(id);
		}

		skinCache.keySet().retainAll(live);
		rowsVersion++;
		invalidateFilter();
	}

	void refreshDynamicRows() {
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || mc.getConnection() == null || rows.isEmpty()) {
			return;
		}

		boolean changed = false;
		for (int i = 0; i < rows.size(); i++) {
			PlayerRow r = rows.get(i);
			// If any row's player has left, the whole list is rebuilt and this pass stops.
			PlayerInfo info = mc.getConnection().getPlayerInfo(r.id());
			if (info == null || info.getProfile() == null) {
				collectRows();
				return;
			}

			CategoryType rel = CategoryService.get(r.name());
			int col = rel == CategoryType.DEFAULT ? PlayerRelations.get().colorDefault() : CategoryService.getColor(r.name());
			int lat = info.getLatency();
			boolean spec = info.getGameMode() == GameType.SPECTATOR;

			// Records are immutable, so a changed row is replaced. rowsVersion is bumped once per
			// pass, not once per row.
			if (lat != r.latency() || spec != r.spectator() || rel != r.relation() || col != r.relationColor()) {
				rows.set(i, new PlayerRow(r.id(), r.profile(), r.name(), r.displayName(), r.searchText(), rel, col, lat, spec));
				changed = true;
			}
		}

		if (changed) {
			rowsVersion++;
			invalidateFilter();
		}
	}

	/**
	 * Folds into one hash, per listed player, every field that affects sorting or display: id,
	 * name, tab order, spectator flag, team, raw tab name, relation and colour. Latency is left
	 * out, so ping changes go through the dynamic path rather than a rebuild. The result depends
	 * on iteration order, and it is 0 when there is no connection.
	 */
	long structureSignature() {
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || mc.getConnection() == null) {
			return 0L;
		}

		long h = 7640891576956012809L;
		for (PlayerInfo info : mc.getConnection().getListedOnlinePlayers()) {
			if (info == null || info.getProfile() == null) {
				continue;
			}

			GameProfile p = info.getProfile();
			h = mix(h, p.id());
			h = mix(h, p.name());
			h = mix(h, info.getTabListOrder());
			h = mix(h, info.getGameMode() == GameType.SPECTATOR ? 1 : 0);
			h = mix(h, teamName(info));
			Component raw = info.getTabListDisplayName();
			h = mix(h, raw != null ? raw.getString() : "");

			String name = p.name() == null ? "" : p.name();
			CategoryType rel = CategoryService.get(name);
			h = mix(h, rel.ordinal());
			h = mix(h, rel == CategoryType.DEFAULT ? PlayerRelations.get().colorDefault() : CategoryService.getColor(name));
		}

		return h;
	}

	/**
	 * Tries the tab list's formatted name first, then the raw tab display name, then falls back to
	 * the plain profile name when both are null or blank.
	 */
	Component displayName(PlayerInfo info, String fallback) {
		Minecraft mc = Minecraft.getInstance();
		Component d = null;
		if (mc != null && mc.gui != null && mc.gui.hud != null && mc.gui.hud.getTabList() != null) {
			d = mc.gui.hud.getTabList().getNameForDisplay(info);
		}
		if (d == null) {
			d = info.getTabListDisplayName();
		}
		if (d == null || d.getString().isBlank()) {
			d = Component.literal(fallback);
		}
		return LegacyTextUtil.convertLegacyCodes(d);
	}

	/**
	 * For example, name "Steve" with display "[VIP] Steve" gives "steve [vip] steve".
	 */
	static String searchText(String name, Component d) {
		String raw = (name == null ? "" : name) + " " + (d == null ? "" : d.getString());
		return LegacyTextUtil.stripLegacy(raw).trim().toLowerCase(Locale.ROOT);
	}

	/**
	 * XORs the value in and then multiplies by a fixed constant. The UUID overload mixes both
	 * 64-bit halves in turn, and a null UUID or null string folds in as 0.
	 */
	static long mix(long h, int v) {
		return (h ^ v) * 1099511628211L;
	}

	static long mix(long h, UUID v) {
		if (v == null) {
			return mix(h, 0);
		}
		h = (h ^ v.getMostSignificantBits()) * 1099511628211L;
		return (h ^ v.getLeastSignificantBits()) * 1099511628211L;
	}

	static long mix(long h, String v) {
		return (h ^ (v != null ? v.hashCode() : 0)) * 1099511628211L;
	}

	static String teamName(PlayerInfo i) {
		return i != null && i.getTeam() != null && i.getTeam().getName() != null ? i.getTeam().getName() : "";
	}

	static String profileName(PlayerInfo i) {
		GameProfile p = i != null ? i.getProfile() : null;
		return p != null && p.name() != null ? p.name() : "";
	}
}
