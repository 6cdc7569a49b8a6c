package com.mivorio.dev532887.app539953;

/**
 * Stand-in for an ad network: it sends nothing and shows no ad.
 */
final class AdNetworkEight extends AdNetwork {
}
