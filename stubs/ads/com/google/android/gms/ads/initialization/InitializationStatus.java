/* Stand-in for the Google Mobile Ads SDK (no ad service here): what initialization reports. */
package com.google.android.gms.ads.initialization;

/**
 * Has no members here, unlike the SDK's, which reports each adapter's status.
 */
public class InitializationStatus {
}
