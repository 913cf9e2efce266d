/*
 * Two editions, and Category.getEdition returns one of their names.
 */
package app.model;

public enum Edition {
    LITE, PRO
}
