/*
 * ISBN-10 check digit as a modulus-11 scheme in which each digit is weighted by its position
 * counted from the right. The rightmost character may be 'X' to stand for ten.
 */
package commons.validator.routines.checkdigit;

public final class ISBN10CheckDigit extends ModulusCheckDigit
{

    public static final CheckDigit ISBN10_CHECK_DIGIT = new ISBN10CheckDigit();

    public ISBN10CheckDigit()
    {
        super(11);
    }

    @Override
    protected final int weightedValue(int charValue, int rightPos)
    {
        // For example, a 7 two places from the right contributes 14.
        return charValue * rightPos;
    }

    @Override
    protected final int toInt(char character, int leftPos, int rightPos)
        throws CheckDigitException
    {
        // Only the rightmost position accepts 'X', and only in uppercase; every other character
        // goes to the base conversion.
        if(rightPos == 1 && character == 'X')
        {
            return 10;
        } else
        {
            return super.toInt(character, leftPos, rightPos);
        }
    }

}
