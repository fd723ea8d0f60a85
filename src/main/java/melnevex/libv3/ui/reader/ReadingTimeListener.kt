/*
 * Extends FreemiumTimer so that each reading-time update is logged under the viewer's tag, and
 * time-up does nothing.
 */
package melnevex.libv3.ui.reader

import logging.Logger
import melnevex.libv3.service.freemium.FreemiumTimer

class ReadingTimeListener : FreemiumTimer() {
    override fun onTimeUpdate(time: String) {
        Logger.e(FreemiumViewerMainView.getLogTag(), "onTimeUpdate: on reading counting : $time")
    }

    override fun onTimeUp() {
    }
}
