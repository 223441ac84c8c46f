package unnamed;

/**
 * Marks a value that stands for no value (a name not given one yet).
 */
public interface VirtualMachineMirror {
}
