package dev.loki.lovisual.mixins.render.item;

import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext.ModelAnimator;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * HoldMyItems' Lua model animator: the quads of an item submitted while a first-person item
 * renders (the animator is cleared when it returns) go through the script's quad operations.
 */
@Mixin(SubmitNodeCollection.class)
public class ModelAnimatorQuadsMixin {

    @ModifyVariable(method = "submitItem", at = @At("HEAD"), argsOnly = true, index = 7)
    private List<BakedQuad> lovisual$animateQuads(List<BakedQuad> quads) {
        return ModelAnimator.INSTANCE.isFirstPersonItem() ? ModelAnimator.INSTANCE.apply(quads) : quads;
    }
}
