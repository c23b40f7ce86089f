/*
 * Immutable pair of float dimensions with value equality, a hash built from both raw bit patterns,
 * and a text form such as 3.0x4.5.
 */
package geometry;

public final class SizeF {

    public final float width;

    public final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;

        if (this == o) return true;

        if (o instanceof SizeF) {
            SizeF rhs = (SizeF) o;
            return width == rhs.width && height == rhs.height;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so 2x3 and 3x2 get the same hash code, while equals still tells them
        // apart.
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
