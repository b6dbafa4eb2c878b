package app.mivinix.update

/** Ход обновления приложения. */
sealed interface UpdateState {
    data object Idle : UpdateState

    /** [progress] от 0 до 1. */
    data class Downloading(val progress: Float) : UpdateState

    data object Installing : UpdateState

    /** Нет разрешения ставить приложения из этого источника. */
    data object NeedsPermission : UpdateState

    /** [reason] подставляется в текст update_failed. */
    data class Failed(val reason: String) : UpdateState
}
