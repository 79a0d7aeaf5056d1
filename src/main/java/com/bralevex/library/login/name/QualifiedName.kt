/*
 * Hierarchical name kept as a chain of parent links, printed dot-separated, with equality and hash
 * over the whole chain. isWithin(p) is true when this equals p or any ancestor of p: with b =
 * QualifiedName("b", a), a.isWithin(b) is true but b.isWithin(a) is false.
 */
package com.bralevex.library.login.name

class QualifiedName(private val name: String, val parent: QualifiedName? = null) {
    fun create(name: String = this.name, parent: QualifiedName? = this.parent): QualifiedName {
        return QualifiedName(name, parent)
    }

    fun isWithin(p: QualifiedName) : Boolean {
        return if (this.equals(p)) {
            true
        } else {
            p.parent?.let { isWithin(it) } ?: false
        }
    }

    override fun toString(): String {
        // A root parent prints as "", so no leading dot is added.
        val p = parent?.toString() ?: ""
        if (p.isNotEmpty()) {
            return "${p}.${name}"
        } else {
            return name
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QualifiedName) return false
        return name == other.name && parent == other.parent
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + (parent?.hashCode() ?: 0)
    }

    companion object {
        fun root(): QualifiedName {
            return QualifiedName("")
        }
    }
}
