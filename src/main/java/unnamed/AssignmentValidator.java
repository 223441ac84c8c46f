package unnamed;

import com.sun.jdi.Value;

/**
 * Says why a value may not be assigned to a name, or null where it may.
 */
interface AssignmentValidator {
    String validate(String name, Value value);
}
