package com.veldatro.skywyrms.ability;

import com.veldatro.skywyrms.TestGame;

import org.junit.jupiter.api.Test;

class NeoForgeAbilityKeyTest {
    @Test
    void abilityKeyTravelsThroughNeoForgesPayloadHandler() {
        Riders.holdAbilityKey(TestGame.start("neoforge"));
    }
}
