/*
 * Stand-in of the app's ad service: no ad network is at hand, so no interstitial is ever shown.
 */
package yo.app.view.ads;

public final class InterstitialOwner {
}
