/*
 * Empty interface that declares no members and adds nothing to the types that implement it.
 */
package com.torsavio.module.business.mvp.contract;

public interface ContractMarker {
    // 标记
}
