/*
 * Package-private class with no fields, methods or constructors of its own.
 */
package com.bralevex.library.login.l6;

class Marker {
}
