// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }
    public void put(String key, Tag value) { values.put(key, value); }
    public void putByte(String key, byte value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putIntArray(String key, int[] value) { values.put(key, value); }
    public byte getByte(String key) { return values.get(key) instanceof Byte b ? b : 0; }
    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int[] getIntArray(String key) { return values.get(key) instanceof int[] a ? a : new int[0]; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        return values.get(key) instanceof ListTag list && list.stream().allMatch(t -> t.getId() == elementType) ? list : new ListTag();
    }

    public boolean contains(String key, int type) {
        Object v = values.get(key);
        // Byte, string and int-array entries never match here. In Minecraft they do, and type 99
        // matches any number.
        return type == (v instanceof Tag t ? t.getId() : v instanceof Integer ? TAG_INT : -1);
    }
}
