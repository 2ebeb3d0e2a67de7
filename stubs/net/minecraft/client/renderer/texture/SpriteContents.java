// Stand-in for the host's net.minecraft.client.renderer.texture.SpriteContents: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** The image behind a sprite: its texture name and whether it animates. */
public class SpriteContents {
    private final Identifier name;
    private final boolean animated;

    public SpriteContents(Identifier name, boolean animated) {
        this.name = name;
        this.animated = animated;
    }

    public Identifier name() {
        return name;
    }

    public boolean isAnimated() {
        return animated;
    }
}
