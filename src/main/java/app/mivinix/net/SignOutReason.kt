package app.mivinix.net

/** Причина разлогина. */
enum class SignOutReason { SESSION_REPLACED, TOKEN_INVALID }
