/*
 * Callback interface with two parameterless hooks, play and stop, for implementers.
 */
package com.yn.ynlive.widget

interface PlayListener {
    fun play()

    fun stop()
}
