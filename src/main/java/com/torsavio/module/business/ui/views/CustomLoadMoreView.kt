package com.torsavio.module.business.ui.views

/**
 * The load-more footer some lists name CustomLoadMoreView; it is the same view as [LoadMoreView].
 */
typealias CustomLoadMoreView = LoadMoreView
