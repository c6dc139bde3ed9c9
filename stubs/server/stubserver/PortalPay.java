// Part of the stand-in backend portal: goods, orders and expiry.
package stubserver;

class PortalPay {
    static void register(Portal p) {
    }
}
