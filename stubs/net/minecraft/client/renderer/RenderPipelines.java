// Stand-in for the host's net.minecraft.client.renderer.RenderPipelines: only what this mod calls (see README, "stubs/").
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {
    }
}
