/*
 * Ignores any success value, null included, when marking messages read.
 */
package com.torsavio.module.business.presenters

object SetReadSuccessNoOp : (Any?) -> Unit {
    override fun invoke(p1: Any?) {}
}
