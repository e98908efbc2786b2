/*
 * An exception that carries only a message, with no cause.
 */
package ir.tapsell.core.internal

class TapsellException(message: String) : Exception(message)
