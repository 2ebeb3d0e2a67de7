/*
 * Maps blockstates to substitutes for eras that come before a block's first release. A static
 * table, keyed by block path, records each listed block's first release and its replacement. The
 * first query for an era builds an identity-keyed map from the states of each unavailable block to
 * its replacement's default state, then caches that map per era. hasRules, remap and isRemapped
 * all read that cached map, so the first call for an era pays the build cost. EraTimeline decides
 * availability by comparing a rule's release string with the era's index.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Records the release in which each listed block first appeared, and what stands in its place in
 * earlier eras.
 * 
 * <p>
 * The substitution table is built lazily per era and cached: every blockstate of a block that is
 * not yet available in that era maps to the default state of its replacement.
 */
public final class EraBlockPalette {
	
	/**
	 * A block that arrived late, and what stood in its place before.
	 *
	 * @param addedAt the era that first has this block.
	 * @param replacement the block used in earlier eras.
	 */
	private record Rule(String addedAt, Block replacement) {}
	
	/**
	 * Keyed by path in the minecraft namespace and read only by build. Since put replaces, a
	 * second rule for the same path would overwrite the first.
	 */
	private static final Map<String, Rule> RULES = new HashMap<>();
	
	static {
		// Release strings are not parsed here; EraTimeline.availableAtIndex interprets them, so
		// they must use its format. A replacement of AIR makes the block vanish in earlier eras.
		rule("spawner", "a1.0.4", Blocks.AIR);
		rule("lever", "a1.0.4", Blocks.AIR);
		rule("snow", "a1.0.4", Blocks.AIR);
		rule("ice", "a1.0.4", Blocks.WATER);
		rule("snow_block", "a1.0.15", Blocks.AIR);
		rule("cactus", "a1.0.15", Blocks.AIR);
		rule("clay", "a1.0.15", Blocks.DIRT);
		rule("sugar_cane", "a1.0.15", Blocks.AIR);
		rule("jukebox", "a1.0.15", Blocks.OAK_PLANKS);
		rule("oak_fence", "a1.1.0", Blocks.OAK_PLANKS);
		rule("lapis_ore", "b1.2_02", Blocks.STONE);
		rule("dispenser", "b1.2_02", Blocks.COBBLESTONE);
		rule("sandstone", "b1.2_02", Blocks.SAND);
		rule("note_block", "b1.2_02", Blocks.OAK_PLANKS);
		rule("detector_rail", "b1.5_01", Blocks.AIR);
		rule("cobweb", "b1.5_01", Blocks.AIR);
		rule("short_grass", "b1.6.6", Blocks.AIR);
		rule("fern", "b1.6.6", Blocks.AIR);
		rule("dead_bush", "b1.6.6", Blocks.AIR);
		rule("piston", "b1.7.3", Blocks.AIR);
		rule("sticky_piston", "b1.7.3", Blocks.AIR);
		rule("piston_head", "b1.7.3", Blocks.AIR);
		rule("moving_piston", "b1.7.3", Blocks.AIR);
		rule("infested_stone", "b1.8.1", Blocks.STONE);
		rule("stone_bricks", "b1.8.1", Blocks.STONE);
		rule("melon", "b1.8.1", Blocks.AIR);
		rule("melon_stem", "b1.8.1", Blocks.AIR);
		rule("attached_melon_stem", "b1.8.1", Blocks.AIR);
		rule("vine", "b1.8.1", Blocks.AIR);
		rule("oak_fence_gate", "b1.8.1", Blocks.OAK_PLANKS);
		rule("mycelium", "1.0", Blocks.GRASS_BLOCK);
		rule("lily_pad", "1.0", Blocks.AIR);
		rule("nether_wart", "1.0", Blocks.AIR);
		rule("enchanting_table", "1.0", Blocks.AIR);
		rule("brewing_stand", "1.0", Blocks.AIR);
		rule("cauldron", "1.0", Blocks.AIR);
		rule("end_portal_frame", "1.0", Blocks.AIR);
		rule("dragon_egg", "1.0", Blocks.AIR);
		rule("cocoa", "1.3.2", Blocks.AIR);
		rule("ender_chest", "1.3.2", Blocks.AIR);
		rule("tripwire_hook", "1.3.2", Blocks.AIR);
		rule("tripwire", "1.3.2", Blocks.AIR);
		rule("emerald_block", "1.3.2", Blocks.STONE);
		rule("beacon", "1.4.7", Blocks.AIR);
		rule("flower_pot", "1.4.7", Blocks.AIR);
		rule("carrots", "1.4.7", Blocks.AIR);
		rule("potatoes", "1.4.7", Blocks.AIR);
		rule("anvil", "1.4.7", Blocks.AIR);
		rule("skeleton_skull", "1.4.7", Blocks.AIR);
		rule("skeleton_wall_skull", "1.4.7", Blocks.AIR);
		rule("wither_skeleton_skull", "1.4.7", Blocks.AIR);
		rule("wither_skeleton_wall_skull", "1.4.7", Blocks.AIR);
		rule("granite", "1.8.9", Blocks.STONE);
		rule("diorite", "1.8.9", Blocks.STONE);
		rule("andesite", "1.8.9", Blocks.STONE);
		rule("red_sandstone", "1.8.9", Blocks.SANDSTONE);
		rule("prismarine", "1.8.9", Blocks.STONE);
		rule("sea_lantern", "1.8.9", Blocks.GLOWSTONE);
		// Entries need not be in release order, since RULES is a hash map and each path only
		// touches its own block's states.
		rule("emerald_ore", "1.3.2", Blocks.STONE);
		rule("nether_quartz_ore", "1.5.2", Blocks.NETHERRACK);
		rule("coarse_dirt", "1.7.10", Blocks.DIRT);
		rule("podzol", "1.7.10", Blocks.DIRT);
		rule("packed_ice", "1.7.10", Blocks.ICE);
		rule("red_sand", "1.7.10", Blocks.SAND);
		rule("acacia_log", "1.7.10", Blocks.OAK_LOG);
		rule("acacia_leaves", "1.7.10", Blocks.OAK_LEAVES);
		rule("dark_oak_log", "1.7.10", Blocks.OAK_LOG);
		rule("dark_oak_leaves", "1.7.10", Blocks.OAK_LEAVES);
		rule("magma_block", "1.10.2", Blocks.NETHERRACK);
		rule("bone_block", "1.10.2", Blocks.STONE);
		rule("blue_ice", "1.13.2", Blocks.PACKED_ICE);
		rule("kelp", "1.13.2", Blocks.WATER);
		rule("kelp_plant", "1.13.2", Blocks.WATER);
		rule("seagrass", "1.13.2", Blocks.WATER);
		rule("tall_seagrass", "1.13.2", Blocks.WATER);
		rule("sea_pickle", "1.13.2", Blocks.WATER);
		rule("dried_kelp_block", "1.13.2", Blocks.DIRT);
		rule("bamboo", "1.14.4", Blocks.AIR);
		rule("sweet_berry_bush", "1.14.4", Blocks.AIR);
		rule("bee_nest", "1.15.2", Blocks.OAK_LOG);
		rule("honey_block", "1.15.2", Blocks.AIR);
		rule("basalt", "1.16.5", Blocks.NETHERRACK);
		rule("polished_basalt", "1.16.5", Blocks.NETHERRACK);
		rule("blackstone", "1.16.5", Blocks.NETHERRACK);
		rule("gilded_blackstone", "1.16.5", Blocks.NETHERRACK);
		rule("soul_soil", "1.16.5", Blocks.SOUL_SAND);
		rule("soul_fire", "1.16.5", Blocks.FIRE);
		rule("nether_gold_ore", "1.16.5", Blocks.NETHERRACK);
		rule("ancient_debris", "1.16.5", Blocks.NETHERRACK);
		rule("crimson_nylium", "1.16.5", Blocks.NETHERRACK);
		rule("warped_nylium", "1.16.5", Blocks.NETHERRACK);
		rule("crimson_stem", "1.16.5", Blocks.AIR);
		rule("warped_stem", "1.16.5", Blocks.AIR);
		rule("nether_wart_block", "1.16.5", Blocks.AIR);
		rule("warped_wart_block", "1.16.5", Blocks.AIR);
		rule("shroomlight", "1.16.5", Blocks.GLOWSTONE);
		rule("crimson_roots", "1.16.5", Blocks.AIR);
		rule("warped_roots", "1.16.5", Blocks.AIR);
		rule("nether_sprouts", "1.16.5", Blocks.AIR);
		rule("twisting_vines", "1.16.5", Blocks.AIR);
		rule("twisting_vines_plant", "1.16.5", Blocks.AIR);
		rule("weeping_vines", "1.16.5", Blocks.AIR);
		rule("weeping_vines_plant", "1.16.5", Blocks.AIR);
		rule("deepslate", "1.17.1", Blocks.STONE);
		rule("cobbled_deepslate", "1.17.1", Blocks.COBBLESTONE);
		// A replacement may itself be a listed block. remap performs one lookup, so the
		// replacement's state is never substituted again. Here, in an era before b1.8.1,
		// infested_deepslate still becomes infested_stone.
		rule("infested_deepslate", "1.17.1", Blocks.INFESTED_STONE);
		rule("deepslate_coal_ore", "1.17.1", Blocks.COAL_ORE);
		rule("deepslate_iron_ore", "1.17.1", Blocks.IRON_ORE);
		rule("deepslate_gold_ore", "1.17.1", Blocks.GOLD_ORE);
		rule("deepslate_diamond_ore", "1.17.1", Blocks.DIAMOND_ORE);
		rule("deepslate_lapis_ore", "1.17.1", Blocks.LAPIS_ORE);
		rule("deepslate_redstone_ore", "1.17.1", Blocks.REDSTONE_ORE);
		rule("deepslate_emerald_ore", "1.17.1", Blocks.EMERALD_ORE);
		rule("deepslate_copper_ore", "1.17.1", Blocks.STONE);
		rule("copper_ore", "1.17.1", Blocks.STONE);
		rule("raw_copper_block", "1.17.1", Blocks.STONE);
		rule("raw_iron_block", "1.17.1", Blocks.IRON_ORE);
		rule("raw_gold_block", "1.17.1", Blocks.GOLD_ORE);
		rule("tuff", "1.17.1", Blocks.STONE);
		rule("calcite", "1.17.1", Blocks.STONE);
		rule("smooth_basalt", "1.17.1", Blocks.STONE);
		rule("amethyst_block", "1.17.1", Blocks.STONE);
		rule("budding_amethyst", "1.17.1", Blocks.STONE);
		rule("amethyst_cluster", "1.17.1", Blocks.AIR);
		rule("small_amethyst_bud", "1.17.1", Blocks.AIR);
		rule("medium_amethyst_bud", "1.17.1", Blocks.AIR);
		rule("large_amethyst_bud", "1.17.1", Blocks.AIR);
		rule("dripstone_block", "1.17.1", Blocks.STONE);
		rule("pointed_dripstone", "1.17.1", Blocks.AIR);
		rule("moss_block", "1.17.1", Blocks.GRASS_BLOCK);
		rule("moss_carpet", "1.17.1", Blocks.AIR);
		rule("rooted_dirt", "1.17.1", Blocks.DIRT);
		rule("hanging_roots", "1.17.1", Blocks.AIR);
		rule("azalea", "1.17.1", Blocks.AIR);
		rule("flowering_azalea", "1.17.1", Blocks.AIR);
		rule("azalea_leaves", "1.17.1", Blocks.OAK_LEAVES);
		rule("flowering_azalea_leaves", "1.17.1", Blocks.OAK_LEAVES);
		rule("glow_lichen", "1.17.1", Blocks.AIR);
		rule("powder_snow", "1.17.1", Blocks.SNOW_BLOCK);
		rule("big_dripleaf", "1.17.1", Blocks.AIR);
		rule("big_dripleaf_stem", "1.17.1", Blocks.AIR);
		rule("small_dripleaf", "1.17.1", Blocks.AIR);
		rule("spore_blossom", "1.17.1", Blocks.AIR);
		rule("cave_vines", "1.17.1", Blocks.AIR);
		rule("cave_vines_plant", "1.17.1", Blocks.AIR);
		rule("sculk", "1.19.3", Blocks.STONE);
		rule("sculk_vein", "1.19.3", Blocks.AIR);
		rule("sculk_catalyst", "1.19.3", Blocks.STONE);
		rule("sculk_sensor", "1.19.3", Blocks.STONE);
		rule("sculk_shrieker", "1.19.3", Blocks.STONE);
		rule("reinforced_deepslate", "1.19.3", Blocks.STONE);
		rule("mud", "1.19.3", Blocks.DIRT);
		rule("packed_mud", "1.19.3", Blocks.DIRT);
		rule("muddy_mangrove_roots", "1.19.3", Blocks.DIRT);
		rule("mangrove_log", "1.19.3", Blocks.OAK_LOG);
		rule("mangrove_leaves", "1.19.3", Blocks.OAK_LEAVES);
		rule("mangrove_roots", "1.19.3", Blocks.OAK_LOG);
		rule("mangrove_propagule", "1.19.3", Blocks.AIR);
		rule("ochre_froglight", "1.19.3", Blocks.GLOWSTONE);
		rule("verdant_froglight", "1.19.3", Blocks.GLOWSTONE);
		rule("pearlescent_froglight", "1.19.3", Blocks.GLOWSTONE);
		rule("suspicious_sand", "1.20.1", Blocks.SAND);
		rule("suspicious_gravel", "1.20.1", Blocks.GRAVEL);
		rule("cherry_log", "1.20.1", Blocks.OAK_LOG);
		rule("cherry_leaves", "1.20.1", Blocks.OAK_LEAVES);
		rule("cherry_sapling", "1.20.1", Blocks.OAK_SAPLING);
		rule("pink_petals", "1.20.1", Blocks.AIR);
		rule("torchflower", "1.20.1", Blocks.AIR);
		rule("pitcher_plant", "1.20.1", Blocks.AIR);
		rule("pale_oak_log", "1.21.4", Blocks.DARK_OAK_LOG);
		rule("pale_oak_leaves", "1.21.4", Blocks.DARK_OAK_LEAVES);
		rule("pale_oak_sapling", "1.21.4", Blocks.DARK_OAK_SAPLING);
		rule("pale_moss_block", "1.21.4", Blocks.MOSS_BLOCK);
		rule("pale_moss_carpet", "1.21.4", Blocks.AIR);
		rule("pale_hanging_moss", "1.21.4", Blocks.AIR);
		rule("creaking_heart", "1.21.4", Blocks.DARK_OAK_LOG);
		rule("open_eyeblossom", "1.21.4", Blocks.AIR);
		rule("closed_eyeblossom", "1.21.4", Blocks.AIR);
		rule("resin_clump", "1.21.4", Blocks.AIR);
		rule("leaf_litter", "1.21.5", Blocks.AIR);
		rule("wildflowers", "1.21.5", Blocks.AIR);
		rule("bush", "1.21.5", Blocks.AIR);
		rule("firefly_bush", "1.21.5", Blocks.AIR);
		rule("short_dry_grass", "1.21.5", Blocks.SHORT_GRASS);
		rule("tall_dry_grass", "1.21.5", Blocks.SHORT_GRASS);
		rule("cactus_flower", "1.21.5", Blocks.AIR);
	}
	
