/*
 * Callbacks for list interaction and for opening a product's details.
 */
package tech.evmeto.kuril.module.mine.homepage.products

interface OnUserProductListFragmentListener {
    fun onListFragmentInteraction()
    fun onDetailClick(productId: String)
}
