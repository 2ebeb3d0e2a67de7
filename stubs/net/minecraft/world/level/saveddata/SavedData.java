// Stand-in for the host's net.minecraft.world.level.saveddata.SavedData: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.saveddata;

/** Data kept per level and written to the world folder when it has changed. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        dirty = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
