package com.mivorio.dev532887.app539953;

/**
 * Stand-in for the LeadBolt ad network: it sends nothing and shows no ad.
 */
final class LeadBoltNetwork extends AdNetwork {
}
