package com.torsavio.module.basecommon.entity.event

/** Posted when the home page's data should be reloaded (e.g. after a wallet notice). */
class HomePageDataEvent
