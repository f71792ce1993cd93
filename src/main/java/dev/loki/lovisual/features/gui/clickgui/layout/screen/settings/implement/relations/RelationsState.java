package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations;

import dev.loki.lovisual.features.module.modules.misc.DefineTarget;
import dev.loki.lovisual.features.relations.PlayerRelations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * State of the relations page: the chosen relation list, the name filter, scrolling, the status
 * line, the online-player picker and the hit boxes of the last frame.
 */
final class RelationsState {
    final OnlineRelationPlayerPickerComponent picker = new OnlineRelationPlayerPickerComponent();
    final List<OnlineRelationPlayerPickerComponent.RowHit> pillHits = new ArrayList<>();
    final List<OnlineRelationPlayerPickerComponent.RowHit> removeHits = new ArrayList<>();
    DefineTarget.RelationTargetMode mode = DefineTarget.RelationTargetMode.FRIENDS;
    String search = "";
    boolean searchFocused;
    float scroll, smoothedScroll, maxScroll;
    String status = "";
    long statusAtMs;
    OnlineRelationPlayerPickerComponent.Rect addButton = OnlineRelationPlayerPickerComponent.Rect.EMPTY;
    OnlineRelationPlayerPickerComponent.Rect searchField = OnlineRelationPlayerPickerComponent.Rect.EMPTY;
    OnlineRelationPlayerPickerComponent.Rect listRect = OnlineRelationPlayerPickerComponent.Rect.EMPTY;

    void bindStatusSink() {
        picker.statusSink = this::setStatus;
    }

    void setStatus(String text) {
        status = text == null ? "" : text;
        statusAtMs = System.currentTimeMillis();
    }

    void resetScroll() {
        scroll = 0.0F;
        smoothedScroll = 0.0F;
    }

    /** True while typing goes to a search field, so it must not move the player. */
    boolean isMovementInputBlocked() {
        return searchFocused || (picker.openTarget && picker.searchFocused);
    }

    /** The names of the chosen list that contain the filter (case-insensitive). */
    List<String> visibleNames() {
        PlayerRelations relations = PlayerRelations.get();
        Collection<String> all = switch (mode) {
            case FRIENDS -> relations.getFriends();
            case ENEMIES -> relations.getEnemies();
            case STAFF -> relations.getStaff();
        };
        String q = search.trim().toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String name : all) {
            if (q.isEmpty() || name.toLowerCase(Locale.ROOT).contains(q)) out.add(name);
        }
        return out;
    }
}
