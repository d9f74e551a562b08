/*
 * Holds a command name and its argument array. Specs are compared by name and by array contents,
 * so two specs whose arguments are equal but stored in separate arrays are equal.
 */
package app.devicecheck;

import java.util.Arrays;
import java.util.Objects;

public final class CommandSpec {

    public final String name;

    public final String[] args;

    public CommandSpec(String name, String[] args) {
        this.name = name;
        this.args = args;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("F1BB877A188659CBFF68DFCD5478")
                + name
                + StringDecoder.decodeWrapped(StringDecoder.wrap("8DE99E6B1181488F"))
                + Arrays.toString(args)
                + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommandSpec)) return false;
        CommandSpec commandSpec = (CommandSpec) o;
        return Objects.equals(name, commandSpec.name) && Arrays.equals(args, commandSpec.args);
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the name's hash plus the content hash of args, or 0 for a null
        // array, so it stays consistent with the content-based equals.
        int result = name.hashCode() * 31;
        result += args == null ? 0 : Arrays.hashCode(args);
        return result;
    }
}
