/*
 * Settings choices: off, either volume key, or the headset button.
 */
package app.mivinix.data

enum class HardwarePtt { OFF, VOLUME_UP, VOLUME_DOWN, HEADSET }
