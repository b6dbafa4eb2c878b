/*
 * Three mutually exclusive cases, declared in a fixed order starting from NONE.
 */
package app.mivinix.ui

enum class Links { NONE, IN_TEXT, WHOLE }
