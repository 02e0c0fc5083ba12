/*
 * Gives ArrayList<ConfigIAItemModel> its own type name; each override here only forwards to
 * ArrayList, so it behaves like a plain list.
 */
package tech.evmeto.kuril.network

@Suppress("unused")
class ConfigIAModel : ArrayList<ConfigIAItemModel>() {
    override val size: Int get() = super.size
    override fun lastIndexOf(element: ConfigIAItemModel): Int {
        return super.lastIndexOf(element)
    }

    /**
     * indexOf, contains and remove match items by data class equality, which ignores the
     * body-declared id.
     */
    override fun indexOf(element: ConfigIAItemModel): Int {
        return super.indexOf(element)
    }

    override fun contains(element: ConfigIAItemModel): Boolean {
        return super.contains(element)
    }

    override fun removeAt(index: Int): ConfigIAItemModel {
        return super.removeAt(index)
    }

    override fun remove(element: ConfigIAItemModel): Boolean {
        return super.remove(element)
    }
}
