/*
 * Number validator that allows fractions and is shared through one static instance. It also offers
 * static helpers that compare a double against inclusive lower and upper bounds.
 */
package commons.validator.routines;

public final class DoubleValidator extends AbstractNumberValidator
{

    private static final DoubleValidator VALIDATOR = new DoubleValidator();

    public static DoubleValidator getInstance()
    {
        return VALIDATOR;
    }

    public DoubleValidator()
    {
        this((byte)0);
    }

    private DoubleValidator(byte marker)
    {
        super(true);
    }

    public static boolean minValue(double value, double min)
    {
        // Inclusive, so minValue(5.0, 5.0) is true; a NaN value makes both helpers return false.
        return value >= min;
    }

    public static boolean maxValue(double value, double max)
    {
        return value <= max;
    }
}
