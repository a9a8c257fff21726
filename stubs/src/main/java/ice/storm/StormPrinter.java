// Stand-in for the ICE browser's printer of a pilot's content.
package ice.storm;

public class StormPrinter {
}
