// Part of the stand-in backend portal: textbooks, course packages, hot lessons, progress.
package stubserver;

class PortalLearn {
    static void register(Portal p) {
    }
}
