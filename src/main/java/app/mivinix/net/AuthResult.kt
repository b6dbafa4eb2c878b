package app.mivinix.net

import app.mivinix.data.Session

/** Результат входа. */
sealed interface AuthResult {
    /** Ожидание результата. */
    data object Pending : AuthResult

    /** Вход удался — сессия готова. */
    data class Success(val session: Session) : AuthResult

    /** Ошибка входа; [code] — код ошибки. */
    data class Failure(val code: String) : AuthResult
}
