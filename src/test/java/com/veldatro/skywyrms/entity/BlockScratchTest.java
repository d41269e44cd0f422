package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.TestGame;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import org.junit.jupiter.api.Test;

class BlockScratchTest {
    int count(TestGame g, net.minecraft.world.level.block.Block b) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-10, 60, -5), new BlockPos(10, 66, 25))) if (g.level.getBlockState(p).is(b)) n++;
        return n;
    }
    @Test
    void explore() {
        for (boolean grief : new boolean[]{true, false}) for (DragonKind k : new DragonKind[]{DragonKind.EMBER, DragonKind.FROST, DragonKind.TIDE}) {
            TestGame g = TestGame.start();
            g.level.getGameRules().set(GameRules.MOB_GRIEFING, grief);
            for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-4, 63, 6), new BlockPos(4, 63, 14))) g.level.setBlockAndUpdate(p.immutable(), (k == DragonKind.FROST ? Blocks.WATER : Blocks.GRASS_BLOCK).defaultBlockState());
            if (k == DragonKind.TIDE) for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-4, 64, 6), new BlockPos(4, 64, 14))) g.level.setBlockAndUpdate(p.immutable(), Blocks.FIRE.defaultBlockState());
            DragonEntity d = g.dragon(k, 0.5, 64, 0.5);
            d.tameTo(g.player.getUUID());
            d.setSaddled(true);
            d.interact(g.player, InteractionHand.MAIN_HAND);
            g.player.setXRot(25);
            d.onAbilityKey(g.player, true);
            g.tick(40);
            System.out.println(k + " grief=" + grief + " fire=" + count(g, Blocks.FIRE) + " ice=" + count(g, Blocks.FROSTED_ICE) + " particles=" + g.level.particles.size());
        }
    }
}
