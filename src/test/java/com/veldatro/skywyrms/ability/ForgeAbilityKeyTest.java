package com.veldatro.skywyrms.ability;

import com.veldatro.skywyrms.TestGame;

import org.junit.jupiter.api.Test;

class ForgeAbilityKeyTest {
    @Test
    void abilityKeyTravelsThroughForgesChannel() {
        Riders.holdAbilityKey(TestGame.start("forge"));
    }
}
