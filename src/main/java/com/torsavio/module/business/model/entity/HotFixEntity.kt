package com.torsavio.module.business.model.entity

/**
 * Body of the TCP hotfix push (-999). It carries nothing the app reads.
 */
class HotFixEntity
