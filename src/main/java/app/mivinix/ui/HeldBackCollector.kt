package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.audio.Incoming
import kotlinx.coroutines.flow.FlowCollector

/** Stores each held-back event in the state. */
class HeldBackCollector(private val heldBack: MutableState<Incoming?>) : FlowCollector<Incoming> {
    override suspend fun emit(value: Incoming) {
        // Only the latest event is kept; each one overwrites the previous.
        heldBack.value = value
    }
}
