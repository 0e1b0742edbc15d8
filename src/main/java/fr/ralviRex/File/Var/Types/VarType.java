package fr.ralviRex.File.Var.Types;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type of value that a Var can store. P is the stored value; C is the element type of a list
 * type, or P itself otherwise. The name is written as the type field of each row.
 */
public class VarType<P, C> {

    /** Keyed by name; VarTypes.initializer registers the built-in types. */
    static final Map<String, VarType<?, ?>> types = new ConcurrentHashMap<>();

    private final String name;
    private final Function<P, String> serializer;
    private final Function<String, P> deserializer;
    private final boolean list;

    VarType(@NotNull String name, @NotNull Function<P, String> serializer, @NotNull Function<String, P> deserializer, boolean list) {
        this.name = name;
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.list = list;
    }

    @Nullable
    public static VarType<?, ?> fromString(@NotNull String name) {
        return types.get(name);
    }

    @NotNull
    public String serialize(@NotNull P value) {
        return serializer.apply(value);
    }

    public P deserialize(@NotNull String text) {
        return deserializer.apply(text);
    }

    public boolean isList() {
        return list;
    }

    @Override
    public String toString() {
        return name;
    }
}
