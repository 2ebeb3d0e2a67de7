package com.belradex.tgtne.world;

import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Gates the modern End dragon fight by era: eras before {@link #MODERN_FIGHT_FROM} get the legacy fight.
 */
public final class EraDragonFight {

    /** The first era with the modern dragon fight. */
    public static final String MODERN_FIGHT_FROM = "1.9.4";

    private EraDragonFight() {}

    /** True when the era in this level has the modern fight (or isn't era-gated at all). */
    public static boolean modernFight(Level level) {
        MinecraftEra era = EraFeatures.eraOf(level);
        // A level with no era gets the modern fight.
        return era == null || EraTimeline.availableAtIndex(MODERN_FIGHT_FROM, EraTimeline.indexOf(era));
    }

    /** True when the level's era predates the modern fight. */
    public static boolean legacyFight(Level level) {
        // The null check keeps a null level out of modernFight and reports it as not legacy.
        return level != null && !modernFight(level);
    }

    /** Entity overload, using the entity's level. */
    public static boolean legacyFight(Entity entity) {
        // A null entity is treated as not legacy.
        return entity != null && legacyFight(entity.level());
    }
}
