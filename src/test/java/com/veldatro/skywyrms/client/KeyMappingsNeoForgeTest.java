package com.veldatro.skywyrms.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldatro.skywyrms.TestGame;
import java.util.List;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.junit.jupiter.api.Test;

/** J27 on NeoForge (its own JVM: one loader per JVM), which also registers the category. */
class KeyMappingsNeoForgeTest {
    @Test
    void keyMappingsReachNeoForge() {
        TestGame.start("neoforge");
        assertEquals(List.of(ModKeys.CATEGORY), RegisterKeyMappingsEvent.CATEGORIES);
        ClientTickTest.assertModKeys(RegisterKeyMappingsEvent.KEYS);
    }
}
