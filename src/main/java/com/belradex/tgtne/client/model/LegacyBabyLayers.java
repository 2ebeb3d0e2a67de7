/*
 * Builds baby entity model roots for eras before 26.1 by running adult model layers through mesh
 * transforms listed in a bundled entries file. load reads that file once into ENTRIES, keyed by
 * baby layer, and parse resolves each line's transform and layer names, falling back to armor-set
 * pairing. legacyRoot bakes the transformed adult mesh and accepts it only when it has every part
 * name of the vanilla baby mesh. legacyBabyModel instead builds a whole model per renderer class
 * from a second mapping file, caching results until the roots map instance changes. The telemetry
 * sets make each layer or renderer log only the first time it is seen.
 */
package com.belradex.tgtne.client.model;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.mixin.ModelPartAccessor;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.BabyModelTransform;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.MeshTransformer;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Legacy baby model layers for eras that predate 26.1's baby models.
 *
 * <p>Each baby layer is built from its adult layer with a mesh transform read
 * from an entries file. Layers whose vanilla baby mesh needs parts the
 * transformed adult mesh lacks are skipped.
 *
 * <p>Entries file format, one per line:
 * {@code babyLayer|adultLayer|op|args[|noguard]}, where {@code op} is one of:
 *
 * <pre>
 * scale|&lt;factor&gt;
 * bmt  |[&lt;flag&gt;,&lt;n&gt;,&lt;n&gt;[,&lt;n&gt;,&lt;n&gt;,&lt;n&gt;],]parts,comma,separated
 * llama|
 * </pre>
 *
 * Layer names that are armor sets are mapped piece by piece.
 */
public final class LegacyBabyLayers {

    private LegacyBabyLayers() {}

    /** Version that introduced the new baby models. */
    public static final String NEW_BABY_MODELS_FROM = "26.1";

    /**
     * skipPartGuard true makes legacyRoot skip the part-name subset check; armor-set pieces always
     * get true.
     */
    private record Entry(ModelLayerLocation adult, MeshTransformer transform, boolean skipPartGuard) {}

