// Stand-in for the host's net.fabricmc.api.ModInitializer: only what this mod calls (see README, "stubs/").
package net.fabricmc.api;

/** A mod's common entrypoint ("main" in fabric.mod.json). */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
