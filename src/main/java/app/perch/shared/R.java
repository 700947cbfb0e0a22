package app.perch.shared;

/**
 * Android resource IDs for the shared module.
 */
public final class R {
    private R() {}
}
