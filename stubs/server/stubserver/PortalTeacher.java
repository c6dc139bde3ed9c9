// Part of the stand-in backend portal: teacher centre.
package stubserver;

class PortalTeacher {
    static void register(Portal p) {
    }
}
