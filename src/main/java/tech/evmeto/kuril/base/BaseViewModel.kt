/*
 * Empty open ViewModel subclass that other screens' view models can extend.
 */
package tech.evmeto.kuril.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
