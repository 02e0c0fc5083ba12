/*
 * Tracks activities in a Stack held by the companion object, so every caller of the lazy singleton
 * shares one stack; addActivity pushes, currentActivity reads the top, and finishAllActivity
 * finishes every entry, then empties the stack.
 */
package tech.evmeto.kuril.utils

import android.app.Activity

import java.util.Stack

class AppManager private constructor() {

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun currentActivity(): Activity {
        // Throws NoSuchElementException when the stack is empty.
        return activityStack.lastElement()
    }

    fun finishActivity(activity: Activity?) {
        activity?.let {
            activityStack.remove(activity)
        }
    }

    fun finishAllActivity() {
        val size = activityStack.size
        for (i in 0 until size) {
            if (activityStack[i] != null) {
                activityStack[i].finish()
            }
        }
        activityStack.clear()
    }

    companion object {
        private val activityStack: Stack<Activity> = Stack()
        val instance: AppManager by lazy { AppManager() }
    }
}
