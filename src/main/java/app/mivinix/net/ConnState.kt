package app.mivinix.net

import app.mivinix.proto.Welcome

/** Состояние WS-соединения. */
sealed interface ConnState {
    /** Ещё не запускали. */
    data object Idle : ConnState

    /** Подключаемся / переподключаемся. */
    data object Connecting : ConnState

    /** Соединение готово. */
    data class Connected(val welcome: Welcome) : ConnState

    /** Ждём следующей попытки переподключения. */
    data class Waiting(val retryAtMs: Long) : ConnState

    /** Нужно обновить приложение. */
    data object UpdateRequired : ConnState
}
