// Stand-in for the ICE browser's script-visible object whose properties are read dynamically.
package ice.storm;

public class DynamicObject {
}
