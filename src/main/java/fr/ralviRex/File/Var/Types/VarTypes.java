/*
 * Declares the built-in value types, each pairing a name with text conversions. initializer puts
 * them in VarType's registry keyed by that name, so a type field read back from a file can be
 * looked up again with fromString.
 */
package fr.ralviRex.File.Var.Types;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class VarTypes {

    public static final VarType<java.util.UUID, java.util.UUID> UUID =
            new VarType<>("UUID", java.util.UUID::toString, java.util.UUID::fromString, false);

    // Elements are joined by commas, never by the row separator; an empty list is an empty text.
    public static final VarType<List<java.util.UUID>, java.util.UUID> UUID_LIST = new VarType<>("UUID_LIST",
            list -> list.stream().map(java.util.UUID::toString).collect(Collectors.joining(",")),
            text -> text.isEmpty() ? List.of() : Arrays.stream(text.split(",")).map(java.util.UUID::fromString).toList(),
            true);

    private VarTypes() {
    }

    /**
     * Entries are keyed by toString, which returns the type's name, and registering again replaces
     * the entry.
     */
    public static void initializer() {
        for (VarType<?, ?> type : List.of(UUID, UUID_LIST)) VarType.types.put(type.toString(), type);
    }
}
