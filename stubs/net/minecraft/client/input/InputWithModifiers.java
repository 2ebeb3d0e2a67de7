// Stand-in for the host's net.minecraft.client.input.InputWithModifiers: only what this mod calls (see README, "stubs/").
package net.minecraft.client.input;

/** A key or mouse input together with the modifier keys held. */
public interface InputWithModifiers {
}
