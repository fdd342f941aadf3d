/*
 * The "attempts" record that a failed PIN check leaves: the number of failures, the
 * SystemClock.elapsedRealtime() until which no attempt is taken, and the boot it was counted in.
 * AttemptLimiter.nextState makes it before a request; the reply handler stores it on failure.
 */
package unnamed;

public final class AttemptState {
    public int failures;
    public long untilElapsed;
    public long boot;

    public AttemptState(int failures, long untilElapsed, long boot) {
        this.failures = failures;
        this.untilElapsed = untilElapsed;
        this.boot = boot;
    }
}
