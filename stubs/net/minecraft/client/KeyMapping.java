// Stand-in for the host's net.minecraft.client.KeyMapping: only what this mod calls (see README, "stubs/").
package net.minecraft.client;

/**
 * A named key binding that counts presses: {@link #press()} (called by the start for a key press)
 * adds one, and {@link #consumeClick()} answers true once per press not yet consumed.
 */
public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, Category category) {
        // Default key and category are dropped here; Minecraft keeps them to bind and list the
        // key.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Stand-in only: one press of the key. */
    public synchronized void press() {
        clickCount++;
    }

    public synchronized boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** The group a binding is listed under in the controls screen. */
    public enum Category {
        MISC
    }
}
