/*
 * Shows a cloud panel with four config slots for a linked account and a paged showcase listing,
 * with buttons that call into the slot, upload, publish and showcase clients. Each fetch callback
 * stores its result in a field and calls rebuildWidgets, which reruns init, so button labels and
 * row counts follow the latest slot and page data. A save, share or copy sets a refresh deadline
 * that the render pass checks each frame before refetching slots. The requested flags stop init
 * from refetching on every rebuild that a fetch callback causes.
 */
package dev.loki.lovisual.features.gui.mainmenu.cloud;

import com.google.gson.JsonObject;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.PlatformSession;
import dev.loki.lovisual.features.platform.config.CloudSlots;
import dev.loki.lovisual.features.platform.config.ConfigCloudUploader;
import dev.loki.lovisual.features.platform.link.DeviceLinkFlow;
import dev.loki.lovisual.features.platform.showcase.ShowcaseClient;
import dev.loki.lovisual.features.platform.showcase.ShowcaseFormat;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CloudScreen extends Screen {
    private static final int PANEL_WIDTH = 340;
    private static final int ROW_HEIGHT = 22;
    /**
     * Milliseconds between a cloud write and the slot refetch that afterWrite schedules.
     */
    private static final long REFRESH_DELAY_MS = 1200L;

    private static final int TEXT = 0xFFE6E6E6;
    private static final int MUTED = 0xFF9A9A9A;
    private static final int ACCENT = 0xFFFFD866;

    private final Screen parent;
    private final DeviceLinkFlow linkFlow = new DeviceLinkFlow();
    /**
     * Slot records from the last fetch; each is matched by its integer slot field, so list order
     * does not matter and an absent record counts as an empty slot.
     */
    private List<JsonObject> slots = List.of();
    private ShowcaseClient.Page showcase = new ShowcaseClient.Page(List.of(), false);
    private String sort = "new";
    private int page;
    private String linkCode = "";
    /**
     * Epoch-millisecond deadline for the next slot refetch; zero means none is pending.
     */
    private long refreshAt;
    /**
     * Set by the reload methods, and only slotsRequested is cleared again (on unlink), so init
     * starts each fetch once rather than on every rebuild.
     */
    private boolean slotsRequested;
    private boolean showcaseRequested;

    public CloudScreen(Screen parent) {
        super(Component.literal("LoVisual Cloud"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int x = (this.width - PANEL_WIDTH) / 2;
        boolean linked = PlatformSession.get().isLinked();

        this.addButton(linked ? "Unlink" : "Link", x + PANEL_WIDTH - 60, 14, 60, this::toggleLink);

        // Slot rows are built only when linked; each row captures its 1-based slot number, so row
        // 0 targets slot 1.
        for (int i = 0; i < 4 && linked; i++) {
            int slot = i + 1;
            int y = 46 + i * ROW_HEIGHT;
            this.addButton("Save", x + PANEL_WIDTH - 156, y, 48,
                    () -> afterWrite(() -> ConfigCloudUploader.upload(slot, slotName(slot))));
            this.addButton("Load", x + PANEL_WIDTH - 104, y, 48,
                    () -> CloudSlots.pull(slot));
            // Publish state is read at init time and fixed into both the label and the action
            // until the next rebuild after a slot refetch.
            boolean published = isPublished(slot);
            this.addButton(published ? "Hide" : "Share", x + PANEL_WIDTH - 52, y, 52,
                    () -> afterWrite(() -> togglePublish(slot, published)));
        }

        int showY = 168;
        // Showcase entries are referenced by their 1-based position on the current page as a
        // string; the third row passes "3".
        for (int i = 0; i < showcase.items().size(); i++) {
            String ref = String.valueOf(i + 1);
            int y = showY + 16 + i * ROW_HEIGHT;
            this.addButton("Try", x + PANEL_WIDTH - 104, y, 48,
                    () -> ShowcaseClient.apply(ref));
            this.addButton("Copy", x + PANEL_WIDTH - 52, y, 52,
                    () -> afterWrite(() -> ShowcaseClient.copy(ref, firstEmptySlot())));
        }

        // Paging controls sit five rows below the showcase header: with ROW_HEIGHT 22 that is y =
        // 168 + 16 + 110 = 294.
        this.addButton(sort.equals("new") ? "Sort: new" : "Sort: popular",
                x, showY + 16 + 5 * ROW_HEIGHT, 90, this::toggleSort);
        // Back is disabled on the first page, and forward is enabled only when the fetched page
        // reports more.
        this.addButton("<", x + 96, showY + 16 + 5 * ROW_HEIGHT, 24,
                () -> turnPage(-1)).active = page > 0;
        this.addButton(">", x + 124, showY + 16 + 5 * ROW_HEIGHT, 24,
                () -> turnPage(1)).active = showcase.hasMore();

        this.addButton("Done", x + PANEL_WIDTH - 80, this.height - 28, 80, this::onClose);

        // Fetches start after the buttons exist; their callbacks rebuild the widgets once data
        // arrives.
        if (linked && !slotsRequested) reloadSlots();
        if (!showcaseRequested) reloadShowcase();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Polls the refresh deadline from the render loop; resetting it to zero before reloading
        // keeps the refetch to a single run.
        if (refreshAt != 0L && System.currentTimeMillis() >= refreshAt) {
            refreshAt = 0L;
            reloadSlots();
        }
        g.fill(0, 0, this.width, this.height, 0xE0101014);

        int x = (this.width - PANEL_WIDTH) / 2;
        boolean linked = PlatformSession.get().isLinked();

        g.text(this.font, "LoVisual Cloud", x, 14, ACCENT);
        // While a device link is pending, linkCode holds the code the user must enter on the site.
        g.text(this.font, linked ? "Linked" : (linkCode.isEmpty() ? "Not linked"
                        : "Enter code on the site: " + linkCode),
                x, 28, linked ? 0xFF7CE38B : MUTED);

        if (linked) {
            for (int i = 0; i < 4; i++) {
                g.text(this.font, slotText(i + 1), x, 52 + i * ROW_HEIGHT, TEXT);
            }
        } else {
            g.text(this.font, "Link your account to use cloud slots.", x, 52, MUTED);
        }

        // The page is shown 1-based, so internal page 0 reads as page 1.
        g.text(this.font, "Showcase (" + sort + ", page " + (page + 1) + ")", x, 168, ACCENT);
        List<JsonObject> items = showcase.items();
        for (int i = 0; i < items.size(); i++) {
            // Listing lines are cut to PANEL_WIDTH minus 112, which is 228 pixels, ending before
            // the Try button at PANEL_WIDTH minus 104.
            g.text(this.font, this.font.plainSubstrByWidth(
                            ShowcaseFormat.listingLine(i + 1, items.get(i)), PANEL_WIDTH - 112),
                    x, 188 + i * ROW_HEIGHT, TEXT);
        }
        if (items.isEmpty()) {
            g.text(this.font, "Nothing published yet.", x, 188, MUTED);
        }

        g.text(this.font, lastStatus(), x, this.height - 22, MUTED);
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public void removed() {
        // Cancels any device link still in progress when the screen is removed.
        this.linkFlow.cancel();
    }

    @Override
    public void onClose() {
        ClientScreen.show(this.minecraft, this.parent);
    }

    private Button addButton(String label, int x, int y, int w, Runnable action) {
        return this.addRenderableWidget(Button.builder(Component.literal(label), b -> action.run())
                .bounds(x, y, w, 20).build());
    }

    /**
     * Unlinking clears cached slots and the requested flag so a later link or init fetches again;
     * linking starts a device flow whose status callbacks show the code, reload slots or report
     * failure.
     */
    private void toggleLink() {
        if (PlatformSession.get().isLinked()) {
            DeviceLinkFlow.unlink(result -> {
                this.slots = List.of();
                this.slotsRequested = false;
                this.rebuildWidgets();
            });
            return;
        }
        this.linkFlow.start(result -> {
            switch (result.status()) {
                case AWAITING_CONFIRMATION -> this.linkCode = result.userCode();
                case LINKED -> {
                    this.linkCode = "";
                    reloadSlots();
                    rebuildWidgets();
                }
                case FAILED -> {
                    this.linkCode = "";
                    CommandOutput.error("Link failed: " + result.message());
                }
                default -> {}
            }
        });
    }

    private void toggleSort() {
        this.sort = this.sort.equals("new") ? "popular" : "new";
        this.page = 0;
        reloadShowcase();
    }

    private void turnPage(int delta) {
        // The page never goes below 0; there is no upper bound here, so forward paging depends on
        // the > button being disabled when hasMore is false.
        this.page = Math.max(0, this.page + delta);
        reloadShowcase();
    }

    private void reloadShowcase() {
        this.showcaseRequested = true;
        ShowcaseClient.fetchPage(this.sort, this.page, result -> {
            // A null result is treated as an empty page with no further pages.
            this.showcase = result == null ? new ShowcaseClient.Page(List.of(), false) : result;
            this.rebuildWidgets();
        });
    }

    private void reloadSlots() {
        this.slotsRequested = true;
        CloudSlots.fetch(result -> {
            this.slots = result == null ? List.of() : result;
            this.rebuildWidgets();
        });
    }

    // Runs a cloud write and schedules a slot refresh shortly after it.
    private void afterWrite(Runnable write) {
        // The write runs first, then the deadline is set; the render pass refetches once the clock
        // passes it.
        write.run();
        this.refreshAt = System.currentTimeMillis() + REFRESH_DELAY_MS;
    }

    private void togglePublish(int slot, boolean published) {
        if (published) ShowcaseClient.unpublish(slot);
        else ShowcaseClient.publish(slot, slotName(slot));
    }

    private JsonObject slotData(int slot) {
        // Returns the first record whose slot field equals the number, or null when none does.
        return this.slots.stream()
                .filter(s -> s.get("slot").getAsInt() == slot)
                .findFirst().orElse(null);
    }

    private String slotName(int slot) {
        JsonObject data = slotData(slot);
        // Slots with no record fall back to a default name such as "Slot 2".
        return data == null ? "Slot " + slot : data.get("name").getAsString();
    }

    private boolean isPublished(int slot) {
        JsonObject data = slotData(slot);
        // A missing published key counts as not published.
        return data != null && data.has("published") && data.get("published").getAsBoolean();
    }

    private int firstEmptySlot() {
        for (int slot = 1; slot <= 4; slot++) {
            if (slotData(slot) == null) return slot;
        }
        // -1 means all four slots hold a record, and that value is what Copy passes along.
        return -1;
    }

    private String slotText(int slot) {
        JsonObject data = slotData(slot);
        return data == null ? slot + ". (empty)" : CloudSlots.slotLine(data);
    }

    private static String lastStatus() {
        List<CommandOutput.MessageLine> messages = CommandOutput.recentMessages();
        // The newest command output line serves as the status text, or blank when there is none.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).text().getString();
    }
}
