/*
 * Number validator that disallows fractions and is shared through one static instance. It also
 * offers static inclusive bound checks for int values.
 */
package commons.validator.routines;

public final class IntegerValidator extends AbstractNumberValidator
{

    private static final IntegerValidator VALIDATOR = new IntegerValidator();

    public static IntegerValidator getInstance()
    {
        return VALIDATOR;
    }

    public IntegerValidator()
    {
        this((byte)0);
    }

    private IntegerValidator(byte marker)
    {
        super(false);
    }

    public static boolean minValue(int value, int min)
    {
        // Inclusive, so minValue(3, 3) is true and minValue(2, 3) is false.
        return value >= min;
    }

    public static boolean maxValue(int value, int max)
    {
        return value <= max;
    }
}
