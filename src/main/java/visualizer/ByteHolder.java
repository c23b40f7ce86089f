/*
 * Holds a byte array and a fixed mode; getData returns that array whatever the mode is.
 */
package visualizer;

public final class ByteHolder {
  public byte[] data;
  public final int mode;

  public final byte[] getData() {
    switch (this.mode) {
      case 0:
        return this.data;
      default:
        return this.data;
    }
  }

  public ByteHolder(int m) {
    this.mode = m;
  }
}
