/*
 * Single-method test that decides whether a given string is accepted.
 */
package app.callbacks2;

public interface StringCheck {
   boolean accepts(String value);
}
