/*
 * Declares an empty package-private class with no fields or methods.
 */
package vulture.service.proxy;

class ProxyPlaceholder {

}
