// Stand-in for the host's net.minecraft.client.resources.model.sprite.SpriteId: only what this mod calls (see README, "stubs/").
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

/** Names a sprite: the atlas it is on and its texture. */
public record SpriteId(Identifier atlasLocation, Identifier texture) {
}
