package com.belradex.tgtne.world;

import com.mojang.serialization.Codec;
import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Per-chunk era data: the era in which a chunk was generated.
 * 
 * <p>
 * The attachment stores the era that <em>generated</em> the chunk, independent of whatever era
 * is active later. It is persisted with the chunk and synced to clients.
 */
public final class EraChunkData {
	
	private EraChunkData() {}
	
	/**
	 * Birth era's registry id, or the empty string for an unstamped chunk. Persisted as a string
	 * and synced to all clients.
	 */
	public static final AttachmentType<String> ERA_BIRTH = AttachmentRegistry
			.<String> builder().initializer(() -> "").persistent(Codec.STRING)
			.syncWith(ByteBufCodecs.STRING_UTF8, AttachmentSyncPredicate.all())
			.buildAndRegister(TheGameThatNeverEnds.id("chunk_era"));
	
	/**
	 * Calling this from mod initialisation forces class loading, so the attachment type is
	 * registered before any chunk is read.
	 */
	public static void register() {
		// Touching the field forces the static registration above.
		if (ERA_BIRTH == null) {
			throw new IllegalStateException("chunk_era attachment failed to register");
		}
	}
	
	/**
	 * Stamps {@code chunk} with {@code era} unless already stamped; the first write wins, so a
	 * chunk is never re-dated.
	 */
	public static void markChunk(ChunkAccess chunk, MinecraftEra era) {
		// getAttached yields null when nothing is attached; the "" initializer only applies on
		// create. Both null and "" count as unstamped.
		String existing = chunk.getAttached(ERA_BIRTH);
		if (existing == null || existing.isEmpty()) {
			// era must be non-null here, since its id is read directly.
			chunk.setAttached(ERA_BIRTH, era.id());
			// Without this, a chunk that was already saved and not otherwise changed would lose
			// the new stamp when unloaded.
			chunk.markUnsaved();
		}
	}
	
	/** Raw birth-era id ({@code ""} = unstamped or no chunk). */
	public static String getBirthEraId(ChunkAccess chunk) {
		// A null chunk and an unstamped chunk both read as "".
		return chunk == null ? "" : chunk.getAttachedOrElse(ERA_BIRTH, "");
	}
	
	/**
	 * The era a {@link LevelChunk} was generated in, falling back to the first registered era for
	 * missing chunks and unknown ids.
	 */
	public static MinecraftEra getBirthEra(LevelChunk chunk) {
		// orElse evaluates EraRegistry.first() on every call, even when the id resolves.
		return EraRegistry.byId(getBirthEraId(chunk)).orElse(EraRegistry.first());
	}
}
