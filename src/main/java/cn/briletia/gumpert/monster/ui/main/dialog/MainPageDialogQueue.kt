/*
 * Decides which main-page dialog to show next. Each DialogType has one check that returns true if
 * it put up its dialog, and checks run in enum order, TOKEN first. Once a check succeeds, no more
 * run until resetQueue. beginDialogGroup and endDialogGroup hold off checks until the outermost
 * group ends.
 */
package cn.briletia.gumpert.monster.ui.main.dialog

import app.time.AppLogger

object MainPageDialogQueue {

    enum class DialogType {
        TOKEN,
        EVENT,
        SEARCH
    }

    private var nestingDepth = 0

    private var dialogShowing = false

    /**
     * Each slot starts as a check that shows nothing; a later registration of the same type
     * replaces the earlier one.
     */
    private val dialogLogics: Array<() -> Boolean> = Array(DialogType.values().size) { {false} }

    fun registerDialogLogic(type: DialogType, dialogLogic: () -> Boolean) {
        dialogLogics[type.ordinal] = dialogLogic

        // If not in the nest group, popup the dialog if necessary.
        if (nestingDepth == 0) popupNextDialog()
    }

    fun resetQueue() {
        dialogShowing = false
        popupNextDialog()
    }

    fun beginDialogGroup() {
        ++nestingDepth
        AppLogger.logI("DialogQueue", "start " + nestingDepth)
    }

    fun endDialogGroup() {
        --nestingDepth
        AppLogger.logI("DialogQueue", "finish " + nestingDepth)
        if (nestingDepth == 0) {
            popupNextDialog()
        }
    }

    private fun popupNextDialog() {
        if (dialogShowing) return

        AppLogger.logI("DialogQueue", "popupDialog")
        dialogLogics.forEachIndexed { index, dialogLogic ->
            AppLogger.logI("DialogQueue", "popupDialog index =" + index)
            if (dialogLogic()) {
                dialogShowing = true
                // The check that succeeded is cleared so later passes do not show the same dialog
                // again.
                dialogLogics[index] = { false }
                return
            }
        }
    }
}
