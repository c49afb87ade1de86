package tv.floatleft.flicast.solvelor;

/**
 * The sign-in module's build constants, as Android's build writes them: this is a release build.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
