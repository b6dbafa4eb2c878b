package app.mivinix.net

/** Версия протокола. */
const val PROTOCOL_VERSION = 1
