package com.belradex.tgtne.client.era;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Old entity texture names -> modern entity texture paths, plus the variant and sibling
 * fallbacks used when a pack lacks a texture.
 */
public final class LegacyEntityNames {

	private LegacyEntityNames() {
	}

	/**
	 * Keys are legacy texture names, some with a directory. Several keys may share one value
	 * (mooshroom and redcow, magmacube and lava, blaze and fire), but Map.ofEntries throws at
	 * class init on a duplicate key.
	 */
	private static final Map<String, String> LEGACY_MOB = Map.ofEntries(
		Map.entry("creeper", "creeper/creeper"),
		Map.entry("pig", "pig/pig_temperate"),
		Map.entry("saddle", "equipment/pig_saddle/saddle"),
		Map.entry("sheep", "sheep/sheep"),
		Map.entry("sheep_fur", "sheep/sheep_wool"),
		Map.entry("skeleton", "skeleton/skeleton"),
		Map.entry("spider", "spider/spider"),
		Map.entry("spider_eyes", "spider/spider_eyes"),
		Map.entry("zombie", "zombie/zombie"),
		Map.entry("chicken", "chicken/chicken_temperate"),
		Map.entry("cow", "cow/cow_temperate"),
		Map.entry("slime", "slime/slime"),
		Map.entry("wolf", "wolf/wolf"),
		Map.entry("squid", "squid/squid"),
		Map.entry("ghast", "ghast/ghast"),
		Map.entry("silverfish", "silverfish/silverfish"),
		Map.entry("pigzombie", "piglin/zombified_piglin"),
		Map.entry("mooshroom", "cow/mooshroom_red"),
		Map.entry("redcow", "cow/mooshroom_red"),
		Map.entry("villager", "villager/villager"),
		Map.entry("enderman", "enderman/enderman"),
		Map.entry("enderman_eyes", "enderman/enderman_eyes"),
		Map.entry("magmacube", "slime/magmacube"),
		Map.entry("lava", "slime/magmacube"),
		Map.entry("blaze", "blaze/blaze"),
		Map.entry("cavespider", "spider/cave_spider"),
		Map.entry("ghast_fire", "ghast/ghast_shooting"),
		Map.entry("snowman", "snow_golem/snow_golem"),
		Map.entry("villager_golem", "iron_golem/iron_golem"),
		Map.entry("wolf_angry", "wolf/wolf_angry"),
		Map.entry("wolf_tame", "wolf/wolf_tame"),
		Map.entry("wolf_collar", "wolf/wolf_collar"),
		Map.entry("ozelot", "cat/ocelot"),
		Map.entry("cat_black", "cat/cat_black"),
		Map.entry("cat_red", "cat/cat_red"),
		Map.entry("cat_siamese", "cat/cat_siamese"),
		Map.entry("bat", "bat/bat"),
		Map.entry("wither", "wither/wither"),
		Map.entry("wither_invul", "wither/wither_invulnerable"),
		Map.entry("skeleton_wither", "skeleton/wither_skeleton"),
		Map.entry("zombie_villager", "zombie_villager/zombie_villager"),
		Map.entry("fire", "blaze/blaze"),
		Map.entry("enderdragon/ender", "enderdragon/dragon"),
		Map.entry("enderdragon/ender_eyes", "enderdragon/dragon_eyes"),
		Map.entry("enderdragon/crystal", "end_crystal/end_crystal"),
		Map.entry("enderdragon/beam", "end_crystal/end_crystal_beam"),
		// Legacy villager profession textures -> modern profession files.
		Map.entry("villager/villager", "villager/villager"),
		Map.entry("villager/farmer", "villager/profession/farmer"),
		Map.entry("villager/librarian", "villager/profession/librarian"),
		Map.entry("villager/priest", "villager/profession/cleric"),
		Map.entry("villager/smith", "villager/profession/armorer"),
		Map.entry("villager/butcher", "villager/profession/butcher"),
		Map.entry("villager/witch", "witch/witch"));

	/**
	 * Returns null for any name not in the table. There is no partial or case-insensitive
	 * matching.
	 */
	public static String modernEntityName(String legacyName) {
		return LEGACY_MOB.get(legacyName);
	}

	// --- Variant remap for the current pack ---

