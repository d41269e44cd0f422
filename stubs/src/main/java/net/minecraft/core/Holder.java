// Stand-in for Holder (Minecraft): a registry entry with its key and tags.
package net.minecraft.core;

import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    boolean is(TagKey<T> tag);
    boolean is(ResourceKey<T> key);
    Stream<TagKey<T>> tags();

    /** An entry of a {@link Registry}; tags are answered by the registry's tag map. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public T value() { return value; }
        @Override public boolean is(TagKey<T> tag) { return registry.tagMembers(tag).contains(value); }
        @Override public boolean is(ResourceKey<T> other) { return key.equals(other); }
        @Override public Stream<TagKey<T>> tags() { return registry.tagsOf(value); }
    }
}
