// Stand-in for the game's client-side game mode: container clicks sent to the server are printed.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    private net.minecraft.core.BlockPos destroyBlockPos = new net.minecraft.core.BlockPos(-1, -1, -1);
    private float destroyProgress;
    private int destroyDelay;
    private int carriedIndex;

    /** Tells the server of a change of the selected hotbar slot. */
    private void ensureHasSentCarriedItem() {
        carriedIndex = net.minecraft.client.Minecraft.getInstance().player.getInventory().getSelectedSlot();
    }

    /** Asks the attack callbacks first; unless one fails it, the hit lands and the target shows it is hurt. */
    public void attack(Player player, net.minecraft.world.entity.Entity target) {
        net.minecraft.world.InteractionResult result = net.fabricmc.fabric.api.event.player.AttackEntityCallback.EVENT.invoker()
                .interact(player, player.level(), net.minecraft.world.InteractionHand.MAIN_HAND, target, null);
        if (result == net.minecraft.world.InteractionResult.FAIL) {
            System.out.println("attack on " + target.getId() + " blocked");
            return;
        }
        if (target instanceof net.minecraft.world.entity.LivingEntity living) living.hurtTime = 10;
        System.out.println("attacked " + target.getId());
        // The server wears the weapon down by one use.
        net.minecraft.world.item.ItemStack weapon = player.getMainHandItem();
        if (weapon.isDamageableItem()) {
            weapon.setDamageValue(weapon.getDamageValue() + 1);
            System.out.println(weapon.getItem() + " damage " + weapon.getDamageValue() + "/" + weapon.getMaxDamage());
        }
    }

    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {
        System.out.println("container input " + containerId + " slot " + slot + " button " + button + " " + input);
    }

    /** The local player is breaking a block; the launcher's player never is. */
    public boolean isDestroying() {
        return false;
    }
}
