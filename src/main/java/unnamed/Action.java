/*
 * A unit of work run against a TaskContext that may throw any exception.
 */
package unnamed;

public interface Action {
    void execute(TaskContext taskContext) throws Exception;
}
