/*
 * Declares an empty abstract class with no members or behavior.
 */
package app.browser;

public abstract class Placeholder {}
