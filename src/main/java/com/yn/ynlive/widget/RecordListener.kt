/*
 * Callback pair signalling the start and the stop of recording.
 */
package com.yn.ynlive.widget

interface RecordListener {
    fun startRecord()
    fun stopRecord()
}
