// Stand-in for AttributeMap (Minecraft): an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The entity's instance of the attribute, or null when its type does not have it. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, a -> supplier.hasAttribute(a) ? supplier.createInstance(a) : null);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return supplier.hasAttribute(attribute); }

    public double getValue(Holder<Attribute> attribute) { return existing(attribute).getValue(); }

    private AttributeInstance existing(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return instance;
    }

    /** Saves the base value of each attribute the entity has. */
    public void save(ValueOutput out) {
        for (Holder<Attribute> a : supplier.attributes()) out.putDouble(a.value().getDescriptionId(), existing(a).getBaseValue());
    }

    public void load(ValueInput in) {
        for (Holder<Attribute> a : supplier.attributes()) {
            existing(a).setBaseValue(in.getDoubleOr(a.value().getDescriptionId(), existing(a).getBaseValue()));
        }
    }
}
