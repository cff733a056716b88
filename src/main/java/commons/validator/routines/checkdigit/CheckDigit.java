/*
 * Contract for deciding whether a code passes a check-digit rule.
 */
package commons.validator.routines.checkdigit;

public interface CheckDigit
{

    boolean isValid(String code);
}
