package dev.loki.lovisual.features.module.modules;

import org.junit.jupiter.api.Test;

class HDebugTmpTest {
    @Test
    void dbg() throws Exception {
        var mc = ModuleTestSupport.start(java.nio.file.Files.createTempDirectory("hdbg"));
        var animation = dev.loki.lovisual.features.module.lifecycle.Modules.get(dev.loki.lovisual.features.module.modules.visuals.placeanimation.PlaceAnimation.class);
        var eye = mc.gameRenderer.mainCamera().position();
        var pos = new net.minecraft.core.BlockPos((int) eye.x + 2, (int) eye.y, (int) eye.z);
        mc.level.setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        var st = mc.level.getBlockState(pos);
        animation.setEnabled(true);
        System.err.println("DBG enabled " + animation.isEnabled() + " shape " + st.getCollisionShape(mc.level, pos).isEmpty() + " render " + st.getRenderShape() + " block " + st.getBlock());
        animation.onBlockPlaced(mc.level, pos, st, mc.player, net.minecraft.world.InteractionHand.MAIN_HAND);
        System.err.println("DBG hidden " + animation.isHidden(pos));
    }
}
