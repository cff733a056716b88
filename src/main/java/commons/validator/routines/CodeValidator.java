/*
 * Validates a code by trimming it, optionally extracting it with regular expressions, then
 * checking length bounds and an optional check digit. A null or blank input, a regex mismatch, a
 * length outside the bounds or a failed check digit each make the result false. One set of
 * constructors builds a RegexValidator from a pattern string and takes length bounds, and the
 * other takes a prepared RegexValidator with no length bounds.
 */
package commons.validator.routines;

import commons.validator.routines.checkdigit.CheckDigit;

import java.io.Serializable;
import java.util.regex.Matcher;

public final class CodeValidator
    implements Serializable
{

    /**
     * Null when no pattern was given, which skips the extraction step.
     */
    private final RegexValidator regexValidator;
    /**
     * A value of -1 here or in maxLength disables that bound.
     */
    private final int minLength;
    private final int maxLength;
    private final CheckDigit checkdigit;

    public CodeValidator(String regex, CheckDigit checkdigit)
    {
        // Passing -1 for both bounds turns the length check off.
        this(regex, -1, -1, checkdigit);
    }

    public CodeValidator(String regex, int length, CheckDigit checkdigit)
    {
        // Sets both bounds to the same value, so a length of 10 accepts only codes of exactly 10
        // characters after extraction.
        this(regex, length, length, checkdigit);
    }

    private CodeValidator(String regex, int minLength, int maxLength, CheckDigit checkdigit)
    {
        // A null or empty pattern means no regex step at all, not a pattern that matches only
        // empty input.
        if(regex == null || regex.length() <= 0)
        {
            regexValidator = null;
        } else
        {
            regexValidator = new RegexValidator(regex);
        }
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.checkdigit = checkdigit;
    }

    public CodeValidator(RegexValidator regexValidator, CheckDigit checkdigit)
    {
        // The byte argument only selects the private overload.
        this(regexValidator, checkdigit, (byte)0);
    }

    private CodeValidator(RegexValidator regexValidator, CheckDigit checkdigit, byte marker)
    {
        this.regexValidator = regexValidator;
        minLength = -1;
        maxLength = -1;
        this.checkdigit = checkdigit;
    }

    public final boolean isValid(String input)
    {
        String code;
        if(input == null)
        {
            code = null;
        } else
        {
            code = input.trim();
            if(code.length() == 0)
            {
                code = null;
            } else
            {
                if(regexValidator != null)
                {
                    RegexValidator validator = regexValidator;
                    // the first matching pattern decides; its groups are joined into the code
                    String matched = null;
                    for(int i = 0; i < validator.patterns.length; i++)
                    {
                        Matcher matcher = validator.patterns[i].matcher(code);
                        if(matcher.matches())
                        {
                            int groupCount = matcher.groupCount();
                            // One group gives that group as the code, and several groups give
                            // their non-null values joined: (\d{3})-(\d{4}) on "123-4567" gives
                            // "1234567". A pattern with no groups gives "", which then faces only
                            // the length and check-digit tests.
                            if(groupCount == 1)
                            {
                                matched = matcher.group(1);
                            } else
                            {
                                StringBuffer buffer = new StringBuffer();
                                for(int j = 0; j < groupCount; j++)
                                {
                                    String group = matcher.group(j + 1);
                                    if(group != null)
                                    {
                                        buffer.append(group);
                                    }
                                }

                                matched = buffer.toString();
                            }
                            break;
                        }
                    }
                    // If no pattern matched, matched is still null and the input is rejected.
                    code = matched;
                }
                if(code != null)
                {
                    // Length is measured on the extracted code, not on the raw input, and each
                    // bound applies only when it is non-negative.
                    if(minLength >= 0 && code.length() < minLength || maxLength >= 0 && code.length() > maxLength)
                    {
                        code = null;
                    } else if(checkdigit != null && !checkdigit.isValid(code))
                    {
                        // The check digit is consulted only after the length test passes.
                        code = null;
                    }
                }
            }
        }
        // A null code at any earlier stage means invalid.
        return code != null;
    }
}
