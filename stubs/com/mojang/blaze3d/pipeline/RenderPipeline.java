// Stand-in for the host's com.mojang.blaze3d.pipeline.RenderPipeline: only what this mod calls (see README, "stubs/").
package com.mojang.blaze3d.pipeline;

/** How something is drawn on screen; the stand-in only tells pipelines apart by name. */
public record RenderPipeline(String name) {
}
