package io.braneren.bepretty_clientes.flux.actions

/**
 * The base of every action: the stores tell actions apart by their type.
 */
abstract class Action(val type: String)
