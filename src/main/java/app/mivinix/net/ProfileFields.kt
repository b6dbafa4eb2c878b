package app.mivinix.net

/** Развёрнутый профиль. */
data class ProfileFields(
    val about: String = "",
    val location: String = "",
    val website: String = "",
    val languages: String = "",
    val jobTitle: String = "",
)
