/*
 * Keeps one app-wide map from a string key to the set of form views registered under that key, so
 * all forms sharing a key can be validated or submitted together. Views are added under a key and
 * removed by key, by view, or both.
 */
package io.braneren.bepretty_clientes.registry

import io.braneren.bepretty_clientes.view.FormView

object FormRegistry {
    val formsMap = mutableMapOf<String, MutableSet<FormView>>()

    public fun validate(key : String): Boolean {
        if(formsMap[key] == null) {
            return true
        } else {
            var result = true
            // An unknown key counts as valid. Because of the short-circuit &&, once one form
            // fails, validate is not called on the forms after it.
            formsMap[key]!!.forEach { form ->
                result = result && form.validate()
            }
            return result
        }
    }

    public fun add(key : String, form: FormView) {
        if (formsMap[key] == null) {
            formsMap[key] = mutableSetOf()
            formsMap[key]!!.add(form)
        } else {
            formsMap[key]!!.add(form)
        }
    }

    fun remove(key: String) {
        formsMap.remove(key)
    }

    fun remove(form: FormView) {
        formsMap.keys.forEach { formsMapKey -> remove(formsMapKey, form) }
    }

    fun remove(key: String, form : FormView) {
        formsMap[key]?.remove(form)
    }

    public fun submit(key: String): MutableMap<String, Any?>? {
        if(formsMap[key] == null) {
            return null
        } else {
            val map: MutableMap<String, Any?> = mutableMapOf()

            // Each form's map is merged in set order, so a later form overwrites an earlier one's
            // value for the same key. Null results are skipped.
            formsMap[key]!!.forEach {
                val value = it.submit()
                value?.let {
                    map.putAll(value)
                }
            }

            return map
        }
    }
}
