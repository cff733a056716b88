/*
 * Checks whether a string is a well-formed URL under the settings of the Url annotation. It does
 * this by running the UrlValidator checks inline rather than calling the validator's own
 * validation method. URL_PATTERN splits the input into scheme, authority, path, query and fragment
 * groups, and those parts are tested in that order. The first failure leaves the result false. A
 * UrlValidator built from the annotation supplies the allowed schemes, the option flags and an
 * optional authority validator. A null input is rejected before any pattern is applied.
 */
package com.mobsandgeeks.saripaar.rule;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.mobsandgeeks.saripaar.annotation.Url;

import commons.validator.routines.DomainValidator;
import commons.validator.routines.InetAddressValidator;
import commons.validator.routines.UrlValidator;

import java.util.Locale;
import java.util.regex.Matcher;

public class UrlRule extends AnnotationRule<Url, String> {

    /**
     * The superclass keeps the annotation as mRuleAnnotation, and isValid reads its schemes and
     * allowFragments settings from there.
     */
    protected UrlRule(Url url) {
        super(url);
    }

    @Override
    public boolean isValid(String url) {

        boolean valid = false;

        String[] schemes = mRuleAnnotation.schemes();
        // Zero means no option flags are set, and NO_FRAGMENTS is the only flag this rule can turn
        // on.
        long options = 0;
        if (!mRuleAnnotation.allowFragments())
            options = UrlValidator.NO_FRAGMENTS;


        UrlValidator validator;
        // The options value reaches a validator only on the custom-schemes branch; the shared
        // instance carries its own scheme list and flags.
        if (schemes != null && schemes.length > 0)
            validator = new UrlValidator(schemes, options);
        else
            validator = UrlValidator.getInstance();

        boolean result_url = (url != null);
        if (!result_url) {
            valid = false;
        }
        else {
            // Groups 2, 4, 5, 7 and 9 of this match are read below as scheme, authority, path,
            // query and fragment.
            Matcher urlMatcher = UrlValidator.URL_PATTERN.matcher(url);
            boolean result_pattern = urlMatcher.matches();

            if (!result_pattern) {
                valid = false;
            }

            else {
                // Check the whole url address structure
                String scheme = urlMatcher.group(2);
                // With ALLOW_ALL_SCHEMES off, the scheme is lower-cased with a fixed English
                // locale so that case folding does not depend on the device locale, and it must
                // then appear in allowedSchemes; for example "HTTP" becomes "http".
                boolean result_scheme = (scheme != null && UrlValidator.SCHEME_PATTERN.matcher(scheme).matches());
                if (result_scheme && validator.isOff(UrlValidator.ALLOW_ALL_SCHEMES)) {
                    // Only the configured schemes are accepted
                    result_scheme = validator.allowedSchemes.contains(scheme.toLowerCase(Locale.ENGLISH));
                }
                if (!result_scheme) {
                    valid = false;
                } else {
                    String authority = urlMatcher.group(4);
                    // "file" scheme may contain no authority
                    boolean result_authority = "file".equals(scheme) && "".equals(authority);
                    if (!result_authority) {
                        if (authority == null) {
                            result_authority = false;
                        } else {
                            // Check the authority with the custom validator first
                            result_authority = (validator.authorityValidator != null && validator.authorityValidator.isValid(authority));

                            if (!result_authority) {
                                // convert unicode domains to ASCII if using IDN
                                String authorityASCII = DomainValidator.unicodeToASCII(authority);

                                // AUTHORITY_PATTERN is applied to the ASCII form, so an
                                // internationalized host is checked through its converted form.
                                Matcher authorityMatcher = UrlValidator.AUTHORITY_PATTERN.matcher(authorityASCII);

                                if (!authorityMatcher.matches()) {
                                    result_authority = false;


                                } else {
                                    String hostLocation = authorityMatcher.group(1);

                                    // Local host names count as valid domains only when
                                    // ALLOW_LOCAL_URLS is on; an IPv4 or IPv6 literal is accepted
                                    // through the address check instead.
                                    DomainValidator domainValidator = DomainValidator.getInstance(validator.isOn(UrlValidator.ALLOW_LOCAL_URLS));
                                    result_authority = (domainValidator.isValid(hostLocation) || InetAddressValidator.getInstance().isValid(hostLocation));
                                    if (!result_authority) {
                                        result_authority = false;
                                    } else {
                                        // Optional port component
                                        String port = authorityMatcher.group(2);

                                        // The port is optional, but when group 2 is present it
                                        // must match PORT_PATTERN.
                                        if (port != null && !UrlValidator.PORT_PATTERN.matcher(port).matches()) {
                                            result_authority = false;
                                        } else {
                                            // Extra Port component
                                            String extra = authorityMatcher.group(3);

                                            // Group 3 holds whatever follows the port, and any
                                            // non-blank leftover rejects the authority.
                                            if (extra != null && extra.trim().length() > 0) {
                                                result_authority = false;

                                            } else {
                                                result_authority = true;

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        result_authority = true;
                    }

                    if (!result_authority) {
                        valid = false;
                    } else {

                        String path = urlMatcher.group(5);
                        boolean result_path;
                        // A null path group fails the URL, so the pattern is expected to yield at
                        // least an empty path.
                        if (path == null) {
                            result_path = false;
                        } else if (!UrlValidator.PATH_PATTERN.matcher(path).matches()) {
                            result_path = false;
                        } else {

                            // Check path, check for double //
                            int slash2Count = UrlValidator.countToken("//", path);
                            // Double slashes are rejected unless ALLOW_2_SLASHES is on.
                            boolean result_double = validator.isOff(UrlValidator.ALLOW_2_SLASHES) && (slash2Count > 0);
                            if (result_double) {
                                result_path = false;
                            } else {
                                // Check that ".." does not climb above the root
                                int slashCount = UrlValidator.countToken("/", path);
                                int dot2Count = UrlValidator.countToken("..", path);
                                // A path climbs above the root when its ".." count is at least the
                                // number of single slashes minus one. For example, "/a/../.." has
                                // 3 slashes and 2 "..", and 3-0-1=2 is not more than 2, so it is
                                // rejected. "/a/b/.." gives 2 against 1, so it passes.
                                boolean result_prev = (dot2Count > 0) && (slashCount - slash2Count - 1 <= dot2Count);
                                result_path = (!result_prev);

                            }

                        }

                        if (!result_path) {
                            valid = false;
                        } else {

                            // Check query if present
                            String query = urlMatcher.group(7);
                            // The query is checked only when present, and then it must match
                            // QUERY_PATTERN.
                            boolean result_query = (query != null && !UrlValidator.QUERY_PATTERN.matcher(query).matches());
                            if (result_query) {
                                valid = false;
                            } else {
                                // Check fragment
                                String fragment = urlMatcher.group(9);
                                // A fragment is accepted when it is absent or when the validator's
                                // NO_FRAGMENTS flag is off.
                                valid = (fragment == null) || validator.isOff(UrlValidator.NO_FRAGMENTS);

                            }
                        }
                    }
                }

            }
        }
        return valid;
    }


}
