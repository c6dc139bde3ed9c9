// Part of the stand-in backend portal: races, rankings and homework lists.
package stubserver;

class PortalRace {
    static void register(Portal p) {
    }
}
