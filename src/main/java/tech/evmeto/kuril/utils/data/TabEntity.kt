/*
 * Plain CustomTabEntity for a tab strip, passing its title and icon resource ints straight
 * through; the icons default to 0 when omitted.
 */
package tech.evmeto.kuril.utils.data

import com.aries.ui.view.tab.listener.CustomTabEntity

data class TabEntity(
    val title: String,
    val selectedIcon: Int = 0,
    val unselectedIcon: Int = 0
) : CustomTabEntity {
    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabUnselectedIcon(): Int {
        return unselectedIcon
    }
}
