package io.braneren.bepretty_clientes.models;

/**
 * Metadata of a search reply; nothing reads its fields.
 */
public class SearchMetadata {
}
