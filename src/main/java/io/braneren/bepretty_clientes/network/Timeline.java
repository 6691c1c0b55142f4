/*
 * A page of events that can count how many of its loaded events are unread; it counts only this
 * page's elements, not total_count.
 */
package io.braneren.bepretty_clientes.network;

import io.braneren.bepretty_clientes.models.Event;

public class Timeline extends Page<Event> {

    public Timeline() {
    }

    public int getNotReadAmount() {
        int amount = 0;
        for (int i = 0; i < elements.size(); i++) {
            if (!elements.get(i).is_read) {
                amount++;
            }
        }
        return amount;
    }
}
