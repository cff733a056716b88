/*
 * Checks domain names by delegating to Apache Commons Validator's DomainValidator. There are two
 * shared instances, one of which also accepts local names, and getInstance picks one by flag.
 * unicodeToASCII turns internationalized names into their ASCII form with java.net.IDN.
 */
package commons.validator.routines;

import java.io.Serializable;
import java.net.IDN;

public final class DomainValidator
    implements Serializable
{

    /**
     * Both instances are built eagerly at class load; each one holds only its flag.
     */
    private static final DomainValidator DOMAIN_VALIDATOR = new DomainValidator(false);
    private static final DomainValidator DOMAIN_VALIDATOR_WITH_LOCAL = new DomainValidator(true);

    private final boolean allowLocal;

    public static DomainValidator getInstance(boolean allowLocal)
    {
        return allowLocal ? DOMAIN_VALIDATOR_WITH_LOCAL : DOMAIN_VALIDATOR;
    }

    private DomainValidator(boolean allowLocal)
    {
        this.allowLocal = allowLocal;
    }

    public boolean isValid(String domain)
    {
        // Fetches the library's matching instance on every call instead of keeping it.
        return org.apache.commons.validator.routines.DomainValidator.getInstance(allowLocal).isValid(domain);
    }

    public static String unicodeToASCII(String input)
    {
        try
        {
            return IDN.toASCII(input);
        } catch(IllegalArgumentException e)
        {
            // not a valid IDN: the domain check refuses it as it is
            return input;
        }
    }
}
