/*
 * Loads the build of one dragon kind from a JSON file on the classpath and keeps it in a per-kind
 * cache. The file gives texture size, render scale, seat, box size, mouth bone and point, an
 * optional sit drop, and a list of parts with their cubes. Rotations are turned into radians while
 * loading. Parts must be listed after their parents. The size helpers scale the raw values by the
 * render scale, and DragonRig walks the parts list and byName to rebuild a skeleton.
 */
package com.veldatro.skywyrms.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parsed build of one dragon kind, loaded from its geo json and cached per kind.
 */
public final class GeoData {
    /**
     * One named bone: pivot in px, py and pz, its rotation, and the name of its parent, which is
     * null for a root.
     */
    public static final class Part {
        public String name;
        public String parent;
        public float px;
        public float py;
        public float pz;
        /** Rotation about X, in radians. */
        public float rx;
        /** Rotation about Y, in radians. */
        public float ry;
        /** Rotation about Z, in radians. */
        public float rz;
        public final List<Cube> cubes = new ArrayList<>();
    }

    /** One box inside a part. */
    public static final class Cube {
        public float x;
        public float y;
        public float z;
        public float w;
        public float h;
        public float d;
        public float inflate;
        public int u;
        public int v;
        public boolean mirror;
    }

    /**
     * Read and written only inside the synchronized get. It holds one entry per kind, and entries
     * are never removed.
     */
    private static final Map<DragonKind, GeoData> CACHE = new EnumMap<>(DragonKind.class);

    public final DragonKind kind;
    public final int textureWidth;
    public final int textureHeight;
    public final float scale;
    /** The seat position, 1/16 units. */
    public final float seatX;
    public final float seatY;
    public final float seatZ;
    public final float bboxWidth;
    public final float bboxHeight;
    public final String mouthBone;
    /** The mouth point in the mouth bone's local space, 1/16 units. */
    public final float mouthX;
    public final float mouthY;
    public final float mouthZ;
    /** How far the body drops when sitting; 14 when not given. */
    public final float sitDrop;
    /** Parents first. */
    public final List<Part> parts = new ArrayList<>();
    public final Map<String, Part> byName = new LinkedHashMap<>();

    private GeoData(DragonKind kind, JsonObject json) {
        this.kind = kind;

        // A required key that is missing, or an array that is too short, makes the constructor
        // throw. Because get caches only after construction succeeds, a partial build is never
        // stored.
        JsonArray tex = json.getAsJsonArray("texture_size");
        this.textureWidth = tex.get(0).getAsInt();
        this.textureHeight = tex.get(1).getAsInt();

        this.scale = json.get("scale").getAsFloat();
        // Seat and mouth_local need at least three numbers and bbox needs at least two; any extra
        // entries are ignored.
        float[] seat = floats(json.getAsJsonArray("seat"));
        this.seatX = seat[0];
        this.seatY = seat[1];
        this.seatZ = seat[2];
        float[] bbox = floats(json.getAsJsonArray("bbox"));
        this.bboxWidth = bbox[0];
        this.bboxHeight = bbox[1];
        this.mouthBone = json.get("mouth_bone").getAsString();
        float[] mouth = floats(json.getAsJsonArray("mouth_local"));
        this.mouthX = mouth[0];
        this.mouthY = mouth[1];
        this.mouthZ = mouth[2];
        // sit_drop is optional and defaults to 14 when the key is absent.
        this.sitDrop = json.has("sit_drop") ? json.get("sit_drop").getAsFloat() : 14.0F;

        for (JsonElement element : json.getAsJsonArray("parts")) {
            JsonObject p = element.getAsJsonObject();
            Part part = new Part();
            part.name = p.get("name").getAsString();
            // The parent key must be present; a JSON null marks a root part.
            part.parent = p.get("parent").isJsonNull() ? null : p.get("parent").getAsString();
            float[] pivot = floats(p.getAsJsonArray("pivot"));
            part.px = pivot[0];
            part.py = pivot[1];
            part.pz = pivot[2];
            float[] rot = floats(p.getAsJsonArray("rotation"));
            // Stored in degrees; the runtime works in radians.
            part.rx = (float) Math.toRadians(rot[0]);
            part.ry = (float) Math.toRadians(rot[1]);
            part.rz = (float) Math.toRadians(rot[2]);

            for (JsonElement ce : p.getAsJsonArray("cubes")) {
                JsonObject c = ce.getAsJsonObject();
                Cube cube = new Cube();
                float[] origin = floats(c.getAsJsonArray("origin"));
                float[] size = floats(c.getAsJsonArray("size"));
                JsonArray uv = c.getAsJsonArray("uv");
                cube.x = origin[0];
                cube.y = origin[1];
                cube.z = origin[2];
                cube.w = size[0];
                cube.h = size[1];
                cube.d = size[2];
                cube.u = uv.get(0).getAsInt();
                cube.v = uv.get(1).getAsInt();
                // Inflate defaults to 0 and mirror to false when their keys are absent.
                cube.inflate = c.has("inflate") ? c.get("inflate").getAsFloat() : 0.0F;
                cube.mirror = c.has("mirror") && c.get("mirror").getAsBoolean();
                part.cubes.add(cube);
            }

            // Parents must come before their children
            if (part.parent != null && !this.byName.containsKey(part.parent)) {
                throw new IllegalStateException(
                        "geo " + kind.id() + ": part " + part.name + " appears before its parent " + part.parent);
            }
            this.parts.add(part);
            // A repeated name replaces the earlier entry in byName, while parts keeps both.
            this.byName.put(part.name, part);
        }
    }

    private static float[] floats(JsonArray array) {
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.get(i).getAsFloat();
        }
        return out;
    }

    /**
     * The first call for a kind reads /assets/skywyrms/dragon_geo/<id>.json, for example
     * frost_wyrm.json. A missing resource or a read error throws IllegalStateException. A failed
     * load is not cached, so a later call tries again.
     */
    public static synchronized GeoData get(DragonKind kind) {
        GeoData data = CACHE.get(kind);
        if (data == null) {
            String path = "/assets/skywyrms/dragon_geo/" + kind.id() + ".json";
            try (InputStream in = GeoData.class.getResourceAsStream(path)) {
                if (in == null) {
                    throw new IllegalStateException("missing " + path);
                }
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    data = new GeoData(kind, JsonParser.parseReader(reader).getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + path, e);
            }
            CACHE.put(kind, data);
        }
        return data;
    }

    /** Seat height above the origin, in blocks. */
    public float seatHeight() {
        // Converts the seat's y into blocks by measuring it from 24 units and applying the render
        // scale. For example, seatY 8 at scale 1.5 gives (24 - 8) / 16 × 1.5 = 1.5.
        return (24.0F - this.seatY) / 16.0F * this.scale;
    }

    /**
     * The raw width is multiplied by the same render scale, so a width of 2 at scale 1.5 gives 3.
     */
    public float hitboxWidth() {
        return this.bboxWidth * this.scale;
    }

    public float hitboxHeight() {
        return this.bboxHeight * this.scale;
    }
}
