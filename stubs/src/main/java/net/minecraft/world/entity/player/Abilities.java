// Stand-in for Abilities (Minecraft): a player's game-mode flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild, mayBuild = true;
    public float flyingSpeed = 0.05F;
}
