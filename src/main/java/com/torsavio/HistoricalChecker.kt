package com.torsavio

import java.util.Observable

/**
 * Finds recordings left from earlier orders: for every order directory under RecordingFileStore's
 * root it tells its observers (HistoryUploader) the order id, so the files get uploaded.
 */
object HistoricalChecker : Observable() {

    fun scanOrders() {
        val dirs = RecordingFileStore.instance.getRootDir().listFiles() ?: return
        for (dir in dirs) {
            if (dir.isDirectory) {
                setChanged()
                notifyObservers(dir.name)
            }
        }
    }
}
