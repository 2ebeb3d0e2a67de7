// Stand-in for the host's net.minecraft.resources.Identifier: only what this mod calls (see README, "stubs/").
package net.minecraft.resources;

/** A {@code namespace:path} id. Namespaces allow {@code [a-z0-9_.-]}, paths also {@code /}. */
public final class Identifier {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Throws IllegalArgumentException when either part holds a character ids do not allow. */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // The game throws ResourceLocationException here instead, and its message names the part
        // that holds the bad character.
        Identifier id = tryBuild(namespace, path);
        if (id == null) {
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
        return id;
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** Null when either part is null or holds a character ids do not allow. */
    public static Identifier tryBuild(String namespace, String path) {
        if (namespace == null || path == null || namespace.isEmpty()
                || !valid(namespace, false) || !valid(path, true)) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    private static boolean valid(String s, boolean slashAllowed) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (slashAllowed && c == '/');
            if (!ok) return false;
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
