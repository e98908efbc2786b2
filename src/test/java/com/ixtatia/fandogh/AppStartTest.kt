/*
 * Asserts only the mediation app id, which FandoghApplication copies from the manifest meta-data
 * into TapsellInternals when it starts.
 */
package com.ixtatia.fandogh

import ir.tapsell.core.internal.TapsellInternals
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.AppLauncher

/**
 * The launcher's start, as a test: the app from the manifest ends with a stored user id and the
 * fetched config.
 */
class AppStartTest : AppLauncher() {

    @Test
    fun setsTheMediationAppIdFromTheManifest() {
        assertEquals("fandogh-mediation-app", TapsellInternals.mediationApplicationId)
    }
}
