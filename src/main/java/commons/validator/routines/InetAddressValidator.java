/*
 * Returns one shared instance whose isValid delegates IPv4 and IPv6 address checking to Apache
 * Commons Validator's InetAddressValidator.
 */
package commons.validator.routines;

import java.io.Serializable;

public final class InetAddressValidator
    implements Serializable
{

    private static final InetAddressValidator VALIDATOR = new InetAddressValidator();

    public static InetAddressValidator getInstance()
    {
        return VALIDATOR;
    }

    public boolean isValid(String inetAddress)
    {
        return org.apache.commons.validator.routines.InetAddressValidator.getInstance().isValid(inetAddress);
    }
}
