/*
 * A final class with no fields or methods, so every instance is alike.
 */
package actions;

public final class PermissionSet {
}
