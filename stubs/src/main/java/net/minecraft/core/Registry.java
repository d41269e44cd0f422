// Stand-in for Registry (Minecraft): ids to values in insertion order, plus tag membership.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Registering the same value again under its id is a no-op; another value under a taken id fails. */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        V old = registry.byId.get(id);
        if (old == value) return value;
        // Minecraft's registry rejects any second registration of an id as a duplicate key, even
        // when the value is the same.
        if (old != null) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.holders.put(value, new Holder.Reference<>(registry, ResourceKey.create(registry.key, id), value));
        return value;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> h = holders.get(value);
        return h == null ? null : h.key().identifier();
    }
    public T getValue(Identifier id) { return byId.get(id); }
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public Holder.Reference<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = holders.get(value);
        // Minecraft gives a direct holder for an unregistered value; this stub throws instead.
        if (h == null) throw new IllegalStateException("Unregistered value " + value);
        return h;
    }
    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        T value = byId.get(key.identifier());
        if (value == null) throw new IllegalStateException("Missing key " + key);
        return holders.get(value);
    }

    /** Puts values into a tag (the plain map tags are answered from). */
    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(Arrays.asList(values));
    }
    public Set<T> tagMembers(TagKey<T> tag) { return tags.getOrDefault(tag, Set.of()); }
    public Stream<TagKey<T>> tagsOf(T value) {
        return tags.entrySet().stream().filter(e -> e.getValue().contains(value)).map(Map.Entry::getKey);
    }
}
