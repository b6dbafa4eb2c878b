package app.mivinix.media

/** Warum ein Upload in [UploadStage.FAILED] endete. */
enum class UploadError { UNSUPPORTED, NETWORK, SEND, TOO_LARGE, TOO_LONG, QUOTA }
