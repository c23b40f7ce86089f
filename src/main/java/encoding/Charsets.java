package encoding;

import java.nio.charset.Charset;

public abstract class Charsets {
  /**
   * forName throws for unsupported names, but every Java platform must support UTF-8.
   */
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  // The other standard charsets are looked up too, but not kept.
  static {
    Charset.forName("UTF-16");
    Charset.forName("UTF-16BE");
    Charset.forName("UTF-16LE");
    Charset.forName("US-ASCII");
    Charset.forName("ISO-8859-1");
  }
}
