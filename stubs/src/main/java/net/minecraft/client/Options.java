// Stand-in for Options (Minecraft): the vanilla movement keys and the camera perspective.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Only three movement keys and the camera type; the real Options holds every setting.
 */
public class Options {
    public final KeyMapping keyJump = key("key.jump", "key.keyboard.space");
    public final KeyMapping keyShift = key("key.sneak", "key.keyboard.left.shift");
    public final KeyMapping keySprint = key("key.sprint", "key.keyboard.left.control");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, String key) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, InputConstants.getKey(key).getValue(), KeyMapping.Category.MOVEMENT);
    }

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
}
