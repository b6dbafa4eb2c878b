/*
 * Settings choices for the lock screen: all, sender only, or off.
 */
package app.mivinix.data

enum class LockScreen { ALL, SENDER, OFF }
