/*
 * Validates codes made only of digits by a weighted sum. Each character becomes its digit value,
 * the subclass weights it by its position counted from the right, and the code passes when the
 * total divides evenly by modulus. Subclasses supply weightedValue and may override toInt.
 */
package commons.validator.routines.checkdigit;

import java.io.Serializable;

public abstract class ModulusCheckDigit
    implements CheckDigit, Serializable
{

    private final int modulus;

    public ModulusCheckDigit(int modulus)
    {
        this.modulus = modulus;
    }

    public boolean isValid(String code)
    {
        if(code == null || code.length() == 0)
        {
            return false;
        }
        try
        {
            int total = 0;
            for(int i = 0; i < code.length(); i++)
            {
                // The last character has rightPos 1; for "123", the '1' at i = 0 gets rightPos 3.
                int rightPos = code.length() - i;
                total += weightedValue(toInt(code.charAt(i), i + 1, rightPos), rightPos);
            }
            // For example, with modulus 10 a weighted total of 20 passes and 21 fails.
            return total % modulus == 0;
        } catch(CheckDigitException e)
        {
            return false;
        }
    }

    protected abstract int weightedValue(int charValue, int rightPos);

    protected int toInt(char character, int leftPos, int rightPos)
        throws CheckDigitException
    {
        // Character.isDigit also accepts non-ASCII digits such as Arabic-Indic ones, and
        // getNumericValue gives their value.
        if(!Character.isDigit(character))
        {
            throw new CheckDigitException("Invalid Character[" + leftPos + "] = '" + character + "'");
        }
        return Character.getNumericValue(character);
    }
}
