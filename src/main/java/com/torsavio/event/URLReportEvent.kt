package com.torsavio.event

/**
 * Posted when an order recording has been uploaded: url is the file key the upload returned.
 */
class URLReportEvent(val orderId: String, val url: String)
