/*
 * A one-method callback that is handed a PermissionSet to act on.
 */
package actions;

public interface PermissionHandler {
    void handle(PermissionSet permissions);
}
