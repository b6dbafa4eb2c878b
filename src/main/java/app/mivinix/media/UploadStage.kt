package app.mivinix.media

/** Schritt eines laufenden Uploads; ein gelungener Upload verschwindet aus der Liste. */
enum class UploadStage { PREPARING, COMPRESSING, UPLOADING, FAILED }
