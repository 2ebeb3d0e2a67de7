// Stand-in for the host's net.minecraft.world.level.Level: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * One dimension's world. Blocks live in {@link LevelChunk}s, made empty (all air) the first time
 * a chunk is asked for. The overworld spans y -64..319, the other dimensions 0..255.
 */
public abstract class Level implements LevelAccessor, AttachmentTarget {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    /** Biomes are not modelled: every position reads this one unregistered biome. */
    private static final Holder<Biome> PLAIN_BIOME = Holder.direct(new Biome());

    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        boolean overworld = OVERWORLD.equals(dimension);
        this.minY = overworld ? -64 : 0;
        this.height = overworld ? 384 : 256;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** The chunk at chunk coordinates x, z; an empty one is made on first use. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        synchronized (chunks) {
            return chunks.computeIfAbsent(ChunkPos.pack(chunkX, chunkZ),
                    k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
        }
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Inside the build height and within 30,000,000 blocks of the origin on x and z. */
    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos)
                && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and the state is only stored, so no neighbour updates,
        // block-entity handling or client sync happen, as they do in the game.
        if (!isInWorldBounds(pos)) {
            return false;
        }
        getChunkAt(pos).setBlockState(pos, state);
        return true;
    }

    /** The block entity its chunk keeps at the position, or null. */
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return null;
        }
        return getChunkAt(pos).getBlockEntity(pos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAIN_BIOME;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public Difficulty getDifficulty() {
        // Always NORMAL here, whereas the game reads the level's saved difficulty.
        return Difficulty.NORMAL;
    }

    @Override
    public MinecraftServer getServer() {
        // Always null here, unlike the game's server level, which returns its server.
        return null;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachmentStore() {
        return attachments;
    }
}