	private static final List<String> WOLF_COATS = List.of("ashen", "black", "chestnut", "rusty",
		"snowy", "spotted", "striped", "woods");
	/**
	 * Legacy cat names are kept out of the ocelot fallback in variantBase.
	 */
	private static final Set<String> LEGACY_CAT_VARIANTS = Set.of("cat_black", "cat_red",
		"cat_siamese");
	/**
	 * Adult textures whose layout the baby model shares. Unless legacy babies are allowed, a
	 * baby key is only mapped to its adult when the adult is in this set.
	 */
	private static final Set<String> BABY_SHARES_ADULT_LAYOUT = Set.of(
		"armadillo/armadillo",
		"cow/cow_cold",
		"cow/cow_temperate",
		"cow/cow_warm",
		"cow/mooshroom_brown",
		"cow/mooshroom_red",
		"dolphin/dolphin",
		"goat/goat",
		"horse/donkey",
		"horse/horse_black",
		"horse/horse_brown",
		"horse/horse_chestnut",
		"horse/horse_creamy",
		"horse/horse_darkbrown",
		"horse/horse_gray",
		"horse/horse_markings_blackdots",
		"horse/horse_markings_white",
		"horse/horse_markings_whitedots",
		"horse/horse_markings_whitefield",
		"horse/horse_skeleton",
		"horse/horse_white",
		"horse/horse_zombie",
		"horse/mule",
		"chicken/chicken_temperate",
		"chicken/chicken_cold",
		"chicken/chicken_warm",
		"panda/panda",
		"piglin/piglin",
		"piglin/zombified_piglin",
		"rabbit/rabbit_black",
		"rabbit/rabbit_brown",
		"rabbit/rabbit_caerbannog",
		"rabbit/rabbit_gold",
		"rabbit/rabbit_salt",
		"rabbit/rabbit_toast",
		"rabbit/rabbit_white",
		"rabbit/rabbit_white_splotched",
		"sheep/sheep",
		"sheep/sheep_wool",
		"villager/villager",
		"zombie/drowned",
		"zombie/drowned_outer_layer",
		"zombie/husk",
		"zombie/zombie",
		"zombie_villager/zombie_villager");

	/**
	 * Same as {@link #variantBase(String, boolean)} without legacy babies.
	 */
	public static String variantBase(String key) {
		return variantBase(key, false);
	}

	/**
	 * Maps a variant key to the base key whose texture it can use: a baby to its adult, a wolf
	 * coat to the plain wolf texture of the same state, and a modern cat variant to the ocelot.
	 * {@code null} means there is no base.
	 */
	public static String variantBase(String key, boolean legacyBabies) {
		// The key needs a non-empty directory part. A key with no slash, or a leading slash, has
		// no base.
		int slash = key.indexOf('/');
		if (slash <= 0) {
			return null;
		}
		String dir = key.substring(0, slash);
		String file = key.substring(slash + 1);
		if (file.endsWith("_baby")) {
			// For example, "cow/cow_warm_baby" gives adult "cow/cow_warm".
			String adult = dir + "/" + file.substring(0, file.length() - "_baby".length());
			// With legacyBabies, any baby maps to its adult, even when the layout set does not
			// list it.
			return (legacyBabies || BABY_SHARES_ADULT_LAYOUT.contains(adult)) ? adult : null;
		}
		// Only the eight listed coats match. For example, "wolf/wolf_ashen_tame" gives
		// "wolf/wolf_tame", and "wolf/wolf_collar" gives null.
		if (dir.equals("wolf")) {
			for (String coat : WOLF_COATS) {
				if (file.equals("wolf_" + coat)) {
					return "wolf/wolf";
				}
				if (file.equals("wolf_" + coat + "_tame")) {
					return "wolf/wolf_tame";
				}
				if (file.equals("wolf_" + coat + "_angry")) {
					return "wolf/wolf_angry";
				}
			}
		} else if (dir.equals("cat") && file.startsWith("cat_") && !file.equals("cat_collar")
			&& !LEGACY_CAT_VARIANTS.contains(file)) {
			// Reached for any "cat/cat_*" file except the collar and the legacy three, e.g.
			// "cat/cat_tabby".
			return "cat/ocelot";
		}
		return null;
	}

