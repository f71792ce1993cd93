package dev.loki.lovisual.mixininterface.entity;

import dev.loki.lovisual.render.helpers.player.TrailPoint;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public interface IEntity {
    Vec3 get$InstantRenderPos();

    List<TrailPoint> lovisual$getTrails();
}
