package app.mivinix.media

/** Art einer hochgeladenen Datei; [wire] geht als `kind` in die Upload-Metadaten. */
enum class MediaKind(val wire: String) {
    IMAGE("image"),
    GIF("gif"),
    VIDEO("video"),
}
