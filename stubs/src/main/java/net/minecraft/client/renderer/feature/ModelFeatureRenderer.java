// Stand-in for the feature renderer that draws submitted models; its crumbling overlay marks a model being broken.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {
    }
}
