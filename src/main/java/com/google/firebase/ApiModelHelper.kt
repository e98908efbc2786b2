/*
 * Each method wraps one platform cast, field write or constructor, reachable statically from Java.
 */
package com.google.firebase

import android.media.AudioRouting
import android.view.WindowManager
import dalvik.system.DelegateLastClassLoader
import java.util.Comparator
import java.util.PriorityQueue

// Keeps references to newer platform APIs out of the callers' classes.
object ApiModelHelper {
    @JvmStatic
    fun asAudioRoutingListener(obj: Any): AudioRouting.OnRoutingChangedListener {
        // Throws ClassCastException when obj does not implement the listener.
        return obj as AudioRouting.OnRoutingChangedListener
    }

    @JvmStatic
    fun setLayoutInDisplayCutoutMode(attributes: WindowManager.LayoutParams, mode: Int) {
        attributes.layoutInDisplayCutoutMode = mode
    }

    @JvmStatic
    fun <T> newPriorityQueue(comparator: Comparator<T>): PriorityQueue<T> {
        // Ordering comes from comparator alone; elements need not be Comparable.
        return PriorityQueue(comparator)
    }

    @JvmStatic
    fun newDelegateLastClassLoader(name: String, parent: ClassLoader): DelegateLastClassLoader {
        // Apart from boot classes, loads from the name path before asking parent.
        return DelegateLastClassLoader(name, parent)
    }

    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun noOpAgain() {
    }
}
