// Part of the stand-in backend portal: word and sentence achievements.
package stubserver;

class PortalSpeech {
    static void register(Portal p) {
    }
}
