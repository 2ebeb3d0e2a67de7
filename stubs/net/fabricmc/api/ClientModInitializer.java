// Stand-in for the host's net.fabricmc.api.ClientModInitializer: only what this mod calls (see README, "stubs/").
package net.fabricmc.api;

/** A mod's client entrypoint ("client" in fabric.mod.json). */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
