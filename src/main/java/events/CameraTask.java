/*
 * Carries an int kind and an untyped task object, both fixed at construction, as a Runnable.
 */
package events;

// Posted when no other app took an address; the page keeps it.
public final class CameraTask implements Runnable {
    public final int kind;
    public final Object task;

    public CameraTask(int kind, Object task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
    }
}
