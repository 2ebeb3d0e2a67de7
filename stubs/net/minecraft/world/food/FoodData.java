// Stand-in for the host's net.minecraft.world.food.FoodData: only what this mod calls (see README, "stubs/").
package net.minecraft.world.food;

/** A player's food level (0-20) and saturation; nothing drains them here. */
public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0f;

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
