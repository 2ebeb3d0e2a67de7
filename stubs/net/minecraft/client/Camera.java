// Stand-in for the host's net.minecraft.client.Camera: only what this mod calls (see README, "stubs/").
package net.minecraft.client;

public class Camera {
}
