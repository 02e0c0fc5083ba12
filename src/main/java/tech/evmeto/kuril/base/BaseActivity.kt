package tech.evmeto.kuril.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Parent of the app's activities; MyApplication registers every activity with AppManager.
 */
open class BaseActivity : AppCompatActivity()
