// Stand-in for the host's net.fabricmc.loader.api.FabricLoader: only what this mod calls (see README, "stubs/").
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** The game folder comes from the system property {@code standin.gameDir} (default: the working directory). */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("standin.gameDir", "")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
