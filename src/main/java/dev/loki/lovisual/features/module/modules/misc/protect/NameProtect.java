package dev.loki.lovisual.features.module.modules.misc.protect;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.relations.PlayerRelations;
import dev.loki.lovisual.util.text.mask.NameProtector;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;

/**
 * Replaces your own and your friends' names (see {@link PlayerRelations})
 * with one alias in text components, using {@link NameProtector}.
 */
@ModuleInfo(id = "nameprotect", displayName = "Name Protect", category = ModuleCategory.MISC)
public class NameProtect extends dev.loki.lovisual.features.module.core.Module {

    private static final String SETTING_ALIAS = "alias";
    private static final String SETTING_PROTECT_SELF = "protect_self";
    private static final String SETTING_PROTECT_FRIENDS = "protect_friends";

    /** How long a built protector is reused before it is rebuilt (ms). */
    private static final long CACHE_TTL_MS = 100;

    private final StringValue alias = text("nameProtectAlias", SETTING_ALIAS, "Protected");
    private final BooleanValue protectSelf = bool("nameProtectSelf", SETTING_PROTECT_SELF, true);
    private final BooleanValue protectFriends = bool("nameProtectFriends", SETTING_PROTECT_FRIENDS, true);

    /**
     * Both fields are read and written without a lock. Concurrent callers may each rebuild, and
     * the last write is kept.
     */
    private volatile NameProtector cachedProtector;
    private volatile long cachedAt;

    @Override
    public void onDisable() {
        // The cache is dropped so the next enable builds a fresh protector instead of reusing an
        // old one.
        cachedProtector = null;
    }

    /** The live protector while the module runs. null = not active or nothing to protect. */
    public static NameProtector activeProtector() {
        NameProtect module = Modules.get(NameProtect.class);
        // A missing module counts as off.
        return module != null && module.isEnabled() ? module.protector() : null;
    }

    /**
     * Returns {@code text} with protected names replaced in its literal parts,
     * or {@code text} itself when there is no protection to do.
     */
    public static Component protect(Component text) {
        if (text == null) {
            return null;
        }
        NameProtector protector = activeProtector();
        return protector == null ? text : rewrite(text, protector);
    }

    /**
     * The live protector, rebuilt at most every {@link #CACHE_TTL_MS}. An empty
     * protector surfaces as null so callers skip the rewrite outright.
     */
    private NameProtector protector() {
        long now = System.currentTimeMillis();
        NameProtector cached = cachedProtector;
        // cachedAt is written after cachedProtector, so a reader may briefly pair a new protector
        // with the old time; at worst this costs one extra rebuild.
        if (cached == null || now - cachedAt >= CACHE_TTL_MS) {
            NameProtector built = build();
            cachedProtector = built;
            cachedAt = now;
            // An empty protector is still cached, so it is not rebuilt on every call within the
            // TTL.
            return built.isEmpty() ? null : built;
        }
        return cached.isEmpty() ? null : cached;
    }

    private NameProtector build() {
        NameProtector protector = new NameProtector();
        String replacement = alias.get();
        if (replacement == null) {
            // A null alias becomes "" so put never receives a null replacement.
            replacement = "";
        }
        Minecraft mc = Minecraft.getInstance();
        // getUser is null-guarded; without a user, only friends are protected.
        if (protectSelf.get() && mc != null && mc.getUser() != null) {
            protector.put(mc.getUser().getName(), replacement);
        }
        if (protectFriends.get()) {
            for (String friend : PlayerRelations.get().getFriends()) {
                protector.put(friend, replacement);
            }
        }
        return protector;
    }

    private static Component rewrite(Component text, NameProtector protector) {
        ComponentContents contents = text.getContents();
        MutableComponent result;
        if (contents instanceof PlainTextContents plain) {
            String replaced = protector.replace(plain.text());
            // A new literal is always built, even when nothing was replaced, and the original
            // style is reapplied.
            result = Component.literal(replaced).withStyle(text.getStyle());
        } else {
            // Any other leaf (translatable, ...) keeps its contents verbatim:
            // names are only replaced inside literal text.
            result = MutableComponent.create(contents).withStyle(text.getStyle());
        }
        // Siblings are rewritten recursively, so recursion depth equals the component's nesting
        // depth.
        for (Component child : text.getSiblings()) {
            result.append(rewrite(child, protector));
        }
        return result;
    }
}
