// Stand-in for the end crystal model: outer glass, inner glass and cube.
package net.minecraft.client.model.object.crystal;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EndCrystalRenderState;

public class EndCrystalModel extends Model<EndCrystalRenderState> {
    public final ModelPart outerGlass = new ModelPart();
    public final ModelPart innerGlass = new ModelPart();
    public final ModelPart cube = new ModelPart();

    public EndCrystalModel(ModelPart root) {
        super(root);
    }

    public void setupAnim(EndCrystalRenderState state) {
    }
}
