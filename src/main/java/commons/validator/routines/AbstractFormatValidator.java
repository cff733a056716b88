/*
 * Base for the format validators, holding a strict flag that the constructor always sets to true.
 */
package commons.validator.routines;

import java.io.Serializable;

public abstract class AbstractFormatValidator
    implements Serializable
{

    private final boolean strict;

    public AbstractFormatValidator()
    {
        strict = true;
    }
}
