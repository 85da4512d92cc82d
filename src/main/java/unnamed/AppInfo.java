/*
 * A holder for AppEntry, a mutable record whose fields callers fill in directly.
 */
package unnamed;

/**
 * What the app lists know of an application.
 */
public final class AppInfo
{

    public static class AppEntry
    {
        public String label;
        public String packageName;
        public String className;
    }

}
