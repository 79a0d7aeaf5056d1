/*
 * Builds Moshi instances with the BigDecimal adapter already added, and exposes the builder.
 */
package com.bralevex.library.util.json

import com.squareup.moshi.Moshi

object MoshiFactory {
    fun builder(): Moshi.Builder = Moshi.Builder().add(BigDecimalAdapter)
    fun build() = builder().build()
}
