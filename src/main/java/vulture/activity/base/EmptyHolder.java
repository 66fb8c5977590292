/*
 * Declares an empty package-private class with no fields or methods.
 */
package vulture.activity.base;

class EmptyHolder {
}
