/*
 * An Action that closes its resource when executed; any exception from close propagates out of
 * execute to the caller.
 */
package unnamed;


public final class CloseAction implements Action {
    public final byte kind;
    public final Resource resource;

    public CloseAction(Resource owner, Resource resource, byte kind) {
        this.kind = kind;
        this.resource = resource;
    }

    @Override
    public final void execute(TaskContext taskContext) throws Exception {
        // Every kind, zero or otherwise, ends by closing the same resource.
        switch (this.kind) {
            case 0:
                this.resource.close();
                return;
            default:
                this.resource.close();
                return;

        }

    }
}
