/*
 * Hands its vararg arguments, as one array, to c.e during construction.
 */
package com.bralevex.library.login.wrapper

import kotlin.collections.c

class ArrayWrapper(vararg value: Any?) {
     init {
         c.e(value)
     }
}
