// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

public class BlockState {
    private final BlockBehaviour block;
    private final Map<String, Boolean> values;

    public BlockState(BlockBehaviour block, Map<String, Boolean> values) {
        this.block = block;
        this.values = values;
    }

    public BlockBehaviour getBlock() {
        return block;
    }

    public boolean hasProperty(String property) {
        return values.containsKey(property);
    }

    public Boolean getValue(String property) {
        if (!hasProperty(property)) throw new IllegalArgumentException("Cannot get property " + property);
        return values.get(property);
    }

    /**
     * Adds a property that is absent, where Minecraft's setValue throws for a property the block
     * lacks.
     */
    public BlockState setValue(String property, Boolean value) {
        Map<String, Boolean> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }
}
