/*
 * Receives a request code plus parallel arrays of permissions and their grant results.
 */
package lifecycle;

public interface ActivityPermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results);
}
