/*
 * Checks CodeValidator with a pattern, a fixed length of 10 and the ISBN-10 check digit, and
 * checks the inclusive bounds of the Integer and Double min and max helpers.
 */
package commons.validator.routines;

import commons.validator.routines.checkdigit.ISBN10CheckDigit;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CodeValidatorTest {

    private final CodeValidator isbn10 = new CodeValidator("^([0-9X]+)$", 10, ISBN10CheckDigit.ISBN10_CHECK_DIGIT);

    @Test
    public void isbn10CheckDigit() {
        // Weights 10 down to 1 give 0+27+0+42+24+0+24+3+10+2 = 132, a multiple of 11; changing the
        // last digit to 3 gives 133, which fails.
        assertTrue(isbn10.isValid("0306406152"));
        assertTrue(isbn10.isValid(" 080442957X "));
        assertFalse(isbn10.isValid("0306406153"));
        // The pattern lets an inner X through, so only the check digit can reject it.
        assertFalse(isbn10.isValid("03064061X2"));
        assertFalse(isbn10.isValid(""));
        assertFalse(isbn10.isValid(null));
    }

    @Test
    public void lengthAndPattern() {
        assertFalse(isbn10.isValid("030640615"));
        assertFalse(isbn10.isValid("03064061522"));
        assertFalse(isbn10.isValid("0-306-40615-2"));
        // The expected results show the hyphens are dropped before the length of 10 and the check
        // digit are applied.
        CodeValidator grouped = new CodeValidator("^(\\d{1,5})-(\\d{1,7})-(\\d{1,6})-([0-9X])$", 10, ISBN10CheckDigit.ISBN10_CHECK_DIGIT);
        assertTrue(grouped.isValid("0-306-40615-2"));
        assertFalse(grouped.isValid("0306406152"));
    }

    @Test
    public void minAndMax() {
        assertTrue(IntegerValidator.minValue(5, 5) && IntegerValidator.maxValue(5, 5));
        assertFalse(IntegerValidator.minValue(4, 5));
        assertFalse(IntegerValidator.maxValue(6, 5));
        assertTrue(DoubleValidator.minValue(1.5, 1.5) && DoubleValidator.maxValue(1.5, 1.5));
        assertFalse(DoubleValidator.minValue(1.49, 1.5));
        assertFalse(DoubleValidator.maxValue(1.51, 1.5));
    }
}
