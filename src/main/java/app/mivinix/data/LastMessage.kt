package app.mivinix.data

import app.mivinix.proto.LastMessage
import app.mivinix.proto.Message

/** Convert a full Message to the compact LastMessage, keeping the first 100 characters of text. */
fun Message.toLast() = LastMessage(
    id = id,
    sender_id = sender_id,
    sender_name = sender_name,
    kind = kind,
    text = text.take(100),
    duration_ms = duration_ms,
    created_at_ms = created_at_ms,
)
