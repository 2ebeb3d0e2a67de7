package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Removes baby forms and equipment that a mob's era does not have.
 */
public final class EraMobPolish
{
    /** Armour on mobs is allowed from this version. */
    private static final String MOB_EQUIPMENT_FROM = "1.4.7";

    /** Baby animals are allowed from this version. */
    private static final String BABY_ANIMALS_FROM = "1.0";

    /** Baby zombies are allowed from this version. */
    private static final String BABY_ZOMBIES_FROM = "1.4.7";

    /** Baby zombified piglins are allowed from this version. */
    private static final String BABY_PIGLINS_FROM = "1.6.4";

    private EraMobPolish()
    {
    }

    /** Strips the ages and loadouts the era cannot have. */
    public static void apply(Mob mob, MinecraftEra era)
    {
        if (mob == null || era == null)
        {
            return;
        }

        int index = EraTimeline.indexOf(era);

        // An era that is not on the timeline leaves the mob untouched.
        if (index < 0)
        {
            return;
        }

        stripBaby(mob, index);
        stripEquipment(mob, era, index);
    }

    private static void stripBaby(Mob mob, int index)
    {
        // ZombifiedPiglin is a Zombie subclass, so it must be tested first or it would get the
        // zombie cutoff.
        if (mob instanceof ZombifiedPiglin piglin)
        {
            if (piglin.isBaby() && !EraTimeline.availableAtIndex(BABY_PIGLINS_FROM, index))
            {
                piglin.setBaby(false);
            }
        }
        else if (mob instanceof Zombie zombie)
        {
            if (zombie.isBaby() && !EraTimeline.availableAtIndex(BABY_ZOMBIES_FROM, index))
            {
                zombie.setBaby(false);
            }
        }
        else if (mob instanceof AgeableMob ageable)
        {
            if (ageable.isBaby() && !EraTimeline.availableAtIndex(BABY_ANIMALS_FROM, index))
            {
                // A non-negative age makes the mob an adult.
                ageable.setAge(0);
            }
        }
    }

    private static void stripEquipment(Mob mob, MinecraftEra era, int index)
    {
        boolean equipmentEra = EraTimeline.availableAtIndex(MOB_EQUIPMENT_FROM, index);

        for (EquipmentSlot slot : EquipmentSlot.values())
        {
            ItemStack stack = mob.getItemBySlot(slot);

            if (stack == null || stack.isEmpty())
            {
                continue;
            }

            boolean armour = slot.isArmor();

            // Before MOB_EQUIPMENT_FROM every armour slot is cleared, whatever the item. Hands,
            // and armour in later eras, go through the per-item check.
            if (armour && !equipmentEra)
            {
                mob.setItemSlot(slot, ItemStack.EMPTY);
            }
            else if (!EraItems.allowed(era, stack))
            {
                mob.setItemSlot(slot, ItemStack.EMPTY);
            }
        }

        // Runs after stripping, so a piglin whose sword was removed gets a golden sword back only
        // if the era allows it. This does not depend on MOB_EQUIPMENT_FROM, since the main hand is
        // not an armour slot.
        if (mob instanceof ZombifiedPiglin piglin
                && piglin.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()
                && EraItems.allowed(era, Items.GOLDEN_SWORD))
        {
            // Give an empty-handed zombified piglin its golden sword when the era has it.
            piglin.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_SWORD));
        }
    }
}
