/*
 * Declares file operations (reading and writing through okio Source and Sink, appending, deleting,
 * renaming, size and existence checks) behind an interface, so any code that takes a FileSystem
 * can be given another implementation; the shared default is a DefaultFileSystem.
 */
package com.bralevex.library.login.filesystem

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import okio.Sink
import okio.Source

interface FileSystem {
    @Throws(FileNotFoundException::class)
    fun source(file: File): Source

    @Throws(FileNotFoundException::class)
    fun sink(file: File): Sink

    @Throws(FileNotFoundException::class)
    fun appendingSink(file: File): Sink

    @Throws(IOException::class)
    fun delete(file: File)

    fun exists(file: File): Boolean

    fun size(file: File): Long

    @Throws(IOException::class)
    fun rename(from: File, to: File)

    @Throws(IOException::class)
    fun deleteContents(directory: File)

    companion object {

        @JvmField
        val instance: FileSystem = DefaultFileSystem()
    }
}
