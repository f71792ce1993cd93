/*
 * A toggleable module that decides, per avatar, whether a custom model replaces the vanilla player
 * mesh, and then submits that model for rendering. modelFor picks a model name depending on
 * whether the avatar is the local player, a friend per CategoryService, or anyone else. submit
 * takes that name and sends it to the chicken mesh, to the Verity mesh with a size and a face
 * texture, or to a per-entity rabbit model built from the vanilla PlayerModel. handFromModel and
 * submitHand let first-person hand rendering use the chicken arm, and rabbit models are cached by
 * render-state id until the module is disabled.
 */
package dev.loki.lovisual.features.module.modules.visuals.models;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.models.mesh.ChickenMesh;
import dev.loki.lovisual.features.module.modules.visuals.models.mesh.RabbitModel;
import dev.loki.lovisual.features.module.modules.visuals.models.mesh.VerityMesh;
import dev.loki.lovisual.features.relations.category.CategoryService;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;

@ModuleInfo(
        id = "custommodels",
        displayName = "Custom Models",
        aliases = {"custommodels", "models"},
        category = ModuleCategory.ACCESSORIES
)
public class CustomModels extends Module {
    // These names are at once the mode options, the strings modelFor returns and the strings
    // submit compares against, so all three uses must stay identical.
    public static final String CHICKEN = "Chicken";
    public static final String VERITY = "Verity";
    public static final String RABBIT = "Rabbit";
    // FACES and FACE_FILES are parallel arrays: the face option at index i maps to the texture
    // file name at index i, so both must keep the same length and order.
    private static final String[] FACES = {
            "Normal", "Talking", "Disturbing", "Disturbing talking",
            "Disturbing yelling", "Bad", "Very bad"
    };
    private static final String[] FACE_FILES = {
            "verity", "veritytalk", "veritydisturbing", "veritydisturbingtalk",
            "veritydisturbingyell", "veritybad", "verityverybad"
    };
    // Cap on cached rabbit models; once it is exceeded, the whole map is cleared rather than
    // evicting single entries.
    private static final int MAX_RABBITS = 128;

    private final ModeValue model = modeSetting("customModelsModel", "model", CHICKEN,
            CHICKEN, VERITY, RABBIT);
    private final BooleanValue self = bool("customModelsSelf", "self", true);
    private final BooleanValue friends = bool("customModelsFriends", "friends", false);
    private final BooleanValue others = bool("customModelsOthers", "others", false);
    // Visible under the same model and self conditions that handFromModel checks, so the option
    // only shows when it can take effect.
    private final BooleanValue hand = visibleWhen(bool("customModelsHand", "hand", true),
            () -> CHICKEN.equals(model.get()) && self.get());
    // Ranges from 0.3 to 3.0 with a default of 1.0, and is passed as the uniform scale to the
    // Verity mesh only.
    private final NumberValue<Float> size = visibleWhen(num("customModelsSize", "size", 1.0F, 0.3F, 3.0F),
            () -> VERITY.equals(model.get()));
    private final ModeValue face = visibleWhen(modeSetting("customModelsFace", "face", FACES[0],
            FACES), () -> VERITY.equals(model.get()));

    private final ChickenMesh chicken = new ChickenMesh();
    private final VerityMesh verity = new VerityMesh();
    // Keyed by the render state's entity id, so each rendered avatar gets its own RabbitModel
    // instance.
    private final Map<Integer, RabbitModel> rabbits = new HashMap<>();

    @Override
    public void onDisable() {
        // Releases the per-entity rabbit models; submit recreates them on demand.
        rabbits.clear();
    }

    /** The model to render for {@code avatar}, or {@code null} for the vanilla model. */
    public String modelFor(Avatar avatar) {
        Minecraft mc = Minecraft.getInstance();
        // Null means the vanilla model, and it is returned when the module is off, when there is
        // no avatar, or when there is no local player.
        if (!isEnabled() || avatar == null || mc.player == null) return null;
        boolean wanted;
        // The self check by UUID comes first, so the local player is always governed by self. Only
        // Player avatars are checked against the friend list, and everything else falls to others.
        if (avatar.getUUID().equals(mc.player.getUUID())) wanted = self.get();
        else if (avatar instanceof Player p && CategoryService.isFriend(p)) wanted = friends.get();
        else wanted = others.get();
        return wanted ? model.get() : null;
    }

    /** True when the first-person hand should be drawn from the chicken model. */
    public boolean handFromModel() {
        // Same conditions as the hand setting's visibility, plus the enabled flag.
        return isEnabled() && CHICKEN.equals(model.get()) && self.get() && hand.get();
    }

    public void submitHand(PoseStack pose, SubmitNodeCollector collector, int light, boolean right) {
        // Always draws the chicken arm whatever model is selected; right chooses which arm.
        chicken.submitArm(pose, collector, light, right);
    }

    /** Submits the model for one avatar; returns false when no model replaces the vanilla mesh. */
    public boolean submit(String custom, Model<?> vanilla, AvatarRenderState s,
                          PoseStack pose, SubmitNodeCollector collector,
                          int light, int overlay, int color, int outlineColor) {
        // If custom is RABBIT but vanilla is not a PlayerModel, RABBIT matches neither later
        // branch, so the method returns false and the vanilla mesh is kept.
        if (RABBIT.equals(custom) && vanilla instanceof PlayerModel pm) {
            // The check uses >, so the map can hold 129 entries before it is cleared. Clearing
            // runs before computeIfAbsent, so the current entity's model is recreated at once.
            if (rabbits.size() > MAX_RABBITS) rabbits.clear();
            rabbits.computeIfAbsent(s.id, id -> new RabbitModel())
                    .submit(pm, s, pose, collector, light, overlay, color, outlineColor);
        } else if (VERITY.equals(custom)) {
            // The texture is resolved on every call, so a change to the face setting shows on the
            // next frame.
            verity.submit(pose, collector, light, overlay, verityTexture(), size.get());
        } else if (CHICKEN.equals(custom)) {
            chicken.submit(s, pose, collector, light, overlay);
        } else {
            // Reached for null or unrecognised names; false tells the caller that nothing replaced
            // the vanilla mesh.
            return false;
        }
        return true;
    }

    // For example, the face "Talking" resolves to lovisual:models/verity/veritytalk.png.
    Identifier verityTexture() {
        return Identifier.fromNamespaceAndPath("lovisual",
                "models/verity/" + faceFile(face.get()) + ".png");
    }

    // Linear search over FACES. A null or unknown name never matches, because equals against null
    // is false, and falls back to FACE_FILES[0], which is "verity".
    static String faceFile(String faceName) {
        for (int i = 0; i < FACES.length; i++) {
            if (FACES[i].equals(faceName)) return FACE_FILES[i];
        }
        return FACE_FILES[0];
    }
}
