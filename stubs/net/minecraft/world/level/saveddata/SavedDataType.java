// Stand-in for the host's net.minecraft.world.level.saveddata.SavedDataType: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;

/** Names one kind of saved data: its file id, how to make a fresh one, and how to (de)serialise it. */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec,
                                                 DataFixTypes dataFixType) {
}
