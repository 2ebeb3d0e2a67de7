// Stand-in for the host's com.mojang.blaze3d.vertex.PoseStack: only what this mod calls (see README, "stubs/").
package com.mojang.blaze3d.vertex;

/**
 * Empty here; the game's PoseStack keeps a stack of transforms.
 */
public class PoseStack {
}
