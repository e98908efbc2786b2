/*
 * Pairs the shared config with the courier, so config callbacks reach both through one object.
 */
package ir.tapsell.core

import ir.tapsell.core.internal.CoreConfig

class TapsellConfigProvider(val config: CoreConfig, val networkCourier: NetworkCourier)
