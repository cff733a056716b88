/*
 * Checked exception for check-digit errors, with or without a message.
 */
package commons.validator.routines.checkdigit;

public final class CheckDigitException extends Exception
{

    public CheckDigitException()
    {
    }

    public CheckDigitException(String msg)
    {
        super(msg);
    }
}
