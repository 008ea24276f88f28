package app.about.share.info;

/**
 * Contact address and share text for the about screen, set once the application has started.
 */
public class AboutInfo {
    /**
     * Volatile, so a value set on one thread is seen by readers on any other.
     */
    private static volatile String email;
    private static volatile String shareText;

    public static void setEmail(String value) {
        email = value;
    }

    public static String getEmail() {
        return email;
    }

    public static void setShareText(String value) {
        shareText = value;
    }
}
