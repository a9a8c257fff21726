// Stand-in for the ICE browser's layout box of an embedded object (such as a form control).
package ice.pilots.html4;

public class ObjectBox {
}
