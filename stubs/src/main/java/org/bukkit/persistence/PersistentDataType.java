// Bukkit API stand-in.
package org.bukkit.persistence;

/**
 * Bukkit's interface has two type parameters, primitive and complex.
 */
public final class PersistentDataType<T> {
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<int[]> INTEGER_ARRAY = new PersistentDataType<>(int[].class);

    final Class<T> type;

    private PersistentDataType(Class<T> type) { this.type = type; }
}
