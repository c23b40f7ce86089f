/*
 * Holds one popup menu row: an icon resource id, which MenuAdapter treats as 0 when negative, and
 * the label text.
 */
package app.popup;

public final class MenuItem2 {
  public final int iconRes;
  public final String text;

  public MenuItem2(int resId, String text) {
    this.iconRes = resId;
    this.text = text;
  }
}
