/*
 * Three fixed choices; declaration order sets each constant's ordinal and entries order.
 */
package app.mivinix.ui

enum class ConvTab { TALK, MEMBERS, HISTORY }
