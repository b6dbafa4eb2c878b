/*
 * Selects which device path plays received audio.
 */
package app.mivinix.data

enum class AudioOutput { SPEAKER, EARPIECE }
