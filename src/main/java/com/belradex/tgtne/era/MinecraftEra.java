/*
 * Describes one era as an immutable value whose private constructor copies every field from a
 * Builder, so an era can only be made through builder(...), then optional features, fog, sky and
 * maxBuildY calls, then build(). The five arguments of builder(...) are fixed there. Everything
 * else has a default: no features, fog and sky of 0, 0, 0, and the modern build height. Other code
 * asks about an era through has(...), and its colour and height getters.
 */
package com.belradex.tgtne.era;

import java.util.EnumSet;
import java.util.Set;

/**
 * One simulated game era: its id, the launcher version it stands for, its gameplay features and
 * its fog and sky colours. Immutable; built once by {@link EraRegistry} through {@link #builder}.
 */
public final class MinecraftEra {

    /** Build height of the modern game, used by every era that does not set its own. */
    private static final int MODERN_MAX_BUILD_Y = 320;

    /** The HUD badge of an era. */
    public enum EraType { CLASSIC, ALPHA, BETA, RELEASE, APRIL_FOOLS, FICTIONAL }

    private final String id;
    private final String displayName;
    private final String versionManifestId;
    private final EraType type;
    private final int order;
    private final Set<EraFeature> features;
    private final int fogR, fogG, fogB;
    private final int skyR, skyG, skyB;
    private final int maxBuildY;

    private MinecraftEra(Builder b) {
        this.id = b.id;
        this.displayName = b.displayName;
        this.versionManifestId = b.versionManifestId;
        this.type = b.type;
        this.order = b.order;
        // A copy, so the builder cannot change a built era.
        this.features = EnumSet.copyOf(b.features);
        this.fogR = b.fogR;
        this.fogG = b.fogG;
        this.fogB = b.fogB;
        this.skyR = b.skyR;
        this.skyG = b.skyG;
        this.skyB = b.skyB;
        this.maxBuildY = b.maxBuildY;
    }

    public static Builder builder(String id, String displayName, String versionManifestId, EraType type, int order) {
        return new Builder(id, displayName, versionManifestId, type, order);
    }

    public String id()                { return id; }
    public String displayName()       { return displayName; }
    /** The launcher manifest id of the version this era stands for, e.g. "b1.7.3". */
    public String versionManifestId() { return versionManifestId; }
    public EraType type()             { return type; }
    /**
     * Answers from the era's own copy, so features added to the builder after build() never change
     * it.
     */
    public boolean has(EraFeature feature) { return features.contains(feature); }
    /** First Y at which blocks can no longer be placed (exclusive top). */
    public int maxBuildY()            { return maxBuildY; }
    /** Fog colour components, 0–255. */
    public int fogColorR()            { return fogR; }
    public int fogColorG()            { return fogG; }
    public int fogColorB()            { return fogB; }

    @Override
    public String toString() {
        return id;
    }

    public static final class Builder {
        private final String id;
        private final String displayName;
        private final String versionManifestId;
        private final EraType type;
        private final int order;
        private final EnumSet<EraFeature> features = EnumSet.noneOf(EraFeature.class);
        private int fogR, fogG, fogB;
        private int skyR, skyG, skyB;
        /**
         * Kept for eras that never call maxBuildY(y); a later call overwrites it, and the last
         * call wins.
         */
        private int maxBuildY = MODERN_MAX_BUILD_Y;

        private Builder(String id, String displayName, String versionManifestId, EraType type, int order) {
            this.id = id;
            this.displayName = displayName;
            this.versionManifestId = versionManifestId;
            this.type = type;
            this.order = order;
        }

        /**
         * Adds to the set rather than replacing it, so several calls accumulate, and a feature
         * listed twice is kept once.
         */
        public Builder features(EraFeature... list) {
            for (EraFeature f : list) features.add(f);
            return this;
        }

        /**
         * Values are stored as given, with no clamping to the 0–255 range; an era that never calls
         * fog keeps 0, 0, 0.
         */
        public Builder fog(int r, int g, int b) {
            fogR = r;
            fogG = g;
            fogB = b;
            return this;
        }

        public Builder sky(int r, int g, int b) {
            skyR = r;
            skyG = g;
            skyB = b;
            return this;
        }

        public Builder maxBuildY(int y) {
            maxBuildY = y;
            return this;
        }

        /**
         * Each call makes a new era with its own copy of the features, so one builder can build
         * several eras that share no state.
         */
        public MinecraftEra build() {
            return new MinecraftEra(this);
        }
    }
}
