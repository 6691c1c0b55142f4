/* Stand-in for MercadoPago px's CardToken: a new card's data and the checks it must pass (the number
   against the brand's prefix, lengths and the Luhn sum, the security code's length, an expiry date
   not past, a holder name, an identification number). Written from this app's calls. */
package com.mercadopago.android.px.model;

import com.mercadopago.android.px.model.exceptions.CardTokenException;

import java.util.Calendar;

public class CardToken {

    private final String cardNumber;
    private final Integer expirationMonth;
    private final Integer expirationYear;
    private final String securityCode;
    private final String cardholderName;
    private final String identificationType;
    private final String identificationNumber;

    public CardToken(String cardNumber, Integer expirationMonth, Integer expirationYear, String securityCode,
                     String cardholderName, String identificationType, String identificationNumber) {
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.securityCode = securityCode;
        this.cardholderName = cardholderName;
        this.identificationType = identificationType;
        this.identificationNumber = identificationNumber;
    }

    public void validateCardNumber(PaymentMethod paymentMethod) throws CardTokenException {
        String number = cardNumber == null ? "" : cardNumber.replace(" ", "");
        boolean lengthFits = false;
        for (int length : paymentMethod.numberLengths) {
            lengthFits |= number.length() == length;
        }
        if (!number.matches("\\d+") || !lengthFits || !number.matches("(?:" + paymentMethod.numberStart + ")\\d*") || !luhn(number)) {
            throw new CardTokenException("card_number");
        }
    }

    public void validateSecurityCode(PaymentMethod paymentMethod) throws CardTokenException {
        if (securityCode == null || !securityCode.matches("\\d{" + paymentMethod.securityCodeLength + "}")) {
            throw new CardTokenException("security_code");
        }
    }

    /** The card is good until the end of its expiry month; a two-digit year is in this century. */
    public boolean validateExpiryDate() {
        if (expirationMonth == null || expirationYear == null || expirationMonth < 1 || expirationMonth > 12) {
            return false;
        }
        int year = expirationYear < 100 ? 2000 + expirationYear : expirationYear;
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return year * 12 + expirationMonth >= thisMonth;
    }

    public boolean validateCardholderName() {
        return cardholderName != null && !cardholderName.trim().isEmpty();
    }

    public boolean validateIdentificationNumber(IdentificationType type) {
        return type.getId().equals(identificationType) && identificationNumber != null
                && identificationNumber.matches("[0-9A-Za-z.-]+");
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
