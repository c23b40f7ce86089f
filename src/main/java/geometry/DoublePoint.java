package geometry;

/**
 * A point with double coordinates, as RouteMapView works out the edges of its route band.
 */
public final class DoublePoint {

    public double x;
    public double y;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
