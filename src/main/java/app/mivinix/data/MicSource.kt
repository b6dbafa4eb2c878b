/*
 * Which microphone to record from: the phone's own, or a Bluetooth one.
 */
package app.mivinix.data

enum class MicSource { PHONE, BLUETOOTH }
