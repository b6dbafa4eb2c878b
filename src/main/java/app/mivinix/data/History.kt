package app.mivinix.data

import app.mivinix.proto.Message

/** Messages for a conversation, plus whether older pages exist. */
data class History(val messages: List<Message> = emptyList(), val hasOlder: Boolean = false)
