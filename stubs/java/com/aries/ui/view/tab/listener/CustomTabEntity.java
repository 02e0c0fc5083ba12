// Stand-in for AriesHoo UIWidget's CustomTabEntity (library not served): one tab of a
// CommonTabLayout, a title and two icon resources (0 = no icon).
package com.aries.ui.view.tab.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