	// --- Variant siblings ---

	/** Climate variants per base key. */
	private static final Map<String, List<String>> CLIMATE_VARIANTS = Map.of(
		"pig/pig", List.of("temperate", "cold", "warm"),
		"cow/cow", List.of("temperate", "cold", "warm"),
		"chicken/chicken", List.of("temperate", "cold", "warm"));

	/**
	 * Bases whose "_baby" sibling is also tried. Chicken climates are not in this set, so they get
	 * no baby siblings.
	 */
	private static final Set<String> HAS_BABY = Set.of(
		"pig/pig", "cow/cow", "cow/mooshroom_red", "cow/mooshroom_brown", "sheep/sheep",
		"sheep/sheep_wool");

	/**
	 * Woods whose boat and sign textures stand in for one another.
	 */
	private static final List<String> BOAT_WOODS = List.of("oak", "spruce", "birch", "jungle",
		"acacia", "dark_oak", "mangrove", "bamboo", "cherry", "pale_oak");
	/**
	 * Same as BOAT_WOODS plus crimson and warped, which have signs but no boats.
	 */
	private static final List<String> SIGN_WOODS = List.of("oak", "spruce", "birch", "jungle",
		"acacia", "dark_oak", "mangrove", "bamboo", "cherry", "pale_oak", "crimson", "warped");

	/**
	 * Every modern entity-file key worth trying for {@code modernKey}, in priority order. The
	 * key itself comes first. Beyond that:
	 *
	 * <ul>
	 *   <li>an armorer falls back to {@code toolsmith}, then {@code weaponsmith};</li>
	 *   <li>a bare {@code villager/villager} tries the other profession sprites;</li>
	 *   <li>a boat or sign tries every wood, including chest boats and hanging signs;</li>
	 *   <li>anything else tries its climate and baby siblings.</li>
	 * </ul>
	 */
	public static List<String> packKeys(String modernKey) {
		// Callers try keys in list order. The list may hold duplicates: "boat/oak" appears both as
		// the key itself and again in the wood loop.
		List<String> keys = new ArrayList<>();
		keys.add(modernKey);
		if (modernKey.equals("villager/profession/armorer")) {
			keys.add("villager/profession/toolsmith");
			keys.add("villager/profession/weaponsmith");
		} else if (modernKey.equals("villager/villager")) {
			for (String profession : new String[]{
				"none", "nitwit", "fletcher", "shepherd", "fisherman", "mason", "cartographer",
				"leatherworker"
			}) {
				keys.add("villager/profession/" + profession);
			}
		}
		// Boat and sign keys skip siblingKeys. Villager keys still reach it below, but get nothing
		// from it, since villager is neither a climate base nor in HAS_BABY.
		if (modernKey.startsWith("boat/")) {
			for (String wood : BOAT_WOODS) {
				keys.add("boat/" + wood);
				keys.add("chest_boat/" + wood);
			}
		} else if (modernKey.startsWith("signs/")) {
			for (String wood : SIGN_WOODS) {
				keys.add("signs/" + wood);
				keys.add("signs/hanging/" + wood);
			}
		} else {
			keys.addAll(siblingKeys(modernKey));
		}
		return keys;
	}

	/**
	 * A climate key yields every climate of its base, itself included, in table order. For
	 * example, "cow/cow_cold" gives cow_temperate, cow_temperate_baby, cow_cold, cow_cold_baby,
	 * cow_warm, cow_warm_baby. At most one base can match, so the map's iteration order does not
	 * matter.
	 */
	public static List<String> siblingKeys(String key) {
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, List<String>> entry : CLIMATE_VARIANTS.entrySet()) {
			String base = entry.getKey();
			for (String climate : entry.getValue()) {
				if (key.equals(base + "_" + climate)) {
					for (String other : entry.getValue()) {
						out.add(base + "_" + other);
						if (HAS_BABY.contains(base)) {
							out.add(base + "_" + other + "_baby");
						}
					}
					return out;
				}
			}
		}
		// Any other key yields only its baby, e.g. "sheep/sheep" gives "sheep/sheep_baby", or an
		// empty list.
		if (HAS_BABY.contains(key)) {
			out.add(key + "_baby");
		}
		return out;
	}

}
