/*
 * Adds a subclass-chosen flag for whether fractions are allowed, plus a format type fixed at 0.
 */
package commons.validator.routines;

public abstract class AbstractNumberValidator extends AbstractFormatValidator
{

    private final boolean allowFractions;
    private final int formatType;

    public AbstractNumberValidator(boolean allowFractions)
    {
        this.allowFractions = allowFractions;
        formatType = 0;
    }
}