	/**
	 * Wraps a single put so each table line stays short. It is only called from the static
	 * initializer, before any table is built.
	 */
	private static void rule(String path, String addedAt, Block replacement) {
		RULES.put(path, new Rule(addedAt, replacement));
	}
	
	/** Substitution tables, built lazily once per era. */
	private static final Map<MinecraftEra, Map<BlockState, BlockState>> CACHE = new ConcurrentHashMap<>();
	
	/**
	 * Everything is static, so instances are never needed.
	 */
	private EraBlockPalette() {}
	
	/**
	 * False when no listed block is missing in this era, meaning every rule's release is already
	 * available.
	 */
	public static boolean hasRules(MinecraftEra era) {
		// The null check must come first because computeIfAbsent on a ConcurrentHashMap throws on
		// a null key. remap and isRemapped have no such guard.
		return era != null && !table(era).isEmpty();
	}
	
	/** The substitute for {@code state} in {@code era}, or {@code state} itself. */
	public static BlockState remap(MinecraftEra era, BlockState state) {
		// The IdentityHashMap compares keys by reference. A state matches only if it is one of the
		// instances returned by its block's getPossibleStates.
		BlockState replacement = table(era).get(state);
		// A state with no entry, including every state of a block that exists in the era, is
		// returned unchanged.
		return replacement == null ? state : replacement;
	}
	
