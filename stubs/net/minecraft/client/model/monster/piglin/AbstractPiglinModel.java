// Stand-in for the host's net.minecraft.client.model.monster.piglin.AbstractPiglinModel: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.monster.piglin;

public abstract class AbstractPiglinModel {
}
