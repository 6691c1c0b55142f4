package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

/**
 * Gson model for the "extra_info" block of a category search result; nothing reads its fields.
 */
public class ExtraInfoCategory implements Serializable {
}
