// Stand-in for Tencent TUIKit's BaseFragment (library not served): a plain AndroidX Fragment.
package com.tencent.qcloud.tim.uikit.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
