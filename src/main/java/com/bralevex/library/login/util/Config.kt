/*
 * Declares a class that does not keep its constructor value, with an empty Defaults companion.
 */
package com.bralevex.library.login.util

class Config(value: Int) {

    companion object Defaults
}
