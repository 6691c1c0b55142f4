/* Stand-in for MercadoPago px's ApiException: the service's refusal, one cause per failed check
   (its code names the field). */
package com.mercadopago.android.px.model.exceptions;

import java.util.ArrayList;
import java.util.List;

public class ApiException {

    public static class Cause {
        private final String code;

        public Cause(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private final List<Cause> cause = new ArrayList<>();

    public ApiException(List<String> codes) {
        for (String code : codes) {
            cause.add(new Cause(code));
        }
    }

    public List<Cause> getCause() {
        return cause;
    }
}
