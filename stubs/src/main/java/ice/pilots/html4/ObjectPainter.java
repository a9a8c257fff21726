// Stand-in for the ICE browser's interface of a component laid out and painted in a page box.
package ice.pilots.html4;

public interface ObjectPainter {
}
