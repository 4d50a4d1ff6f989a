// Stand-in for the ad SDK's MRAIDFunctionProperties (su.velleria.mraid.properties, not served by any
// registry): the MRAID format settings; the tree only ever passes the defaults, so it holds none.
package su.velleria.mraid.properties;

public class MRAIDFunctionProperties {
}
