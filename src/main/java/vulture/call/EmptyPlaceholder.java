/*
 * Empty class with no members or behavior.
 */
package vulture.call;

class EmptyPlaceholder {

}
