/*
 * Action carrying nullable free-text notes, tagged with SET_NOTES type.
 */
package io.braneren.bepretty_clientes.flux.actions

class SetNotes(val notes: String?): Action(SET_NOTES)
