package app.mivinix.media

import app.mivinix.data.Conv

/** Ein Eintrag in [MediaUploads.pending]; [progress] läuft 0..1 je Schritt. */
data class PendingUpload(
    val id: Long,
    val conv: Conv,
    val kind: MediaKind,
    val stage: UploadStage,
    val progress: Float = 0f,
    val error: UploadError? = null,
)
