package sdk.message;

/**
 * Per-session statistics holder kept by StateHolder; StateHolder.init replaces it with a fresh one.
 */
public final class StatsCounter {
}
