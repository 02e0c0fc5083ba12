/*
 * Holds a list of product stock entries as an ArrayList subclass typed to its nested item class,
 * and the overridden members only delegate to ArrayList. Each item nests a Product, which nests a
 * Spu. Every field is nullable with a null default, so any of these classes can be built with no
 * arguments and filled in later.
 */
package tech.evmeto.kuril.network

class OnlineProductListModel : ArrayList<OnlineProductListModel.OnlineProductModelItem>(){
    override fun contains(element: OnlineProductModelItem): Boolean {
        return super.contains(element)
    }
    override val size: Int
        get() = super.size
    override fun indexOf(element: OnlineProductModelItem): Int {
        return super.indexOf(element)
    }
    override fun lastIndexOf(element: OnlineProductModelItem): Int {
        return super.lastIndexOf(element)
    }
    override fun remove(element: OnlineProductModelItem): Boolean {
        return super.remove(element)
    }
    override fun removeAt(index: Int): OnlineProductModelItem {
        return super.removeAt(index)
    }
    /**
     * contains, indexOf and remove compare items with this data class's equals over all nine
     * constructor properties.
     */
    data class OnlineProductModelItem(
        var deliveredAmount: Int? = null,
        var frozenAmount: Int? = null,
        var meta: Meta? = null,
        var product: Product? = null,
        var productId: String? = null,
        var sellingAmount: Int? = null,
        var soldAmount: Int? = null,
        var stockAmount: Int? = null,
        var attachments: List<AttachmentModel>? = null,
    ) {
        /**
         * Meta is not a data class, so it compares by reference, and two items holding separate
         * Meta instances are never equal.
         */
        class Meta

        data class Product(
            var flags: String? = null,
            var id: String? = null,
            var owner: UserInfoModel? = null,
            var ownerId: String? = null,
            var specValues: List<SpecValueModel>? = null,
            var spu: Spu? = null,
            var spuId: String? = null,
            var description: String? = null,
            var name: String? = null,
            var attachments: List<AttachmentModel>? = null,
        ) {
            data class Spu(
                var images: List<String>? = null,
                var name: String? = null
            )
        }
    }
}
