// Part of the stand-in backend portal: my space screens.
package stubserver;

class PortalSpace {
    static void register(Portal p) {
    }
}
