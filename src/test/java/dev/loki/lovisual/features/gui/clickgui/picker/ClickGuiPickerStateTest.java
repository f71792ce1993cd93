/*
 * Exercises the picker used by text list settings. Typing into its search narrows the cards in its
 * grid, and a click on a card toggles that entry in the backing set. In item mode, ids map to
 * registry items. Each test renders before clicking, because cardHits is filled during render and
 * handleMouseDown tests the cursor against it.
 */
package dev.loki.lovisual.features.gui.clickgui.picker;

import dev.loki.lovisual.config.values.collection.SetValue;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ClickGuiPickerStateTest {
    @BeforeAll
    static void client() {
        // A client instance has to exist before the picker, the item registry and the renderer are
        // used.
        new Minecraft();
    }

    @Test
    void searchFiltersTheGridAndAClickOnACardTogglesItsEntry() {
        SetValue value = new SetValue("Names", Set.of("Steve"));
        TextListSetting owner = new TextListSetting("Names", value, TextListSetting.PickerMode.ALL);
        ClickGuiPickerState picker = new ClickGuiPickerState(owner, "Names", TextListSetting.PickerMode.ALL);
        // Switches the search field to take typing before insertChar is called.
        picker.toggleListening();
        picker.insertChar('x');
        render(picker);
        // Steve is the only entry and has no "x" in it, so no card is drawn.
        assertEquals(0, picker.cardHits.size(), "no entry matches \"x\"");
        picker.backspace();
        // With the query empty again, Steve's card is back in the grid.
        render(picker);

        ClickGuiPickerState.CardHit card = picker.cardHits.getFirst();
        // Ten units inside the card; Steve was in the set, so the toggle removes it.
        picker.handleMouseDown(card.x() + 10f, card.y() + 10f, 0);

        assertEquals(Set.of(), value.get());
    }

    @Test
    void itemIdsResolveToTheirItems() {
        SetValue value = new SetValue("Items", Set.of("minecraft:ender_pearl"));
        TextListSetting owner = new TextListSetting("Items", value, TextListSetting.PickerMode.ITEMS);
        ClickGuiPickerState picker = new ClickGuiPickerState(owner, "Items", TextListSetting.PickerMode.ITEMS);
        assertEquals(Items.ENDER_PEARL, picker.byId.get("minecraft:ender_pearl").stack().getItem());
        // The label is the id's path, without the namespace.
        assertEquals("ender_pearl", picker.byId.get("minecraft:ender_pearl").label());
    }

    @Test
    void theItemPickerOffersTheItemRegistry() {
        SetValue value = new SetValue("Items", Set.of());
        TextListSetting owner = new TextListSetting("Items", value, TextListSetting.PickerMode.ITEMS);
        ClickGuiPickerState picker = new ClickGuiPickerState(owner, "Items", TextListSetting.PickerMode.ITEMS);
        // The set starts empty, so any card that appears comes from the item registry, not from
        // stored entries.
        picker.toggleListening();
        "pearl".chars().forEach(c -> picker.insertChar((char) c));
        render(picker);

        // The first card for "pearl" is expected to be the ender pearl; clicking it adds that id.
        ClickGuiPickerState.CardHit card = picker.cardHits.getFirst();
        picker.handleMouseDown(card.x() + 10f, card.y() + 10f, 0);

        assertEquals(Set.of("minecraft:ender_pearl"), value.get());
    }

    private static void render(ClickGuiPickerState picker) {
        // Begin and render bracket the call, so the picker's draws are flushed and its hit boxes
        // are set for the next click.
        Renderer2D.COLOR.begin();
        picker.render(960, 540);
        Renderer2D.COLOR.render();
    }
}
