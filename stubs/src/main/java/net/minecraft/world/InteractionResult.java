// Stand-in for InteractionResult (Minecraft): the outcome of a use/interact.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, FAIL, PASS }
