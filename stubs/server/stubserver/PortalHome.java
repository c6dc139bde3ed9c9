// Part of the stand-in backend portal: home tab, notice tab, avatar and profile.
package stubserver;

class PortalHome {
    static void register(Portal p) {
    }
}
