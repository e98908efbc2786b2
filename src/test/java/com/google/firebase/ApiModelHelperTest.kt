/*
 * Checks under Robolectric, so that platform classes behave, that each ApiModelHelper call passes
 * straight through to the platform. The calls cover a cast that returns the same listener or
 * throws ClassCastException, a cutout mode setter, a priority queue that keeps the given
 * comparator, and a class loader that keeps the given parent. The two no-op calls need only not
 * throw.
 */
package com.google.firebase

import android.media.AudioRouting
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiModelHelperTest {

    @Test
    fun platformCallsGoThrough() {
        val listener = AudioRouting.OnRoutingChangedListener { }
        assertSame(listener, ApiModelHelper.asAudioRoutingListener(listener))
        assertThrows(ClassCastException::class.java) { ApiModelHelper.asAudioRoutingListener(Any()) }

        val attributes = WindowManager.LayoutParams()
        ApiModelHelper.setLayoutInDisplayCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, attributes.layoutInDisplayCutoutMode)

        val queue = ApiModelHelper.newPriorityQueue(Comparator.reverseOrder<Int>())
        queue.addAll(listOf(1, 3, 2))
        // Reverse order puts the largest first, so 1, 3, 2 polls out as 3, 2, 1.
        assertEquals(listOf(3, 2, 1), List(3) { queue.poll() })

        val parent = javaClass.classLoader!!
        assertSame(parent, ApiModelHelper.newDelegateLastClassLoader("", parent).parent)

        ApiModelHelper.noOp()
        ApiModelHelper.noOpAgain()
    }
}
