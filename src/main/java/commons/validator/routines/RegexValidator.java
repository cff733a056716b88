/*
 * Checks a string against one compiled regular expression, which must match the whole value.
 */
package commons.validator.routines;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexValidator
    implements Serializable
{

    final Pattern[] patterns;

    public RegexValidator(String regex)
    {
        // A malformed regex throws PatternSyntaxException here, at construction.
        patterns = new Pattern[] {Pattern.compile(regex)};
    }

    public boolean isValid(String value)
    {
        // null is treated as invalid instead of reaching matcher, which would throw.
        if(value == null)
        {
            return false;
        }
        for(Pattern pattern : patterns)
        {
            // matches() covers the whole string: with "\\d+", "12" passes but "a12" fails.
            if(pattern.matcher(value).matches())
            {
                return true;
            }
        }
        return false;
    }
}