    private static final Map<ModelLayerLocation, Entry> ENTRIES = new HashMap<>();
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // Set before reading, so a missing or unreadable file is never retried and later calls
        // return at once with whatever ENTRIES holds.
        loaded = true;
        try (InputStream stream = LegacyBabyLayers.class.getClassLoader()
                .getResourceAsStream("assets/the-game-that-never-ends/baby_layers.txt")) {
            if (stream == null) {
                TheGameThatNeverEnds.LOGGER.warn("[TGTNE] baby_layers.txt not found");
                return;
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.strip();
                    // Blank lines and lines starting with # are ignored.
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        parse(line);
                    }
                }
            }
        } catch (Exception e) {
            // An exception thrown while parsing a line, such as a NumberFormatException from a bad
            // scale factor, lands here and stops reading the remaining lines; entries already
            // parsed are kept.
            TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Failed to read baby_layers.txt: {}", e.getMessage());
        }
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Legacy baby layers loaded: {}", ENTRIES.size());
    }

    private static void parse(String line) {
        // Limit -1 keeps trailing empty fields, so "a|b|llama|" splits into four parts, with an
        // empty parts[3], and passes the length check.
        String[] parts = line.split("\\|", -1);
        if (parts.length < 4) {
            return;
        }
        // An unknown op, or a bmt argument string that babyTransform rejects, yields null and the
        // line is dropped.
        MeshTransformer transform = switch (parts[2]) {
            case "scale" -> MeshTransformer.scaling(Float.parseFloat(parts[3]));
            case "bmt" -> babyTransform(parts[3]);
            case "llama" -> LegacyBabyLayers::transformLlamaToBaby;
            default -> null;
        };
        if (transform == null) {
            return;
        }
        ModelLayerLocation baby = layerByName(parts[0]);
        ModelLayerLocation adult = layerByName(parts[1]);
        // Only a fifth field spelled exactly noguard turns the guard off.
        boolean noGuard = parts.length > 4 && parts[4].equals("noguard");
        // Names that resolve directly as ModelLayers fields win; otherwise both names are tried as
        // armor sets.
        if (baby != null && adult != null) {
            ENTRIES.put(baby, new Entry(adult, transform, noGuard));
            return;
        }
        // Armor sets: map the pieces position by position, without the part guard.
        List<ModelLayerLocation> babyParts = armorSet(parts[0]);
        List<ModelLayerLocation> adultParts = armorSet(parts[1]);
        // Pieces pair by position (head, chest, legs, feet); sets of unequal size, or names that
        // are not armor sets, are silently ignored.
        if (babyParts.size() == adultParts.size() && !babyParts.isEmpty()) {
            for (int i = 0; i < babyParts.size(); i++) {
                ENTRIES.put(babyParts.get(i), new Entry(adultParts.get(i), transform, true));
            }
        }
    }

    /**
     * Tokens matching an optional minus, digits and an optional fraction count as scalars and all
     * others as part names; the scalars are then read from the first positions of the raw split,
     * so they must lead. Example: "1,16,2,head,body" gives three scalars, flag true, 16 and 2, and
     * remesh {head, body}. No part names, or a scalar count other than 0, 3 or 6, returns null.
     */
    private static MeshTransformer babyTransform(String args) {
        String[] a = args.split(",");
        Set<String> remesh = new LinkedHashSet<>();
        int scalarCount = 0;
        for (String token : a) {
            if (token.isEmpty()) {
                continue;
            }
            if (token.matches("-?\\d+(\\.\\d+)?")) {
                scalarCount++;
            } else {
                remesh.add(token);
            }
        }
        if (remesh.isEmpty()) {
            return null;
        }
        if (scalarCount == 0) {
            return new BabyModelTransform(remesh);
        }
        if (scalarCount == 3) {
            // Any first token other than "0" sets the flag to true.
            return new BabyModelTransform(!a[0].equals("0"), Float.parseFloat(a[1]), Float.parseFloat(a[2]), remesh);
        }
        if (scalarCount == 6) {
            return new BabyModelTransform(!a[0].equals("0"), Float.parseFloat(a[1]), Float.parseFloat(a[2]),
                    Float.parseFloat(a[3]), Float.parseFloat(a[4]), Float.parseFloat(a[5]), remesh);
        }
        return null;
    }

    // Pose transforms that turn the adult llama mesh into the legacy baby proportions.

    private static PartPose llamaHead(PartPose pose) {
        // Each pose is translated first and then scaled per axis.
        return pose.translated(0.0F, 33.0F, 0.0F).scaled(0.45454544F, 0.41322312F, 0.45454544F);
    }

    private static PartPose llamaBody(PartPose pose) {
        return pose.translated(0.0F, 33.0F, 0.0F).scaled(0.625F, 0.45454544F, 0.45454544F);
    }

    private static PartPose llamaOther(PartPose pose) {
        return pose.translated(0.0F, 21.0F, 3.52F).scaled(0.71428573F, 0.64935064F, 0.7936508F);
    }

    /**
     * Only the root's direct children are carried over, each into a fresh MeshDefinition; head and
     * body get their own pose functions and every other child shares llamaOther.
     */
    private static MeshDefinition transformLlamaToBaby(MeshDefinition mesh) {
        MeshDefinition out = new MeshDefinition();
        for (Map.Entry<String, PartDefinition> child : mesh.getRoot().getChildren()) {
            UnaryOperator<PartPose> op = switch (child.getKey()) {
                case "head" -> LegacyBabyLayers::llamaHead;
                case "body" -> LegacyBabyLayers::llamaBody;
                default -> LegacyBabyLayers::llamaOther;
            };
            out.getRoot().addOrReplaceChild(child.getKey(), child.getValue().transformed(op));
        }
        return out;
    }

    // ---- Progress telemetry ----

    private static final Set<String> INCOMPATIBLE = new java.util.concurrent.ConcurrentSkipListSet<>();
    /**
     * Concurrent sorted sets of layer strings; add returns true only the first time, which limits
     * logging to once per layer.
     */
    private static final Set<String> REPLACED = new java.util.concurrent.ConcurrentSkipListSet<>();
    private static final Set<String> FAILED = new java.util.concurrent.ConcurrentSkipListSet<>();

    /**
     * Progress is logged only when this layer was not already counted.
     */
    public static void countReplaced(ModelLayerLocation layer) {
        if (REPLACED.add(layer.toString())) {
            logProgress();
        }
    }

    public static void countFailed(ModelLayerLocation layer) {
        if (FAILED.add(layer.toString())) {
            logProgress();
        }
    }

    private static void logProgress() {
        // The mapped count is the number of loaded entries, not the number of layers rendered.
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Legacy baby layers: {} replaced, {} failed, {} mapped{}",
                REPLACED.size(), FAILED.size(), ENTRIES.size(), FAILED.isEmpty() ? "" : " (failed: " + FAILED + ")");
    }

    // ---- Whole-model replacement, keyed by renderer class name ----

    private static final Map<String, ModelLayerLocation> RENDERER_BABY = new HashMap<>();
    /**
     * MODEL_CACHE is keyed by renderer simple class name; modelCacheKey holds the roots map whose
     * identity the cache belongs to.
     */
    private static final Map<String, net.minecraft.client.model.EntityModel<?>> MODEL_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    private static Object modelCacheKey;
    private static synchronized void loadRenderers() {
        // An empty map doubles as the loaded flag, so a missing file or one with no resolvable
        // lines is read again on every call.
        if (!RENDERER_BABY.isEmpty()) {
            return;
        }
        try (InputStream stream = LegacyBabyLayers.class.getClassLoader()
                .getResourceAsStream("assets/the-game-that-never-ends/baby_renderers.txt")) {
            if (stream == null) {
                return;
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.strip();
                    if (line.isEmpty()) {
                        continue;
                    }
                    // Each line must have exactly two fields, renderer simple class name and layer
                    // name; lines with unresolvable layer names are dropped.
                    String[] p = line.split(java.util.regex.Pattern.quote("|"), -1);
                    if (p.length != 2) {
                        continue;
                    }
                    ModelLayerLocation loc = layerByName(p[1]);
                    if (loc != null) {
                        RENDERER_BABY.put(p[0], loc);
                    }
                }
            }
        } catch (Exception e) {
            TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Failed to read baby_renderers.txt: {}", e.getMessage());
        }
    }

    /**
     * Builds an instance of the adult model's class on the legacy baby mesh
     * mapped to the renderer's class. Results are cached per renderer class
     * until the layer roots change. Returns null when no mapping applies or
     * the model cannot be built.
     */
    public static net.minecraft.client.model.EntityModel<?> legacyBabyModel(
            Object renderer, net.minecraft.client.model.EntityModel<?> adultModel,
            Map<ModelLayerLocation, LayerDefinition> roots) {
        load();
        loadRenderers();
        if (adultModel == null) {
            return null;
        }
        // Identity comparison: any new roots map instance clears the cache, even with equal
        // contents.
        if (modelCacheKey != roots) {
            modelCacheKey = roots;
            MODEL_CACHE.clear();
        }
        // Keyed by simple name, so renderer classes sharing a simple name in different packages
        // share one cache slot and mapping.
        String name = renderer.getClass().getSimpleName();
        net.minecraft.client.model.EntityModel<?> cached = MODEL_CACHE.get(name);
        if (cached != null) {
            return cached;
        }
        // Lookup chain is renderer name, baby layer, entry, adult root; a break at any step
        // returns null without caching, so the chain is walked again next call.
        ModelLayerLocation baby = RENDERER_BABY.get(name);
        if (baby == null) {
            return null;
        }
        Entry entry = ENTRIES.get(baby);
        if (entry == null) {
            return null;
        }
        LayerDefinition adultRoot = roots.get(entry.adult());
        if (adultRoot == null) {
            return null;
        }
        try {
            net.minecraft.client.model.geom.ModelPart root =
                    adultRoot.apply(entry.transform()).bakeRoot();
            // The adult model's class needs a public constructor taking a single ModelPart;
            // getConstructor finds only public ones, and its absence is caught below.
            java.lang.reflect.Constructor<?> ctor =
                    adultModel.getClass().getConstructor(net.minecraft.client.model.geom.ModelPart.class);
            net.minecraft.client.model.EntityModel<?> model =
                    (net.minecraft.client.model.EntityModel<?>) ctor.newInstance(root);
            MODEL_CACHE.put(name, model);
            // Success is logged once per renderer name, with the running count of distinct
            // renderers built.
            if (SWAPPED_RENDERERS.add(name)) {
                TheGameThatNeverEnds.LOGGER.info("[TGTNE] Legacy baby model built for {} using {} ({} total)",
                        name, adultModel.getClass().getSimpleName(), SWAPPED_RENDERERS.size());
            }
            return model;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Failures are logged once per name but not cached, so the build is retried on each
            // later call.
            if (SWAP_FAILED.add(name)) {
                TheGameThatNeverEnds.LOGGER.info("[TGTNE] Legacy baby model FAILED for {}: {}", name, e.toString());
            }
            return null;
        }
    }

    private static final Set<String> SWAPPED_RENDERERS = new java.util.concurrent.ConcurrentSkipListSet<>();
    private static final Set<String> SWAP_FAILED = new java.util.concurrent.ConcurrentSkipListSet<>();

    /** The llama-to-baby mesh transform. */
    public static MeshTransformer llamaTransformer() {
        return LegacyBabyLayers::transformLlamaToBaby;
    }

    /**
     * Reads the named static field from ModelLayers and, if it is an ArmorModelSet, its four piece
     * fields in order; pieces that are not ModelLayerLocations are skipped, so the list can be
     * shorter than four.
     */
    private static List<ModelLayerLocation> armorSet(String name) {
        List<ModelLayerLocation> out = new ArrayList<>();
        try {
            Object set = net.minecraft.client.model.geom.ModelLayers.class.getField(name).get(null);
            if (!(set instanceof net.minecraft.client.renderer.entity.ArmorModelSet)) {
                return out;
            }
            for (String part : new String[] {"head", "chest", "legs", "feet"}) {
                java.lang.reflect.Field f =
                        net.minecraft.client.renderer.entity.ArmorModelSet.class.getDeclaredField(part);
                f.setAccessible(true);
                Object v = f.get(set);
                if (v instanceof ModelLayerLocation loc) {
                    out.add(loc);
                }
            }
            return out;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return List.of();
        }
    }

    /**
     * Resolves a public static field of ModelLayers by name; a missing field or one of another
     * type gives null.
     */
    private static ModelLayerLocation layerByName(String name) {
        try {
            return (ModelLayerLocation) net.minecraft.client.model.geom.ModelLayers.class
                    .getField(name).get(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /** True when the active era predates 26.1's baby models. */
    public static boolean legacyBabiesActive() {
        MinecraftEra era = ClientEraState.getCurrent();
        if (era == null) {
            return false;
        }
        // Legacy babies apply when version 26.1 is not yet available at the active era's timeline
        // index.
        return !EraTimeline.availableAtIndex(NEW_BABY_MODELS_FROM, EraTimeline.indexOf(era));
    }

    /** The legacy baby root for this layer, or null when it doesn't apply. */
    public static net.minecraft.client.model.geom.ModelPart legacyRoot(
            ModelLayerLocation baby, Map<ModelLayerLocation, LayerDefinition> roots) {
        // Ensures entries are loaded before the lookup.
        load();
        Entry entry = ENTRIES.get(baby);
        if (entry == null) {
            return null;
        }
        LayerDefinition adult = roots.get(entry.adult());
        LayerDefinition vanillaBaby = roots.get(baby);
        // Both the adult root and the vanilla baby root must exist in this roots map.
        if (adult == null || vanillaBaby == null) {
            if (INCOMPATIBLE.add(baby.toString())) {
                TheGameThatNeverEnds.LOGGER.info(
                        "[TGTNE] Legacy baby layer {} skipped: adult={} vanillaBaby={}",
                        baby, adult == null ? "MISSING " + entry.adult() : "ok", vanillaBaby == null ? "MISSING" : "ok");
            }
            return null;
        }
        net.minecraft.client.model.geom.ModelPart legacyRoot;
        net.minecraft.client.model.geom.ModelPart vanillaRoot;
        try {
            // The legacy root comes from the transformed adult layer; the vanilla baby is baked
            // only to read its part names.
            legacyRoot = adult.apply(entry.transform()).bakeRoot();
            vanillaRoot = vanillaBaby.bakeRoot();
        } catch (RuntimeException e) {
            if (INCOMPATIBLE.add(baby.toString())) {
                TheGameThatNeverEnds.LOGGER.info(
                        "[TGTNE] Legacy baby layer {} skipped: bake failed {}", baby, e.toString());
            }
            return null;
        }
        // Every part the 26.1 baby mesh defines must exist in the legacy mesh;
        // otherwise skip the replacement (entries marked to skip the guard,
        // such as armor pieces, are not checked).
        Set<String> legacyNames = new java.util.HashSet<>();
        collectNames(legacyRoot, legacyNames);
        Set<String> vanillaNames = new java.util.HashSet<>();
        collectNames(vanillaRoot, vanillaNames);
        // Example: vanilla names {body, head, left_ear} against legacy {body, head} fails;
        // removeAll leaves {left_ear} for the log message.
        if (!entry.skipPartGuard() && !legacyNames.containsAll(vanillaNames)) {
            vanillaNames.removeAll(legacyNames);
            if (INCOMPATIBLE.add(baby.toString())) {
                TheGameThatNeverEnds.LOGGER.info(
                        "[TGTNE] Legacy baby layer {} skipped: 26.1 mesh needs parts the adult mesh does not have {}",
                        baby, vanillaNames);
            }
            return null;
        }
        return legacyRoot;
    }

    /**
     * Collects bare names recursively, not paths, so equal names at different depths count once.
     */
    private static void collectNames(net.minecraft.client.model.geom.ModelPart part, Set<String> into) {
        for (Map.Entry<String, net.minecraft.client.model.geom.ModelPart> e :
                ((ModelPartAccessor) (Object) part).tgtne_children().entrySet()) {
            into.add(e.getKey());
            collectNames(e.getValue(), into);
        }
    }

    /** True when this layer has an entry and the active era uses legacy babies. */
    public static boolean shouldReplace(ModelLayerLocation baby) {
        load();
        // The entry check runs first, so the era lookup happens only for mapped layers.
        return ENTRIES.containsKey(baby) && legacyBabiesActive();
    }

    /** Resource-reload signature contribution. */
    public static String signature() {
        // Returns "?" before the client instance exists; afterwards the string differs on each
        // side of the 26.1 boundary.
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return "?";
        }
        return legacyBabiesActive() ? "legacybabies" : "newbabies";
    }
}
