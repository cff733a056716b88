/*
 * Holds a URL-checking setup. It has option bit flags, regexes that split a URL into scheme,
 * authority, path, query and fragment and then check each part, and a lower-cased set of allowed
 * schemes. A shared default instance allows http, https and ftp with no options set.
 */
package commons.validator.routines;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class UrlValidator
    implements Serializable
{

    /**
     * Each flag is its own bit and they combine with |; for example ALLOW_2_SLASHES | NO_FRAGMENTS
     * is 6.
     */
    public static final long ALLOW_ALL_SCHEMES = 1L;
    public static final long ALLOW_2_SLASHES = 2L;
    public static final long NO_FRAGMENTS = 4L;
    public static final long ALLOW_LOCAL_URLS = 8L;

    // groups: 2 scheme, 4 authority, 5 path, 7 query, 9 fragment
    public static final Pattern URL_PATTERN = Pattern.compile("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?");
    /**
     * A scheme must start with a letter, so "1http" fails.
     */
    public static final Pattern SCHEME_PATTERN = Pattern.compile("^\\p{Alpha}[\\p{Alnum}\\+\\-\\.]*");
    // groups: 1 host, 2 port, 3 the rest
    public static final Pattern AUTHORITY_PATTERN = Pattern.compile("^([\\p{Alnum}\\-\\.]*)(:\\d*)?(.*)?");
    /**
     * Accepts one to five digits after the colon; "123456" has six and fails.
     */
    public static final Pattern PORT_PATTERN = Pattern.compile("^:(\\d{1,5})$");
    /**
     * The path may be empty or start with "/"; a space is not in the allowed set.
     */
    public static final Pattern PATH_PATTERN = Pattern.compile("^(/[-\\w:@&?=+,.!/~*'%$_;\\(\\)]*)?$");
    public static final Pattern QUERY_PATTERN = Pattern.compile("^(.*)$");

    private static final String[] DEFAULT_SCHEMES = {"http", "https", "ftp"};
    private static final UrlValidator DEFAULT_URL_VALIDATOR = new UrlValidator(DEFAULT_SCHEMES, 0L);

    private final long options;
    public final Set<String> allowedSchemes;
    public final RegexValidator authorityValidator;

    public static UrlValidator getInstance()
    {
        return DEFAULT_URL_VALIDATOR;
    }

    public UrlValidator(String[] schemes, long options)
    {
        this.options = options;
        // With ALLOW_ALL_SCHEMES the set stays empty and the schemes argument is ignored.
        if(isOn(ALLOW_ALL_SCHEMES))
        {
            allowedSchemes = Collections.emptySet();
        } else
        {
            allowedSchemes = new HashSet<String>();
            // A null schemes array falls back to http, https and ftp.
            for(String scheme : schemes == null ? DEFAULT_SCHEMES : schemes)
            {
                // Locale.ENGLISH keeps lower-casing independent of the device locale, which
                // matters for letters such as a capital I.
                allowedSchemes.add(scheme.toLowerCase(Locale.ENGLISH));
            }
        }
        // This constructor always leaves authorityValidator null.
        authorityValidator = null;
    }

    public boolean isOn(long flag)
    {
        // A test against zero works because every flag is a small positive bit; options 6 with
        // flag 4 gives 4, which is on.
        return (options & flag) > 0;
    }

    public boolean isOff(long flag)
    {
        return (options & flag) == 0;
    }

    public static int countToken(String token, String target)
    {
        int count = 0;
        // Restarting at index + 1 counts overlapping hits: "aa" in "aaa" counts 2.
        for(int index = target.indexOf(token); index > -1; index = target.indexOf(token, index + 1))
        {
            count++;
        }
        return count;
    }
}
