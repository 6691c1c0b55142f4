/*
 * Action carrying the total credits as a Double under LOAD_TOTAL_CREDITS.
 */
package io.braneren.bepretty_clientes.flux.actions

class LoadTotalCredits(val totalCredits: Double): Action(LOAD_TOTAL_CREDITS)
