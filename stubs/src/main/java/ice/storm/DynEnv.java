// Stand-in for the ICE browser's script environment handed to dynamic property reads.
package ice.storm;

public class DynEnv {
}
