/*
 * Three roles, USER, ADMIN and SYSTEM, in that ordinal order.
 */
package unnamed;

enum Role {
    USER,
    ADMIN,
    SYSTEM
}
