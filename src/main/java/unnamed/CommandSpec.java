/*
 * Holds a command's name, option set, description and count. All four are set once in the
 * constructor and have no setters. getFlags returns the same EnumSet that was passed in, so
 * changes made to it show up in the spec.
 */
package unnamed;

import java.util.EnumSet;

public class CommandSpec {
    private String name;
    private EnumSet<Option> flags;
    private String description;
    private int count;

    public CommandSpec(String name, EnumSet<Option> flags, String description, int count) {
        this.name = name;
        this.flags = flags;
        this.description = description;
        this.count = count;
    }

    public EnumSet<Option> getFlags() {
        return flags;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
