/*
 * Pairs a page tag with a detail of any type, printed as Success(...).
 */
package com.torsavio.module.business.presenters

data class PageSuccess<T> constructor(val pageTag: String, val detail: T ) {
    override fun toString(): String = "Success(pageTag=$pageTag, detail=$detail)"
}
