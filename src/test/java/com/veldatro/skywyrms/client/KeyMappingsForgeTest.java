package com.veldatro.skywyrms.client;

import com.veldatro.skywyrms.TestGame;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import org.junit.jupiter.api.Test;

/** J27 on Forge (its own JVM: one loader per JVM). */
class KeyMappingsForgeTest {
    @Test
    void keyMappingsReachForge() {
        TestGame.start("forge");
        ClientTickTest.assertModKeys(RegisterKeyMappingsEvent.KEYS);
    }
}
