// Stand-in for AriesHoo UIWidget's OnTabSelectListener (library not served): told when the user
// taps a tab that is not selected (onTabSelect) or the selected one (onTabReselect).
package com.aries.ui.view.tab.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
