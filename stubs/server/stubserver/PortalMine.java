// Part of the stand-in backend portal: mine tab, settings, friends, message boards.
package stubserver;

class PortalMine {
    static void register(Portal p) {
    }
}
