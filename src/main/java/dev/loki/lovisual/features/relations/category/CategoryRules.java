/*
 * Maps a player name to a display category by checking staff, friend and enemy lists from
 * PlayerRelations in that order, then Bedwars team relations when DefineTarget enables them;
 * anything unmatched becomes DEFAULT.
 */
package dev.loki.lovisual.features.relations.category;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.DefineTarget;
import dev.loki.lovisual.features.relations.PlayerRelations;
import dev.loki.lovisual.util.block.bed.BedwarsTeamColorUtil;

public enum CategoryRules {
   ;

   public static CategoryType determine(String name) {
      if (name != null && !name.isBlank()) {
         PlayerRelations rel = PlayerRelations.get();
         // The order sets precedence, so a name on both staff and friend lists is reported as
         // STAFF.
         if (rel.isStaff(name)) {
            return CategoryType.STAFF;
         } else if (rel.isFriend(name)) {
            return CategoryType.FRIEND;
         } else if (rel.isEnemy(name)) {
            return CategoryType.ENEMY;
         } else {
            DefineTarget defineTarget = Modules.get(DefineTarget.class);
            // Without a DefineTarget from Modules.get, or with its Bedwars relations off, the name
            // falls to DEFAULT.
            if (defineTarget != null && defineTarget.isBedwarsRelationsActive()) {
               return switch (BedwarsTeamColorUtil.determineRelation(name)) {
                  case SELF -> CategoryType.BEDWARS_SELF;
                  case ENEMY -> CategoryType.BEDWARS_ENEMY;
                  case NONE -> CategoryType.DEFAULT;
               };
            } else {
               return CategoryType.DEFAULT;
            }
         }
      } else {
         return CategoryType.DEFAULT;
      }
   }
}
