// Stand-in for the host's net.minecraft.network.chat.Component: only what this mod calls (see README, "stubs/").
package net.minecraft.network.chat;

/** A piece of text. A translatable one keeps its key as its text (the stand-in has no language files). */
public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatable(String key) {
        return new Component(key);
    }

    public static Component empty() {
        return new Component("");
    }

    public String getString() {
        return text;
    }

    /**
     * This gives the bare text, unlike the game, whose components print their contents and style.
     */
    @Override
    public String toString() {
        return text;
    }
}