	/** Whether {@code state} is substituted in {@code era}. */
	public static boolean isRemapped(MinecraftEra era, BlockState state) {
		// True for every state of each unavailable block, including blocks whose substitute is
		// AIR.
		return table(era).containsKey(state);
	}
	
	/**
	 * Shared entry point for the three public queries. Any era that gets here becomes a permanent
	 * cache key.
	 */
	private static Map<BlockState, BlockState> table(MinecraftEra era) {
		// computeIfAbsent runs build at most once per era; concurrent callers for that era wait
		// for the result. build returns a map that nothing modifies afterwards, so every reader
		// sees the same fixed table.
		return CACHE.computeIfAbsent(era, EraBlockPalette::build);
	}
	
	/**
	 * Builds one era's table by walking every rule. It uses only RULES, EraTimeline and the block
	 * registry, never CACHE, so running inside computeIfAbsent does not recurse into the cache.
	 */
	private static Map<BlockState, BlockState> build(MinecraftEra era) {
		// Identity keys suit blockstates because each state is matched as the very instance its
		// block's state definition returns.
		Map<BlockState, BlockState> out = new IdentityHashMap<>();
		// The era's position is looked up once and reused for every rule's comparison.
		int eraIndex = EraTimeline.indexOf(era);
		for (Map.Entry<String, Rule> entry : RULES.entrySet()) {
			Rule rule = entry.getValue();
			// Example: for an era at or after 1.17.1, the tuff rule is skipped and tuff stays
			// tuff. For an earlier era, the loop continues and tuff's states map to stone.
			if (EraTimeline.availableAtIndex(rule.addedAt(), eraIndex)) {
				continue; // The block exists in this era: no substitution.
			}
			// Resolves the rule's path to the live block, because the table is keyed by states,
			// not names.
			Block block = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("minecraft", entry.getKey()));
			// A null result or air adds nothing. This keeps paths the registry lacks out of the
			// table, and it avoids ever mapping air itself.
			if (block == null || block == Blocks.AIR) {
				continue; // Unknown id or air: nothing to substitute.
			}
			// Only the replacement's default state is used, so properties such as facing or
			// connections are dropped. Example: before a1.1.0, every connection state of oak_fence
			// becomes the plain oak planks state.
			BlockState target = rule.replacement().defaultBlockState();
			// Every possible state is listed, so a block with many properties still has each
			// combination covered by the table.
			for (BlockState state : block.getStateDefinition().getPossibleStates()) {
				out.put(state, target);
			}
		}
		// The map is handed straight to the cache and never changed after this point.
		return out;
	}
}
