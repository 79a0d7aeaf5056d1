/*
 * Turns dotted path strings into QualifiedName chains that hang from a single root. It also keeps
 * a set of registered names, to which register adds a name and every ancestor reached through
 * parent.
 */
package com.bralevex.library.login.path

import com.bralevex.library.login.name.QualifiedName

class PathRegistry {
    private val firstColumn: QualifiedName
    private val secondColumn: HashSet<QualifiedName>
    /**
     * An empty path returns the root. Otherwise a non-empty targetPath is joined in front with a
     * dot, and each part becomes a child of the previous one. For example, path "b" with
     * targetPath "a" yields root→a→b. Nothing is added to the registered set here.
     */
    fun resolvePath(path: String, targetPath: String?): QualifiedName {
        if (path == "") {
            return this.firstColumn
        } else {
            val thirdColumn = if (!targetPath.isNullOrEmpty()) {
                "$targetPath.$path"
            } else {
                path
            }
            // split keeps empty pieces, so "a..b" gives a segment with an empty name.
            val fourColumn = thirdColumn.split(".")
            var fifthColumn = this.firstColumn
            for (part in fourColumn) {
                fifthColumn = QualifiedName(part, fifthColumn)
            }
            return fifthColumn
        }
    }

    fun register(path: QualifiedName){
        this.secondColumn.add(path)
        val parent = path.parent
        // Recursion ends at a name whose parent is null; adding a name already in the set changes
        // nothing.
        if (parent != null){
            this.register(parent)
        }
    }

    init {
        this.secondColumn = HashSet()
        firstColumn = QualifiedName.root()
        this.secondColumn.add(this.firstColumn)
    }
}
