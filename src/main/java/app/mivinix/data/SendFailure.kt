package app.mivinix.data

/** Why an outgoing message failed to send. */
enum class SendFailure { NO_CONNECTION, NOT_A_CONTACT, DENIED, RATE_LIMITED, OTHER }
