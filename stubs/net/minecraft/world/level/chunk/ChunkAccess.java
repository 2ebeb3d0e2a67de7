// Stand-in for the host's net.minecraft.world.level.chunk.ChunkAccess: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16-wide column of block sections, one per 16 blocks of the build height. */
public abstract class ChunkAccess implements BlockGetter, AttachmentTarget {
    private final ChunkPos chunkPos;
    private final LevelHeightAccessor levelHeightAccessor;
    private final LevelChunkSection[] sections;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    /** Block entities by packed position. */
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private volatile boolean unsaved;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor levelHeightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = levelHeightAccessor;
        this.sections = new LevelChunkSection[levelHeightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    @Override
    public int getMinY() {
        return levelHeightAccessor.getMinY();
    }

    @Override
    public int getHeight() {
        return levelHeightAccessor.getHeight();
    }

    public LevelHeightAccessor getHeightAccessorForGeneration() {
        return levelHeightAccessor;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    /** Air outside the build height. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return sections[getSectionIndex(pos.getY())].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /**
     * Writes the state and returns the one it replaced (null outside the build height). A new
     * block gets its block entity if it has one; the old block's block entity goes.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        if (isOutsideBuildHeight(pos)) {
            return null;
        }
        // Unlike the game's LevelChunk, which returns null when the new state equals the old one
        // and also updates heightmaps and runs the blocks' place and remove hooks, this always
        // returns the old state and only stores the new one.
        BlockState old = sections[getSectionIndex(pos.getY())]
                .setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state, false);
        if (old != state) {
            markUnsaved();
        }
        if (old.getBlock() != state.getBlock()) {
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                blockEntities.put(pos.asLong(), entityBlock.newBlockEntity(pos, state));
            } else {
                blockEntities.remove(pos.asLong());
            }
        }
        return old;
    }

    /** The block entity at the position, or null. */
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    /**
     * The y of the topmost block in local column x, z (0..15) that the heightmap type counts,
     * computed from the stored blocks; getMinY() - 1 for a column with none.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        Predicate<BlockState> counts = type.isOpaque();
        for (int i = sections.length - 1; i >= 0; i--) {
            LevelChunkSection section = sections[i];
            if (section.hasOnlyAir()) {
                continue;
            }
            for (int y = 15; y >= 0; y--) {
                if (counts.test(section.getBlockState(x, y, z))) {
                    return getMinY() + i * 16 + y;
                }
            }
        }
        return getMinY() - 1;
    }

    public void markUnsaved() {
        unsaved = true;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachmentStore() {
        return attachments;
    }
}
