/*
 * Members-only piece of the bundled camera library: holds the latest image (pendingResource) and
 * the task queued to process it, both under lock. Nothing analyses the image here, so processing it
 * only closes it.
 */
package unnamed;

public final class ResourceTracker {
    public final Object lock = new Object();
    public Object pendingTask;
    public Resource pendingResource;

    public void process(Resource resource) {
        resource.close();
    }
}
