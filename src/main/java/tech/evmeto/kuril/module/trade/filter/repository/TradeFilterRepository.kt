package tech.evmeto.kuril.module.trade.filter.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

/**
 * Each repository exposes one paged list, ten items per page, for a tag screen.
 */
interface TradeFilterRepository<T> {
    fun getFilterList(): LiveData<PagedList<T>>

    /**
     * These strings are matched exactly against TradeFilterRepositoryFactory.type. Changing a
     * value, including the spelling "hybirdProduct", sends that type to the fallback branch.
     */
    companion object {
        /**
         * 类别-商品：Goods in category
         */
        const val category = "category"
        /**
         * 3列商品：SPUs in three columns
         */
        const val spuIn3Columns= "spuIn3Columns"
        /**
         * 4列商品：SPUs in four columns
         */
        const val spuIn4Columns = "spuIn4Columns"
        /**
         * 2列帖子：Posts in two columns
         */
        const val postIn2Columns = "postIn2Columns"
        /**
         * 类目-商品：Categories-SPUs
         */
        const val categorySpu = "categorySpu"
        /**
         * 商品：Products
         */
        const val product = "product"
        /**
         * 混合商品：Hybrid products
         */
        const val hybirdProduct = "hybirdProduct"
        /**
         * 商城：Mall
         */
        const val mall = "mall"
    }
}
