package app.perch.core;

/**
 * Android resource IDs for the core module.
 */
public final class R {
    private R() {}
}
