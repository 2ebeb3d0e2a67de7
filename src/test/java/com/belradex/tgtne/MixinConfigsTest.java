/*
 * Checks that each mixin config names exactly the classes in its source package whose text carries
 * a @Mixin annotation. mixinsIn scans the source files, and listed reads one JSON array from the
 * config on the test classpath. Both return sorted sets, so the comparison ignores order and
 * duplicates.
 */
package com.belradex.tgtne;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import standin.Json;

/** Mixin applies only the classes its config lists, so each config must list its whole package. */
class MixinConfigsTest {

    @Test
    void eachConfigListsEveryMixinInItsPackage() throws IOException {
        assertEquals(mixinsIn("com/belradex/tgtne/mixin"), listed("the-game-that-never-ends.mixins.json", "mixins"));
        assertEquals(mixinsIn("com/belradex/tgtne/client/mixin"),
                listed("the-game-that-never-ends.client.mixins.json", "client"));
    }

    private static TreeSet<String> mixinsIn(String dir) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        try (Stream<Path> files = Files.list(Path.of("src/main/java", dir))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.readString(file).contains("@Mixin(")) {
                    // The class name is the file name without ".java", e.g. FogRendererMixin.java
                    // gives FogRendererMixin.
                    names.add(file.getFileName().toString().replace(".java", ""));
                }
            }
        }
        return names;
    }

    /**
     * A config missing from the classpath fails at readAllBytes on a null stream. A key that is
     * absent or not a string array fails with a NullPointerException or ClassCastException.
     */
    private static TreeSet<String> listed(String config, String key) throws IOException {
        try (InputStream in = MixinConfigsTest.class.getClassLoader().getResourceAsStream(config)) {
            Map<?, ?> json = (Map<?, ?>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            TreeSet<String> names = new TreeSet<>();
            for (Object name : (List<?>) json.get(key)) names.add((String) name);
            return names;
        }
    }
}
